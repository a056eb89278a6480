/*
 * Abstract servlet base that builds and owns the HTTP manager which serves the WebDAV resource
 * tree. init assembles a response handler, creates the manager from the request handler and the
 * authentication service, and initialises it from the servlet config. It then makes WebDAV
 * listings report each resource's name. Subclasses supply service() and set the authentication
 * service before init runs. destroy shuts the manager down.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.ApplicationConfig;
import com.bradmcevoy.http.AuthenticationService;
import com.bradmcevoy.http.HttpExtension;
import com.bradmcevoy.http.PropFindableResource;
import com.bradmcevoy.http.Request;
import com.bradmcevoy.http.Resource;
import com.bradmcevoy.http.Response;
import com.bradmcevoy.http.ServletHttpManager;
import com.bradmcevoy.http.http11.DefaultHttp11ResponseHandler;
import com.bradmcevoy.http.values.ValueWriters;
import com.bradmcevoy.http.webdav.DefaultWebDavResponseHandler;
import com.bradmcevoy.http.webdav.DisplayNameFormatter;
import com.bradmcevoy.http.webdav.PropFindXmlGenerator;
import com.bradmcevoy.http.webdav.WebDavProtocol;
import com.bradmcevoy.http.webdav.WebDavResourceTypeHelper;
import com.bradmcevoy.http.webdav.WebDavResponseHandler;
import com.google.common.base.Strings;

import java.io.IOException;
import java.io.OutputStream;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;

import org.apache.log4j.Logger;

import static java.lang.String.format;

public abstract class ContentServlet
        implements Servlet {

    private static final Logger logger = Logger.getLogger(ContentServlet.class);

    /**
     * These stay null until init runs. httpManager is what destroy checks.
     */
    private ServletConfig servletConfig = null;
    private ServletHttpManager httpManager = null;
    private AuthenticationService authenticationService = null;

    private final WebDavRequestHandler requestHandler;

    // ------------------------------------------------------------------------

    public ContentServlet(final WebDavRequestHandler requestHandler) {
        this.requestHandler = requestHandler;
    }

    /**
     * Must be called before init. init passes the current value into the response handler and the
     * manager, and setting it later does not reach them.
     */
    public void setAuthenticationService(final AuthenticationService authenticationService) {
        this.authenticationService = authenticationService;
    }

    protected AuthenticationService getAuthenticationService() {
        return this.authenticationService;
    }

    protected ServletHttpManager getHttpManager() {
        return this.httpManager;
    }

    protected WebDavRequestHandler getRequestHandler() {
        return this.requestHandler;
    }

    // ------------------------------------------------------------------------

    public ServletConfig getServletConfig() {
        return this.servletConfig;
    }

    public String getServletInfo() {
        return getClass().getSimpleName();
    }

    public void init(final ServletConfig config)
            throws ServletException {
        try {
            this.servletConfig = config;

            final ValueWriters valueWriters = new ValueWriters();
            // Wraps the standard HTTP/1.1 handler in a WebDAV handler. Only the bad-request
            // response is customised.
            final WebDavResponseHandler respHandler =
                    new DefaultWebDavResponseHandler(
                            new DefaultHttp11ResponseHandler(getAuthenticationService()) {
                                /*
                                 * Override respondBadRequest to include an optional JSON message
                                 */
                                public void respondBadRequest(final Resource resource,
                                                              final Response response,
                                                              final Request request) {
                                    // The standard 400 response is written first, and then the
                                    // node's JSON error text is appended as UTF-8 bytes. Wrappers
                                    // such as DeletableFileWrapper store that text on the node
                                    // before throwing BadRequestException.
                                    super.respondBadRequest(resource, response, request);
                                    if (resource instanceof NodeWrapper) {
                                        final NodeWrapper nodeWrapper = (NodeWrapper)resource;
                                        final String errorMsg = nodeWrapper.getNode().getJsonErrorMsg();
                                        if (!Strings.isNullOrEmpty(errorMsg)) {
                                            try {
                                                final OutputStream out = response.getOutputStream();
                                                out.write(errorMsg.getBytes("UTF-8"));
                                            }
                                            catch (IOException ex) {
                                                // The overridden method cannot throw checked
                                                // exceptions, so write failures are rethrown
                                                // unchecked.
                                                throw new RuntimeException(ex);
                                            }
                                        }
                                    }
                                }
                            },
                            new WebDavResourceTypeHelper(),
                            new PropFindXmlGenerator(valueWriters));

            this.httpManager = new ServletHttpManager(getRequestHandler(),
                                                      respHandler,
                                                      getAuthenticationService());

            // Configures the manager from the servlet's init parameters.
            this.getHttpManager().init(new ApplicationConfig(config), this.getHttpManager());

            // Replaces the display-name formatter on the WebDAV protocol handler. PROPFIND
            // listings then use each resource's name instead of its display name.
            for (final HttpExtension handler : this.getHttpManager().getHandlers()) {
                if (handler instanceof WebDavProtocol) {
                    ((WebDavProtocol)handler).setDisplayNameFormatter(new DisplayNameFormatter() {
                        // Use res.getName() rather than res.getDisplayName()
                        public String formatDisplayName(final PropFindableResource res) {
                            return res.getName();
                        }
                    });
                }
            }
        }
        catch (Throwable e) {
            // Any startup failure is logged and rethrown unchecked, so the servlet does not start.
            logger.error(format("Exception starting %s", getClass().getSimpleName()), e);
            throw new RuntimeException(e);
        }
    }

    public void destroy() {
        logger.debug("destroy");
        // Returns early when init never created the manager.
        if (this.getHttpManager() == null)
            return;

        this.getHttpManager().destroy(this.getHttpManager());
    }
}
