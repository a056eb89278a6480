// Stand-in for the object bridge library's server endpoint: Netty 3 over TCP with serialized objects.
package com.sudothought.abob.server;

import com.sudothought.abob.common.HandlerListener;
import com.sudothought.abob.msgs.*;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.*;
import org.jboss.netty.channel.group.*;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;
import org.jboss.netty.handler.codec.serialization.*;

public class ABOBServer {

  private final int port;
  private final HandlerListener<?> handlerListener;
  private final int connectTimeoutMillis;
  private final ChannelGroup channelGroup = new DefaultChannelGroup("abob-server");
  private ServerBootstrap bootstrap = null;

  public ABOBServer(final int port, final HandlerListener<?> handlerListener, final int connectTimeoutMillis) {
    this.port = port;
    this.handlerListener = handlerListener;
    this.connectTimeoutMillis = connectTimeoutMillis;
  }

  public void start() {
    bootstrap = new ServerBootstrap(new NioServerSocketChannelFactory(Executors.newCachedThreadPool(),
                                                                      Executors.newCachedThreadPool()));
    bootstrap.setOption("child.connectTimeoutMillis", connectTimeoutMillis);
    bootstrap.setPipelineFactory(() -> pipeline(channelGroup, handlerListener));
    channelGroup.add(bootstrap.bind(new InetSocketAddress(port)));
  }

  public void stop() {
    channelGroup.close().awaitUninterruptibly();
    bootstrap.releaseExternalResources();
  }

  public void writeResponse(final MessageEvent event, final GenericRequest request, final GenericResponse response) {
    event.getChannel().write(response);
  }

  public static ChannelPipeline pipeline(final ChannelGroup group, final HandlerListener<?> handlerListener) {
    return Channels.pipeline(new SimpleChannelUpstreamHandler() {
                               @Override
                               public void channelOpen(final ChannelHandlerContext ctx, final ChannelStateEvent e) {
                                 group.add(e.getChannel());
                                 ctx.sendUpstream(e);
                               }
                             },
                             new ObjectEncoder(),
                             new ObjectDecoder(Integer.MAX_VALUE, ClassResolvers.weakCachingConcurrentResolver(null)),
                             handlerListener);
  }
}
