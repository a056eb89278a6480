/*
 * Notice from the server that a named server link connected or disconnected; the client only logs
 * it.
 */
package com.talbetor.bridge.msgs.server;

import com.talbetor.bridge.client.ClientConnector;
import com.talbetor.bridge.msgs.common.RequestFromServer;
import com.sudothought.abob.msgs.GenericResponse;
import com.sudothought.util.Utils;

import org.apache.log4j.Logger;

public class ServerLinkStatusPost
  extends RequestFromServer {

  private static final Logger logger = Logger.getLogger(ServerLinkStatusPost.class);

  private final String serverLinkName;
  private final boolean connected;

  public ServerLinkStatusPost(final String serverLinkName, final boolean connected) {
    this.serverLinkName = serverLinkName;
    this.connected = connected;
  }

  @Override
  public boolean isAPost() {return true;}

  @Override
  public GenericResponse getResponseOnClient(final ClientConnector connector) {
    logger.info(String.format("Server link %s %s.", Utils.quote(serverLinkName), connected ? "connected" : "disconnected"));
    return null;
  }
}
