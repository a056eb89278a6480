/*
 * Base for requests the server sends to a connected client. ClientConnector.handle calls
 * getResponseOnClient and writes back its result unless the request is a post, so a post may
 * return null.
 */
package com.talbetor.bridge.msgs.common;

import com.talbetor.bridge.client.ClientConnector;
import com.sudothought.abob.msgs.*;

public abstract class RequestFromServer
  extends GenericRequest {

  private String clientSideClientId = null;
  private String sessionName = null;
  private String userGroupId = null;
  private String connectionSessionId = null;

  public abstract GenericResponse getResponseOnClient(ClientConnector connector)
    throws Exception;

  public void setClientSideClientId(final String clientSideClientId) {this.clientSideClientId = clientSideClientId;}

  public void setSessionName(final String sessionName) {this.sessionName = sessionName;}

  public void setUserGroupId(final String userGroupId) {this.userGroupId = userGroupId;}

  public void setConnectionSessionId(final String connectionSessionId) {this.connectionSessionId = connectionSessionId;}
}
