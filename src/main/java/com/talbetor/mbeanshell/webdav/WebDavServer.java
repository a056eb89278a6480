/*
 * Starts an embedded Jetty server that serves the WebDAV resource tree under /webdav and JSON
 * under /json. Both servlets share one request handler, and with it one cache of locked wrappers.
 * Requests are authenticated with Basic or Digest, and the process-wide user session supplies the
 * group and credentials that each tree is built for.
 */
package com.talbetor.mbeanshell.webdav;

import com.bradmcevoy.http.AuthenticationService;
import com.bradmcevoy.http.http11.auth.*;
import com.talbetor.bridge.client.UserSession;
import com.talbetor.bridge.server.ServerBridgeConnection;

import java.util.List;

import javax.servlet.*;
import javax.servlet.http.*;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.*;

public class WebDavServer {

    /**
     * Created eagerly when the class loads, so getSingleton never returns null.
     */
    private static final WebDavServer singleton = new WebDavServer();

    public static WebDavServer getSingleton() {
        return singleton;
    }

    public UserSession getClientProxySession() {
        // The request handler compares each path's group with this session's group.
        return UserSession.getSingleton();
    }

    public void start(final int port)
            throws Exception {
        final WebDavRequestHandler handler = new WebDavRequestHandler();
        final ContentServlet webDav = new ContentServlet(handler) {
            public void service(final ServletRequest req, final ServletResponse resp) {
                // Passes each raw servlet request and response straight to the HTTP manager,
                // wrapped in the library's adapters.
                getHttpManager().process(new com.bradmcevoy.http.ServletRequest((HttpServletRequest)req),
                                         new com.bradmcevoy.http.ServletResponse((HttpServletResponse)resp));
            }
        };
        // Digest nonces come from the server bridge connection's provider.
        webDav.setAuthenticationService(new AuthenticationService(List.of(new BasicAuthHandler(),
                new DigestAuthenticationHandler(ServerBridgeConnection.getSingleton().getNonceProvider()))));
        final ServletContextHandler context = new ServletContextHandler();
        context.addServlet(new ServletHolder(webDav), "/webdav/*");
        context.addServlet(new ServletHolder(new JsonServlet(handler)), "/json/*");
        final Server server = new Server(port);
        server.setHandler(context);
        // Returns once Jetty has started; it does not wait for the server to stop.
        server.start();
    }
}
