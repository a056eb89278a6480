/*
 * Successful result of a forwarded MBean server call; the value is null for void methods.
 */
package com.talbetor.bridge.msgs.server;

import com.sudothought.abob.msgs.GenericResponse;

public class MBeanServerResponse
  extends GenericResponse {

  private final Object value;

  public MBeanServerResponse(final long requestId, final Object value) {
    super(requestId, null);
    this.value = value;
  }

  public Object getValue() {return value;}
}
