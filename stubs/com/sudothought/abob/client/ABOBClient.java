// Stand-in for the object bridge library's client endpoint, the counterpart of ABOBServer.
package com.sudothought.abob.client;

import com.sudothought.abob.common.*;
import com.sudothought.abob.server.ABOBServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.*;
import org.jboss.netty.channel.group.*;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class ABOBClient {

  private final ChannelGroup channelGroup = new DefaultChannelGroup("abob-client");
  private final ClientBootstrap bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(),
                                                                                                   Executors.newCachedThreadPool()));

  public ABOBClient(final HandlerListener<?> handlerListener, final int connectTimeoutMillis) {
    bootstrap.setOption("connectTimeoutMillis", connectTimeoutMillis);
    bootstrap.setPipelineFactory(() -> ABOBServer.pipeline(channelGroup, handlerListener));
  }

  public Channel connect(final String host, final int port)
    throws ObjectBridgeException {
    final ChannelFuture future = bootstrap.connect(new InetSocketAddress(host, port)).awaitUninterruptibly();
    if (!future.isSuccess())
      throw new ObjectBridgeException(future.getCause(),
                                      String.format("Unable to connect to %s:%d", host, port),
                                      String.format("Unable to connect to %s:%d", host, port));
    return future.getChannel();
  }

  public void stop() {
    channelGroup.close().awaitUninterruptibly();
    bootstrap.releaseExternalResources();
  }
}
