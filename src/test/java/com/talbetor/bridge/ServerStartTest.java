/*
 * Checks that the server singleton refuses to start before a port is set: awaitRunning throws
 * IllegalStateException, and the service's failureCause carries the reason. The check only holds
 * in a JVM where the singleton has not been started yet.
 */
package com.talbetor.bridge;

import com.talbetor.bridge.server.ServerBridgeConnection;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

public class ServerStartTest {

  @Test
  public void startWithoutPortIsRefused() {
    final ServerBridgeConnection server = ServerBridgeConnection.getSingleton();
    try {
      server.startAsync().awaitRunning();
      fail();
    } catch (IllegalStateException e) {
      assertEquals("Need to first call setPort()", server.failureCause().getMessage());
    }
  }
}
