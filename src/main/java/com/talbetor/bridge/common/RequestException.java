/*
 * Checked failure carrying only a message.
 */
package com.talbetor.bridge.common;

public class RequestException
  extends Exception {

  public RequestException(final String msg) {
    super(msg);
  }
}
