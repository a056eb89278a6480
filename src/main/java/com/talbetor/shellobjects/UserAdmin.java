/*
 * Holds users by name, each with a password and a user group. Users enter the map only through
 * addUser, because the factory hook newNameMapValue returns null instead of making a user.
 */
package com.talbetor.shellobjects;

public class UserAdmin
  extends NameMapAdmin<UserAdmin.User> {

  public static class User {
    private final String password;
    private final UserGroup userGroup;

    public User(final String password, final UserGroup userGroup) {
      this.password = password;
      this.userGroup = userGroup;
    }

    public String getPassword() {return password;}

    public UserGroup getUserGroup() {return userGroup;}
  }

  @Override
  protected User newNameMapValue(final String name) {return null;}

  public void addUser(final String name, final String password, final UserGroup userGroup) {
    getNameMap().put(name, new User(password, userGroup));
  }
}
