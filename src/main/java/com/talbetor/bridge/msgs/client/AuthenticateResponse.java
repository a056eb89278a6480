/*
 * Answer to an authentication request; on success it carries the group id the client keeps.
 */
package com.talbetor.bridge.msgs.client;

import com.talbetor.bridge.msgs.common.ResponseFromServer;

public class AuthenticateResponse
  extends ResponseFromServer {

  private final String failureMessage;
  private final String userGroupId;

  public AuthenticateResponse(final long requestId,
                              final String connectionSessionId,
                              final String clientSideClientId,
                              final String failureMessage,
                              final String userGroupId) {
    super(requestId, connectionSessionId, clientSideClientId, null);
    this.failureMessage = failureMessage;
    this.userGroupId = userGroupId;
  }

  /**
   * Success is decided only by the failure message being null.
   */
  public boolean isSuccess() {return getFailureMessage() == null;}

  public String getFailureMessage() {return failureMessage;}

  public String getUserGroupId() {return userGroupId;}
}
