/*
 * Starts the bridge server from a port and a users file, registers every user, and blocks until
 * the service ends.
 */
package com.talbetor.launcher;

import com.google.common.base.Splitter;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.sudothought.dsji.DsjiConfig;

import java.io.*;
import java.util.*;

public final class Server {

  public static void main(final String[] argv)
    throws Exception {
    final ServerBridgeConnection server = ServerBridgeConnection.getSingleton();
    final Properties users = new Properties();
    try (final Reader reader = new FileReader(argv[1])) {
      users.load(reader);
    }
    for (final String name : users.stringPropertyNames()) {
      // Each property maps a user name to "password, group": "u1 = pw1, g1" adds user u1 with
      // password pw1 in group g1, and a value without a comma fails at get(1).
      final List<String> vals = Splitter.on(',').trimResults().splitToList(users.getProperty(name));
      server.getUserAdmin().addUser(name, vals.get(0), server.getUserGroupAdmin().getFromNameMap(vals.get(1)));
    }
    server.setPort(Integer.parseInt(argv[0]));
    // Registered before the start, so a stop signal during start-up still stops the service.
    Runtime.getRuntime().addShutdownHook(new Thread(() -> server.stopAsync().awaitTerminated()));
    server.startAsync().awaitRunning();
    if (DsjiConfig.getAdminXmppHost() != null)
      server.createAdminXmppConnection();
    server.awaitTerminated();
  }
}
