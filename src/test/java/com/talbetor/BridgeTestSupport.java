/*
 * Boots a real server and one server link inside the test JVM and hands back the server port. The
 * first call does all the work and later calls only return the cached port. Both launchers run on
 * background threads, and each step waits on the server singleton before the next one starts.
 */
package com.talbetor;

import com.google.common.io.Files;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.talbetor.launcher.*;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;

/** Starts the Server once per JVM, alice in group grp and bob in other, and links this JVM as "L" of grp. */
public final class BridgeTestSupport {

  private static int port = 0;

  public static synchronized int start() throws Exception {
    // port stays 0 until every step below has succeeded, so a start that throws leaves it 0, and
    // the next call tries again.
    if (port == 0) {
      final File users = File.createTempFile("users", ".properties");
      // Each line gives user=password,group: alice with secret in grp, bob with pw in other.
      Files.asCharSink(users, StandardCharsets.UTF_8).write("alice=secret,grp\nbob=pw,other\n");
      final String p = "" + freePort();
      background(() -> Server.main(new String[] {p, users.getPath()}));
      final ServerBridgeConnection server = ServerBridgeConnection.getSingleton();
      // The link is started only after the server runs, so it has an endpoint to connect to.
      server.awaitRunning();
      background(() -> ServerLink.main(new String[] {"localhost", p, "alice", "secret", "L"}));
      // Blocks until link L of group grp has authenticated, so callers can use L as soon as start
      // returns.
      server.awaitForServerAuthentication(server.getUserGroupAdmin().getFromNameMap("grp"), "L");
      port = Integer.parseInt(p);
    }
    return port;
  }

  public static int freePort() throws Exception {
    // Port 0 asks the operating system for any free port. Try-with-resources closes the socket
    // before the number is returned.
    try (final ServerSocket socket = new ServerSocket(0)) {
      return socket.getLocalPort();
    }
  }

  /**
   * Like Runnable but allowed to throw checked exceptions, which background rethrows on its own
   * thread wrapped in RuntimeException.
   */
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
    // Daemon threads do not keep the JVM alive after the tests end.
    thread.setDaemon(true);
    thread.start();
  }
}
