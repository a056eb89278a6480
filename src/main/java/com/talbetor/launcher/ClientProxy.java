/*
 * Starts the client proxy. Authentication comes first, so a failed login throws before the WebDAV
 * server starts on the HTTP port.
 */
package com.talbetor.launcher;

import com.talbetor.bridge.client.UserSession;
import com.talbetor.mbeanshell.webdav.WebDavServer;

public final class ClientProxy {

  public static void main(final String[] argv)
    throws Exception {
    final ClientProxyOptions options = new ClientProxyOptions(argv);
    UserSession.getSingleton().connect(options);
    WebDavServer.getSingleton().start(options.getHttpPort());
  }
}
