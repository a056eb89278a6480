/*
 * Checked exception carrying only a message.
 */
package com.talbetor.jmx;

public class MBeanServerNotConnectedException
  extends Exception {

  public MBeanServerNotConnectedException(final String msg) {
    super(msg);
  }
}
