/*
 * Concrete content servlet that serves the resource tree as JSON behind HTTP Basic authentication,
 * and logs each GET, POST and processing start and finish. For the length of each service call it
 * puts the raw servlet request, response and config in thread locals. Code running during
 * processing can then reach them through the static accessors, for example to forward. The thread
 * locals are cleared when the call ends.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.AuthenticationHandler;
import com.bradmcevoy.http.AuthenticationService;
import com.bradmcevoy.http.EventListener;
import com.bradmcevoy.http.FileItem;
import com.bradmcevoy.http.Request;
import com.bradmcevoy.http.Resource;
import com.bradmcevoy.http.Response;
import com.bradmcevoy.http.http11.auth.BasicAuthHandler;
import com.google.common.collect.Lists;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

public class JsonServlet
        extends ContentServlet {

    private static final Logger logger = Logger.getLogger(JsonServlet.class);

    /**
     * These are set only inside service on the handling thread. Anywhere else the accessors return
     * null.
     */
    private static final ThreadLocal<HttpServletRequest> tl_originalRequest = new ThreadLocal<HttpServletRequest>();
    private static final ThreadLocal<HttpServletResponse> tl_originalResponse = new ThreadLocal<HttpServletResponse>();
    private static final ThreadLocal<ServletConfig> tl_servletConfig = new ThreadLocal<ServletConfig>();

    public static HttpServletRequest request() {
        return tl_originalRequest.get();
    }

    public static HttpServletResponse response() {
        return tl_originalResponse.get();
    }

    public static ServletConfig servletConfig() {
        return tl_servletConfig.get();
    }

    /**
     * Works only during service on the same thread, because request() is null otherwise. Checked
     * dispatch exceptions are rethrown unchecked.
     */
    public static void forward(final String url) {
        try {
            request().getRequestDispatcher(url).forward(tl_originalRequest.get(), tl_originalResponse.get());
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
        catch (ServletException e) {
            throw new RuntimeException(e);
        }
    }

    public JsonServlet(final WebDavRequestHandler requestHandler) {
        super(requestHandler);
        // Basic is the only authentication scheme. It is set here so that ContentServlet.init
        // finds it already in place.
        final List<AuthenticationHandler> handlers = Lists.newArrayList();
        handlers.add(new BasicAuthHandler());
        this.setAuthenticationService(new AuthenticationService(handlers));
    }

    public void init(final ServletConfig config)
            throws ServletException {
        // super.init must run first because it creates the manager that the listener is added to.
        super.init(config);

        this.getHttpManager().addEventListener(new EventListener() {
            public void onPost(final Request request,
                               final Response response,
                               final Resource resource,
                               final Map<String, String> params,
                               final Map<String, FileItem> files) {
                logger.info("POST " + request.getAbsolutePath());
            }

            public void onGet(final Request request,
                              final Response response,
                              final Resource resource,
                              final Map<String, String> params) {
                logger.info("GET " + request.getAbsolutePath());
            }

            public void onProcessResourceStart(final Request request,
                                               final Response response,
                                               final Resource resource) {
                logger.info("PROCESS START " + request.getAbsolutePath());
            }

            public void onProcessResourceFinish(final Request request,
                                                final Response response,
                                                final Resource resource,
                                                final long duration) {
                logger.info("PROCESS FINISH " + request.getAbsolutePath());
            }
        });
    }

    public void service(final ServletRequest servletRequest,
                        final ServletResponse servletResponse)
            throws ServletException, IOException {
        final HttpServletRequest req = (HttpServletRequest)servletRequest;
        final HttpServletResponse resp = (HttpServletResponse)servletResponse;

        try {
            tl_originalRequest.set(req);
            tl_originalResponse.set(resp);
            tl_servletConfig.set(this.getServletConfig());

            final Request request = new com.bradmcevoy.http.ServletRequest(req);
            final Response response = new com.bradmcevoy.http.ServletResponse(resp);
            // The JSON content type is set before processing, so it is the default for every
            // response.
            response.setContentTypeHeader("application/json; charset=utf-8");

            this.getHttpManager().process(request, response);
        } finally {
            // The thread locals are removed in finally so that a pooled thread never carries a
            // finished request into the next one. The output is then flushed.
            tl_originalRequest.remove();
            tl_originalResponse.remove();
            tl_servletConfig.remove();
            servletResponse.getOutputStream().flush();
            servletResponse.flushBuffer();
        }
    }
}
