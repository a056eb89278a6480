// Stand-in for the object bridge library's failure.
package com.sudothought.abob.common;

public class ObjectBridgeException
  extends Exception {

  private final String baseMessage;

  public ObjectBridgeException(final String msg) {
    this(null, msg, msg);
  }

  public ObjectBridgeException(final Throwable cause, final String msg, final String baseMsg) {
    super(msg, cause);
    baseMessage = baseMsg;
  }

  public String getBaseMessage() {return baseMessage;}
}
