/*
 * Base for both ends of the bridge: a Guava execution-thread service that owns a daemon handler
 * pool, a copy-on-write list of endpoint listeners and a message scoreboard. The pool is shut down
 * automatically once the service terminates or fails, so subclasses only submit work to it.
 */
package com.talbetor.bridge.common;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.*;
import com.sudothought.abob.common.*;
import com.sudothought.abob.msgs.*;

import java.util.List;
import java.util.concurrent.*;

import org.jboss.netty.channel.Channel;

public abstract class GenericBridgeConnection<T extends ABOBEndpointListener>
  extends AbstractExecutionThreadService {

  private final List<T> listeners = Lists.newCopyOnWriteArrayList();
  private final MessageScoreBoard messageScoreBoard = new MessageScoreBoard();
  private final ExecutorService handlerListenerExecutor;

  protected GenericBridgeConnection(final int handlerThreadPoolSize) {
    handlerListenerExecutor = Executors.newFixedThreadPool(handlerThreadPoolSize,
                                                           new ThreadFactoryBuilder().setDaemon(true).build());
    // This is a Guava Service listener, separate from the endpoint listener list; directExecutor
    // runs it on the thread making the state change, and shutdownNow interrupts handlers that are
    // still running.
    addListener(new Listener() {
      @Override
      public void terminated(final State from) {shutdownExecutors();}

      @Override
      public void failed(final State from, final Throwable failure) {shutdownExecutors();}
    }, MoreExecutors.directExecutor());
  }

  protected void shutdownExecutors() {
    getHandlerListenerExecutor().shutdownNow();
  }

  public void addListener(final T listener) {
    getListeners().add(listener);
  }

  public List<T> getListeners() {return listeners;}

  public List<T> getEndPointListeners() {return getListeners();}

  public MessageScoreBoard getMessageScoreBoard() {return messageScoreBoard;}

  protected ExecutorService getHandlerListenerExecutor() {return handlerListenerExecutor;}

  public GenericResponse writeRequestWithBlock(final Channel channel, final GenericRequest request)
    throws ObjectBridgeException {
    return RequestWriter.writeRequestWithBlock(channel, request);
  }
}
