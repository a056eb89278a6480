package com.talbetor.bridge.common;

import com.google.common.collect.Lists;
import com.google.common.util.concurrent.AbstractExecutionThreadService;
import com.google.common.util.concurrent.MoreExecutors;
import com.google.common.util.concurrent.ThreadFactoryBuilder;
import com.sudothought.abob.common.ABOBEndpointListener;
import com.sudothought.abob.common.ObjectBridgeException;
import com.sudothought.abob.common.RequestWriter;
import com.sudothought.abob.msgs.GenericRequest;
import com.sudothought.abob.msgs.GenericResponse;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jboss.netty.channel.Channel;

/**
 * Shared by both ends of the bridge: the handler pool, the endpoint listeners and the bridge-wide
 * score board. The executors are shut down once the service ends, whether it stopped or failed.
 */
public abstract class GenericBridgeConnection<T extends ABOBEndpointListener>
  extends AbstractExecutionThreadService {

  private final List<T> listeners = Lists.newCopyOnWriteArrayList();
  private final MessageScoreBoard messageScoreBoard = new MessageScoreBoard();
  private final ExecutorService handlerListenerExecutor;

  protected GenericBridgeConnection(final int handlerThreadPoolSize) {
    handlerListenerExecutor =
      Executors.newFixedThreadPool(handlerThreadPoolSize,
                                   new ThreadFactoryBuilder().setDaemon(true)
                                                             .setNameFormat(getClass().getSimpleName() + "-handler-%d")
                                                             .build());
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
