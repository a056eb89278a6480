// Stand-in for the maker's XMPP connection, on Smack.
package com.sudothought.polydsl.xmpp;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.tcp.*;

public class XmppConnection {

  private final XMPPTCPConnection connection;

  private XmppConnection(final XMPPTCPConnection connection) {
    this.connection = connection;
  }

  public static XmppConnection newConnection(final String host,
                                             final String username,
                                             final String password,
                                             final String resource) {
    try {
      final XMPPTCPConnectionConfiguration config =
        XMPPTCPConnectionConfiguration.builder()
                                      .setXmppDomain(host)
                                      .setHost(host)
                                      .setUsernameAndPassword(username, password)
                                      .setResource(resource)
                                      .setSecurityMode(ConnectionConfiguration.SecurityMode.ifpossible)
                                      .build();
      final XMPPTCPConnection connection = new XMPPTCPConnection(config);
      connection.connect().login();
      return new XmppConnection(connection);
    } catch (Exception e) {
      throw new IllegalStateException(String.format("Unable to connect to XMPP host %s as %s", host, username), e);
    }
  }

  public boolean isConnected() {return connection.isAuthenticated();}

  public void disconnect() {connection.disconnect();}
}
