/*
 * Stops the shared server and checks what goes down with it: a connected link client terminates,
 * the admin XMPP connection closes and the endpoint no longer accepts connections. It also checks
 * that a second createAdminXmppConnection keeps the first connection. The singleton stays stopped,
 * so no later bridge test in the same JVM can use it.
 */
package com.talbetor.bridge;

import com.talbetor.BridgeTestSupport;
import com.talbetor.bridge.client.ClientConnector;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.sudothought.polydsl.xmpp.XmppConnection;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

// Needs the XMPP server that .ci/run starts.
public class ServerStopTest {

  @Test
  public void stopClosesLinksAndAdminXmppAndEndpoint()
    throws Exception {
    System.setProperty("dsji.admin.xmpp.host", "localhost");
    System.setProperty("dsji.admin.xmpp.password", "secret");
    final int port = BridgeTestSupport.start();
    final ServerBridgeConnection server = ServerBridgeConnection.getSingleton();
    server.createAdminXmppConnection();
    final XmppConnection xmpp = server.getAdminXmppConnection();
    assertTrue(xmpp.isConnected());
    // A repeated call must hand back the very same connection object instead of opening another.
    server.createAdminXmppConnection();
    assertSame(xmpp, server.getAdminXmppConnection());

    final ClientConnector link = new ClientConnector("localhost", port, "alice", "secret", "L3", true);
    link.startAsync().awaitRunning();
    server.stopAsync().awaitTerminated();
    // Returns only once the server's stop has closed the link's connection.
    link.awaitTerminated();
    assertFalse(xmpp.isConnected());
    try {
      // The endpoint is closed, so the new client fails to start, and awaitRunning throws
      // IllegalStateException whose cause begins with Unable to connect.
      new ClientConnector("localhost", port, "alice", "secret", "L4", true).startAsync().awaitRunning();
      fail();
    } catch (IllegalStateException e) {
      assertTrue(e.getCause().getMessage().startsWith("Unable to connect"));
    }
  }
}
