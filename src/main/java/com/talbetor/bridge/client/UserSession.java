/*
 * Holds the process-wide client session. connect builds and starts a ClientConnector that is not a
 * server link and wraps it in a UserSessionClient; the getters expose both afterwards.
 */
package com.talbetor.bridge.client;

import com.talbetor.launcher.ClientProxyOptions;
import com.sudothought.abob.common.ObjectBridgeException;

public class UserSession {

  private static final UserSession singleton = new UserSession();

  private ClientProxyOptions options = null;
  private ClientConnector connector = null;
  private UserSessionClient userSessionClient = null;

  private UserSession() { }

  public static UserSession getSingleton() {return singleton;}

  public void connect(final ClientProxyOptions options)
    throws ObjectBridgeException {
    this.options = options;
    connector = new ClientConnector(options.getHost(), options.getPort(), options.getUser(), options.getPassword(),
                                    options.getSessionName(), false);
    try {
      // A failed startUp makes awaitRunning throw IllegalStateException; the original
      // ObjectBridgeException, such as a rejected login, is rethrown when it is the failure cause,
      // and otherwise only the message is kept.
      connector.startAsync().awaitRunning();
    } catch (IllegalStateException e) {
      throw connector.failureCause() instanceof ObjectBridgeException ? (ObjectBridgeException) connector.failureCause()
                                                                      : new ObjectBridgeException(e.getMessage());
    }
    // Set only after a successful start, so it stays null when connect throws.
    userSessionClient = new UserSessionClient(connector);
  }

  public void disconnect() {
    // Requires an earlier connect; blocks until shutDown has stopped the client.
    connector.stopAsync().awaitTerminated();
  }

  public ClientProxyOptions getOptions() {return options;}

  public UserSessionClient getUserSessionClient() {return userSessionClient;}

  public String getUserGroupName() {return connector.getUserGroupId();}
}
