package com.talbetor;

import com.google.common.io.Files;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.talbetor.launcher.Server;
import com.talbetor.launcher.ServerLink;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/**
 * Starts the bridge once per JVM through the programs: Server with alice (group grp) and bob
 * (group other), and this JVM linked as "L" of grp.
 */
public final class BridgeTestSupport {

  private static int port = 0;

  private BridgeTestSupport() { }

  public static synchronized int start()
    throws Exception {
    if (port == 0) {
      final File users = File.createTempFile("users", ".properties");
      users.deleteOnExit();
      Files.asCharSink(users, StandardCharsets.UTF_8).write("alice=secret,grp\nbob=pw,other\n");
      final int p = freePort();
      background(() -> Server.main(new String[] {"" + p, users.getPath()}));
      final ServerBridgeConnection server = ServerBridgeConnection.getSingleton();
      server.awaitRunning();
      background(() -> ServerLink.main(new String[] {"localhost", "" + p, "alice", "secret", "L"}));
      server.awaitForServerAuthentication(server.getUserGroupAdmin().getFromNameMap("grp"), "L");
      port = p;
    }
    return port;
  }

  public static int freePort()
    throws Exception {
    try (final ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  private interface Body {
    void run() throws Exception;
  }

  private static void background(final Body body) {
    final Thread thread = new Thread(() -> {
      try {
        body.run();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    });
    thread.setDaemon(true);
    thread.start();
  }
}
