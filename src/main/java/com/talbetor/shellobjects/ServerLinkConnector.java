/*
 * A GenericSession whose type alone marks it as a server link: UserSessionAdmin posts link status
 * only for sessions of this class.
 */
package com.talbetor.shellobjects;

public class ServerLinkConnector
  extends GenericSession {

  public ServerLinkConnector(final String sessionName, final UserGroup userGroup) {
    super(sessionName, userGroup);
  }
}
