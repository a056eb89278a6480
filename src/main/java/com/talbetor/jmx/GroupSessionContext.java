/*
 * Per-group pair of registries, one for server links and one for user sessions, both created with
 * the group that owns them.
 */
package com.talbetor.jmx;

import com.talbetor.shellobjects.*;

public class GroupSessionContext {

  private final ServerLinkAdmin serverLinkAdmin;
  private final UserSessionAdmin userSessionAdmin;

  public GroupSessionContext(final UserGroup userGroup) {
    serverLinkAdmin = new ServerLinkAdmin(userGroup);
    userSessionAdmin = new UserSessionAdmin(userGroup);
  }

  public ServerLinkAdmin getServerLinkAdmin() {return serverLinkAdmin;}

  public UserSessionAdmin getUserSessionAdmin() {return userSessionAdmin;}
}
