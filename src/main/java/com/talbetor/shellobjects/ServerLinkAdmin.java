/*
 * Supplies NameMapAdmin's per-name factory, so that every ServerLinkConnector it makes belongs to
 * the user group given to the constructor.
 */
package com.talbetor.shellobjects;

public class ServerLinkAdmin
  extends NameMapAdmin<ServerLinkConnector> {

  private final UserGroup userGroup;

  public ServerLinkAdmin(final UserGroup userGroup) {
    this.userGroup = userGroup;
  }

  @Override
  protected ServerLinkConnector newNameMapValue(final String name) {
    return new ServerLinkConnector(name, userGroup);
  }
}
