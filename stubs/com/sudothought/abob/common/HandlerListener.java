// Stand-in for the object bridge library's channel handler.
package com.sudothought.abob.common;

import com.sudothought.abob.msgs.*;

import java.util.List;

import org.jboss.netty.channel.*;

import org.apache.log4j.Logger;

public abstract class HandlerListener<T extends ABOBEndpointListener>
  extends SimpleChannelUpstreamHandler {

  private static final Logger logger = Logger.getLogger(HandlerListener.class);

  private final List<T> listeners;

  public HandlerListener(final List<T> listeners) {
    this.listeners = listeners;
  }

  public abstract void onRequestReceived(ChannelHandlerContext ctx, MessageEvent event, GenericRequest request);

  @Override
  public void messageReceived(final ChannelHandlerContext ctx, final MessageEvent event) {
    if (event.getMessage() instanceof GenericResponse)
      RequestWriter.onResponse((GenericResponse) event.getMessage());
    else
      onRequestReceived(ctx, event, (GenericRequest) event.getMessage());
  }

  @Override
  public void channelConnected(final ChannelHandlerContext ctx, final ChannelStateEvent event) {
    for (final T listener : listeners)
      listener.onConnectionOpened(ctx, event);
  }

  @Override
  public void channelDisconnected(final ChannelHandlerContext ctx, final ChannelStateEvent event) {
    for (final T listener : listeners)
      listener.onConnectionDisconnect(ctx, event);
  }

  @Override
  public void channelClosed(final ChannelHandlerContext ctx, final ChannelStateEvent event) {
    for (final T listener : listeners)
      listener.onConnectionClosed(ctx, event);
  }

  @Override
  public void exceptionCaught(final ChannelHandlerContext ctx, final ExceptionEvent event) {
    logger.warn("Channel failure", event.getCause());
    event.getChannel().close();
  }
}
