/*
 * Common state of a named session within a user group: a message scoreboard, the current client
 * context and the client-side id. Context and id are volatile so that changes made by one thread
 * are seen by others. A null context means disconnected.
 */
package com.talbetor.shellobjects;

import com.talbetor.bridge.common.MessageScoreBoard;
import com.talbetor.jmx.*;

public abstract class ServerConnector {

  private final String sessionName;
  private final UserGroup userGroup;
  /**
   * Each connector has its own scoreboard, created with it.
   */
  private final MessageScoreBoard messageScoreBoard = new MessageScoreBoard();
  /**
   * Null means not connected; isConnected tests only this field.
   */
  private volatile ClientContext clientContext = null;
  /**
   * Stays null until setClientSideClientId is called.
   */
  private volatile String clientSideClientId = null;

  protected ServerConnector(final String sessionName, final UserGroup userGroup) {
    this.sessionName = sessionName;
    this.userGroup = userGroup;
  }

  public abstract GenericSession getSession();

  public String getSessionName() {return sessionName;}

  public UserGroup getUserGroup() {return userGroup;}

  public GroupSessionContext getGroupSessionContext() {return getUserGroup().getGroupSessionContext();}

  public MessageScoreBoard getMessageScoreBoard() {return messageScoreBoard;}

  public ClientContext getClientContext() {return clientContext;}

  protected void setClientContext(final ClientContext clientContext) {this.clientContext = clientContext;}

  public boolean isConnected() {return getClientContext() != null;}

  public String getClientSideClientId() {return clientSideClientId;}

  public void setClientSideClientId(final String clientSideClientId) {this.clientSideClientId = clientSideClientId;}
}
