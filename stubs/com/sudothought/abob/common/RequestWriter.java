// Stand-in for the object bridge library's blocking request write, shared by both ends.
package com.sudothought.abob.common;

import com.google.common.collect.Maps;
import com.google.common.util.concurrent.SettableFuture;
import com.sudothought.abob.msgs.*;

import java.util.Map;
import java.util.concurrent.ExecutionException;

import org.jboss.netty.channel.*;

public final class RequestWriter {

  private static final Map<Long, SettableFuture<GenericResponse>> pending = Maps.newConcurrentMap();

  public static GenericResponse writeRequestWithBlock(final Channel channel, final GenericRequest request)
    throws ObjectBridgeException {
    if (request.isAPost()) {
      channel.write(request);
      return null;
    }
    final long id = request.getRequestId();
    final SettableFuture<GenericResponse> future = SettableFuture.create();
    final ChannelFutureListener onClose = f -> future.set(null);
    pending.put(id, future);
    channel.getCloseFuture().addListener(onClose);
    try {
      channel.write(request).addListener(f -> {
        if (!f.isSuccess())
          future.setException(f.getCause());
      });
      final GenericResponse response = future.get();
      if (response == null)
        throw new ObjectBridgeException("Channel closed before the response arrived.");
      final Throwable e = response.getException();
      if (e instanceof ObjectBridgeException)
        throw (ObjectBridgeException) e;
      if (e != null)
        throw new ObjectBridgeException(e, e.getMessage(), e.getMessage());
      return response;
    } catch (InterruptedException | ExecutionException e) {
      throw new ObjectBridgeException(e, e.getMessage(), e.getMessage());
    } finally {
      pending.remove(id);
      channel.getCloseFuture().removeListener(onClose);
    }
  }

  static void onResponse(final GenericResponse response) {
    final SettableFuture<GenericResponse> future = pending.get(response.getRequestId());
    if (future != null)
      future.set(response);
  }
}
