/*
 * Base listener for the server bridge: every callback has an empty body, so a subclass overrides
 * only the events it needs. ServerBridgeConnection calls onRequestReceived with the computed
 * response, or onFailedResponse when no connector was found, then onAuthenticateSuccess after a
 * successful authentication and onDisconnect once that session's channel closes.
 */
package com.talbetor.bridge.server;

import com.talbetor.bridge.msgs.client.AuthenticateRequest;
import com.talbetor.bridge.msgs.client.AuthenticateResponse;
import com.talbetor.bridge.msgs.common.RequestFromClient;
import com.talbetor.bridge.msgs.common.ResponseFromServer;
import com.talbetor.shellobjects.GenericSession;
import com.talbetor.shellobjects.ServerConnector;
import com.sudothought.abob.common.ABOBEndpointListener;
import com.sudothought.abob.msgs.GenericRequest;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.MessageEvent;

public abstract class ServerBridgeConnectionListener
  extends ABOBEndpointListener {

  /**
   * The connector passed here is the GenericSession that authenticated successfully.
   */
  public void onAuthenticateSuccess(final ServerConnector connector,
                                    final MessageEvent event,
                                    final AuthenticateRequest request,
                                    final AuthenticateResponse response) { }

  public void onRequestReceived(final ServerConnector connector,
                                final ChannelHandlerContext ctx,
                                final MessageEvent event,
                                final RequestFromClient request,
                                final ResponseFromServer response) { }

  /**
   * Called from the channel's close-future listener, once per successfully authenticated session.
   */
  public void onDisconnect(final GenericSession session, final MessageEvent event) { }

  public void onFailedResponse(final ChannelHandlerContext ctx,
                               final MessageEvent event,
                               final GenericRequest request) { }
}
