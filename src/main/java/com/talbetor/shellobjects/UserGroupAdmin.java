/*
 * Keeps user groups by name, and each new group takes its name as its id.
 */
package com.talbetor.shellobjects;

public class UserGroupAdmin
  extends NameMapAdmin<UserGroup> {

  @Override
  protected UserGroup newNameMapValue(final String name) {return new UserGroup(name);}
}
