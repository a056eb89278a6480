/*
 * Identifies a group of sessions by id and gives the group its own message counters and JMX
 * session context, both created along with the group.
 */
package com.talbetor.shellobjects;

import com.talbetor.bridge.common.MessageScoreBoard;
import com.talbetor.jmx.GroupSessionContext;

public class UserGroup {

  private final String userGroupId;
  private final MessageScoreBoard messageScoreBoard = new MessageScoreBoard();
  /**
   * Field initializers run before the constructor body, so this context receives the group while
   * userGroupId is still null. Any read of the id inside GroupSessionContext's constructor would
   * see null.
   */
  private final GroupSessionContext groupSessionContext = new GroupSessionContext(this);

  public UserGroup(final String userGroupId) {
    this.userGroupId = userGroupId;
  }

  public String getUserGroupId() {return userGroupId;}

  public MessageScoreBoard getMessageScoreBoard() {return messageScoreBoard;}

  public GroupSessionContext getGroupSessionContext() {return groupSessionContext;}
}
