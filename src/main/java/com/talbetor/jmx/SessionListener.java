/*
 * Callbacks for a session's successful authentication and its disconnect, each receiving the Netty
 * event involved.
 */
package com.talbetor.jmx;

import org.jboss.netty.channel.MessageEvent;

public interface SessionListener<T> {

  void onAuthenticateSuccess(T session, MessageEvent event);

  void onDisconnect(T session, MessageEvent event);
}
