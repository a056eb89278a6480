/*
 * Asks the client to run one MBeanServerConnection method, named together with its parameter
 * types, against the platform MBean server of the client's JVM, and wraps the result in an
 * MBeanServerResponse.
 */
package com.talbetor.bridge.msgs.server;

import com.talbetor.bridge.client.ClientConnector;
import com.talbetor.bridge.msgs.common.RequestFromServer;
import com.sudothought.abob.msgs.GenericResponse;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationTargetException;

import javax.management.MBeanServerConnection;

public class MBeanServerRequest
  extends RequestFromServer {

  private final String methodName;
  private final Class<?>[] parameterTypes;
  private final Object[] args;

  public MBeanServerRequest(final String methodName, final Class<?>[] parameterTypes, final Object[] args) {
    this.methodName = methodName;
    this.parameterTypes = parameterTypes;
    this.args = args;
  }

  @Override
  public GenericResponse getResponseOnClient(final ClientConnector connector)
    throws Exception {
    try {
      // The platform MBeanServer implements MBeanServerConnection, so a method looked up on that
      // interface can be invoked on it.
      return new MBeanServerResponse(getRequestId(),
                                     MBeanServerConnection.class.getMethod(methodName, parameterTypes)
                                                                .invoke(ManagementFactory.getPlatformMBeanServer(), args));
    } catch (InvocationTargetException e) {
      // The MBean server's own exception is unwrapped from the reflection wrapper; failures to
      // find the method propagate, and handle turns them into an error reply.
      return new GenericResponse(getRequestId(), e.getCause());
    }
  }
}
