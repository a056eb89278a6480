/*
 * Runs a server-link connector from host, port, user, password and session arguments. A failed
 * start prints the cause and exits with status 1; otherwise the process waits until the service
 * ends.
 */
package com.talbetor.launcher;

import com.talbetor.bridge.client.ClientConnector;

public final class ServerLink {

  public static void main(final String[] argv) {
    final ClientConnector connector = new ClientConnector(argv[0], Integer.parseInt(argv[1]), argv[2], argv[3], argv[4], true);
    Runtime.getRuntime().addShutdownHook(new Thread(connector::stopAsync));
    try {
      connector.startAsync().awaitRunning();
    } catch (IllegalStateException e) {
      System.err.println(connector.failureCause().getMessage());
      System.exit(1);
    }
    connector.awaitTerminated();
  }
}
