// Stand-in for the object bridge library's endpoint listener.
package com.sudothought.abob.common;

import org.jboss.netty.channel.*;

public abstract class ABOBEndpointListener {

  public void onConnectionOpened(final ChannelHandlerContext ctx, final ChannelStateEvent event) { }

  public void onConnectionDisconnect(final ChannelHandlerContext ctx, final ChannelStateEvent event) { }

  public void onConnectionClosed(final ChannelHandlerContext ctx, final ChannelStateEvent event) { }
}
