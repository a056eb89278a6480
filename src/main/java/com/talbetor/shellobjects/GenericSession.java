/*
 * Concrete session connector that is its own session, tracks connection state through its client
 * context, and describes itself for an MBean name.
 */
package com.talbetor.shellobjects;

import com.talbetor.jmx.ClientContext;

public class GenericSession
  extends ServerConnector {

  public GenericSession(final String sessionName, final UserGroup userGroup) {
    super(sessionName, userGroup);
  }

  @Override
  public GenericSession getSession() {return this;}

  public void setConnectStatus(final boolean connected, final ClientContext clientContext) {
    // Disconnecting clears the context, so isConnected then returns false.
    setClientContext(connected ? clientContext : null);
  }

  public String getMBeanNameDesc() {
    // For example, session "s1" in group "g" gives "name=s1,group=g".
    return String.format("name=%s,group=%s", getSessionName(), getUserGroup().getUserGroupId());
  }
}
