/*
 * Pairs a client's channel with the connection session id issued to it at authentication.
 */
package com.talbetor.jmx;

import org.jboss.netty.channel.Channel;

public class ClientContext {

  private final Channel channel;
  private final String connectionSessionId;

  public ClientContext(final Channel channel, final String connectionSessionId) {
    this.channel = channel;
    this.connectionSessionId = connectionSessionId;
  }

  public Channel getChannel() {return channel;}

  public String getConnectionSessionId() {return connectionSessionId;}
}
