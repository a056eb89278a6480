/*
 * Client-side facade that turns WebDAV actions into statement requests sent through the shared
 * connector.
 */
package com.talbetor.bridge.client;

import com.talbetor.bridge.msgs.usershell.*;
import com.talbetor.mbeanshell.tree.GenericFile;
import com.talbetor.mbeanshell.webdav.WebDavUserContext;
import com.sudothought.abob.common.ObjectBridgeException;

public class UserSessionClient {

  private final ClientConnector connector;

  public UserSessionClient(final ClientConnector connector) {
    this.connector = connector;
  }

  private ClientConnector getConnector() {return connector;}

  public WebDavStatementResponse remoteWebDavStatement(final String username, final String statement)
    throws ObjectBridgeException {
    // The cast expects the reply to this request type to be a WebDavStatementResponse.
    return (WebDavStatementResponse) getConnector().submit(new WebDavStatementRequest(username, statement));
  }

  public void deleteNode(final WebDavUserContext userContext, final GenericFile<?> node)
    throws ObjectBridgeException {
    // Sends the statement the node builds with getStatement(null, node) and drops the returned
    // result value.
    remoteWebDavStatement(userContext.getUserName(), node.getStatement(null, node));
  }
}
