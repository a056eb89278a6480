/*
 * The first request a client sends. On the server it checks the user name and password, finds the
 * named session in the user's group, and binds the sending channel to that session under a fresh
 * connection session id. The reply carries that id and the group id.
 */
package com.talbetor.bridge.msgs.client;

import com.talbetor.bridge.common.RequestException;
import com.talbetor.bridge.msgs.common.*;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.talbetor.jmx.*;
import com.talbetor.shellobjects.*;
import com.sudothought.util.Utils;

import java.util.UUID;

import org.jboss.netty.channel.MessageEvent;

public class AuthenticateRequest
  extends RequestFromClient {

  private final String userName;
  private final String password;
  private final boolean serverLink;

  public AuthenticateRequest(final String sessionName,
                             final String userName,
                             final String password,
                             final boolean serverLink) {
    setSessionName(sessionName);
    this.userName = userName;
    this.password = password;
    this.serverLink = serverLink;
  }

  @Override
  public ServerConnector lookupConnector()
    throws RequestException {
    final UserAdmin.User user = ServerBridgeConnection.getSingleton().getUserAdmin().getFromNameMap(userName);
    // An unknown user and a wrong password produce the same message.
    if (user == null || !user.getPassword().equals(password))
      throw new RequestException(String.format("Invalid user name or password for user %s.", Utils.quote(userName)));
    final GroupSessionContext context = user.getUserGroup().getGroupSessionContext();
    // A server link is looked up in the group's server-link list and a user proxy in its
    // user-session list, both by session name.
    return setConnector(serverLink ? context.getServerLinkAdmin().getFromNameMap(getSessionName())
                                   : context.getUserSessionAdmin().getFromNameMap(getSessionName()));
  }

  /**
   * The client has no connection session id before this request succeeds, so there is nothing to
   * compare.
   */
  @Override
  public void verifyMatchingConnectionSessionId() { }

  @Override
  public ResponseFromServer internalGetResponseOnServer(final ServerConnector connector, final MessageEvent event) {
    final GenericSession session = connector.getSession();
    // A new random connection session id for each successful login; the client stores it and
    // submit stamps it on every later request.
    final ClientContext clientContext = new ClientContext(event.getChannel(), UUID.randomUUID().toString());
    session.setClientSideClientId(getClientSideClientId());
    session.setConnectStatus(true, clientContext);
    ServerBridgeConnection.getSingleton().addConnector(session);
    return new AuthenticateResponse(getRequestId(), clientContext.getConnectionSessionId(), getClientSideClientId(),
                                    null, session.getUserGroup().getUserGroupId());
  }

  public AuthenticateResponse getFailedAuthentication(final String clientSideClientId,
                                                      final String sessionName,
                                                      final String message) {
    // The non-null failure message is what makes isSuccess false on the client; no connection
    // session id or group id is sent.
    return new AuthenticateResponse(getRequestId(), null, clientSideClientId,
                                    String.format("Authentication of %s failed: %s", Utils.quote(sessionName), message),
                                    null);
  }
}
