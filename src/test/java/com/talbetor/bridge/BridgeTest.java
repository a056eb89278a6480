/*
 * Integration tests of the server bridge, run against the shared server and link L from
 * BridgeTestSupport. Clients are started in this JVM, and the arrival of a link status post at a
 * client is observed through an appender on ServerLinkStatusPost's logger, which collects rendered
 * messages into logged. The counters checked here are shared with other tests, so totals are
 * compared as before-and-after deltas. Each test uses its own session names so tests do not
 * disturb one another.
 */
package com.talbetor.bridge;

import com.google.common.collect.Lists;
import com.talbetor.BridgeTestSupport;
import com.talbetor.bridge.client.*;
import com.talbetor.bridge.common.MessageScoreBoard;
import com.talbetor.bridge.msgs.server.*;
import com.talbetor.bridge.server.ServerBridgeConnection;
import com.talbetor.jmx.MBeanServerNotConnectedException;
import com.talbetor.mbeans.statistics.TrafficStatisticsData.Source;
import com.talbetor.shellobjects.*;
import com.sudothought.abob.common.ObjectBridgeException;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.util.List;
import java.util.concurrent.*;
import java.util.function.BooleanSupplier;

import org.apache.log4j.*;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.*;

import static org.junit.Assert.*;

public class BridgeTest {

  private static final ServerBridgeConnection server = ServerBridgeConnection.getSingleton();
  /**
   * Copy-on-write because the appender adds from connection threads while tests read. Tests clear
   * it just before the steps whose posts they count.
   */
  private static final List<String> logged = Lists.newCopyOnWriteArrayList();
  private static int port;
  private static UserGroup grp;

  @BeforeClass
  public static void start() throws Exception {
    port = BridgeTestSupport.start();
    grp = server.getUserGroupAdmin().getFromNameMap("grp");
    // Every event logged under this logger is recorded by its rendered text. The tests expect one
    // line such as Server link "L2" connected. for each post that reaches a client here.
    Logger.getLogger(ServerLinkStatusPost.class).addAppender(new AppenderSkeleton() {
      protected void append(final LoggingEvent event) {logged.add(event.getRenderedMessage());}

      public void close() { }

      public boolean requiresLayout() {return false;}
    });
  }

  private static ClientConnector connect(final String user, final String name, final boolean link) {
    // bob's password is pw and every other user's is secret, matching the users file of
    // BridgeTestSupport. link true connects as a server link, as the test of
    // awaitForServerAuthentication shows.
    final ClientConnector connector = new ClientConnector("localhost", port, user, user.equals("bob") ? "pw" : "secret", name, link);
    connector.startAsync().awaitRunning();
    return connector;
  }

  // The server counts a request and closes a session after its answer is on the way, so tests wait for those.
  private static void await(final BooleanSupplier condition) throws InterruptedException {
    // Polls every 100 ms for at most 50 tries, about 5 seconds. On timeout it returns quietly, and
    // the caller's assertion then reports the failure.
    for (int i = 0; i < 50 && !condition.getAsBoolean(); i++)
      Thread.sleep(100);
  }

  private static List<String> awaitLogged(final int size) throws InterruptedException {
    await(() -> logged.size() >= size);
    // The extra 200 ms gives unexpected further messages time to arrive, so an equality check
    // against the list can catch extras beyond size.
    Thread.sleep(200);
    return logged;
  }

  @Test
  public void linkAuthenticatesAndServerLinkShowsRefusal() throws Exception {
    // L was linked at startup by BridgeTestSupport and must still be connected.
    assertTrue(grp.getGroupSessionContext().getServerLinkAdmin().getFromNameMap("L").isConnected());
    // The refused launcher runs in its own JVM, because it reports the failure on stderr and exits
    // with status 1, which the test reads.
    final Process process = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                                               System.getProperty("java.class.path"), "com.talbetor.launcher.ServerLink",
                                               "localhost", "" + port, "alice", "wrong", "X").start();
    // stderr is read to its end before waitFor, so the child never blocks on a full pipe.
    final String err = new String(process.getErrorStream().readAllBytes());
    assertEquals(1, process.waitFor());
    assertEquals("Authentication of \"X\" failed: Invalid user name or password for user \"alice\".", err.trim());
  }

  @Test
  public void awaitEndsOnlyForTheAskedLink() throws Exception {
    // The wait for M must not be ended by another link, N, of the same group. One second without a
    // count shows it kept waiting, and then M's own connection must release it within five.
    final CountDownLatch done = new CountDownLatch(1);
    new Thread(() -> {
      try {
        server.awaitForServerAuthentication(grp, "M");
        done.countDown();
      } catch (Exception e) {
        throw new RuntimeException(e);
      }
    }).start();
    // N connects and is stopped at once; its authentication alone must not release the wait for M.
    connect("alice", "N", true).stopAsync();
    assertFalse(done.await(1, TimeUnit.SECONDS));
    connect("alice", "M", true).stopAsync();
    assertTrue(done.await(5, TimeUnit.SECONDS));
  }

  @Test
  public void clientRequestsAreCountedAndUnknownOrStaleSessionsFail() throws Exception {
    final ClientConnector first = connect("alice", "U1", false);
    final ServerConnector connector = server.lookupConnector("U1");
    // The group and server counters are also raised by other tests, so they are read first and
    // checked as +1. The fresh session's own counter is compared with an absolute 2.
    final long all = server.getMessageScoreBoard().getToServerRequestCounter().get();
    final long group = grp.getMessageScoreBoard().getToServerRequestCounter().get();
    new UserSessionClient(first).remoteWebDavStatement("alice", "servers();");
    await(() -> connector.getMessageScoreBoard().getToServerRequestCounter().get() == 2);
    assertEquals(2, connector.getMessageScoreBoard().getToServerRequestCounter().get());
    assertEquals(group + 1, grp.getMessageScoreBoard().getToServerRequestCounter().get());
    assertEquals(all + 1, server.getMessageScoreBoard().getToServerRequestCounter().get());

    // A second connection under the same name, U1, makes the first client's session id stale, so
    // the first client's next request is refused.
    final ClientConnector second = connect("alice", "U1", false);
    assertFailure(first, "Connection session id of session \"U1\" does not match.");
    // Once the connector is removed from the server, the name U1 is unknown even to the newer
    // client.
    server.removeConnector(connector);
    assertFailure(second, "Unknown session \"U1\".");
    first.stopAsync();
    second.stopAsync();
    // Waits for the server side to see the disconnect, so later tests start without U1.
    await(() -> !connector.isConnected());
  }

  /**
   * Fails unless the statement is refused with exactly this base message.
   */
  private static void assertFailure(final ClientConnector client, final String message) {
    try {
      new UserSessionClient(client).remoteWebDavStatement("alice", "servers();");
      fail();
    } catch (ObjectBridgeException e) {
      assertEquals(message, e.getBaseMessage());
    }
  }

  @Test
  public void submitToLinkAnswersCountsAndFailsWhenNotConnected() throws Exception {
    final ServerConnector link = server.lookupConnector("L");
    final MessageScoreBoard board = link.getMessageScoreBoard();
    final long before = board.getToClientRequestCounter().get();
    // L runs in this JVM, so its MBean count must equal that of the local platform MBeanServer.
    final MBeanServerResponse response = server.submit(link, new MBeanServerRequest("getMBeanCount", new Class<?>[0], null));
    assertEquals(ManagementFactory.getPlatformMBeanServer().getMBeanCount(), response.getValue());
    // Both the raw counter toward the client and the per-type statistics for Source.Server must
    // rise by exactly one.
    assertEquals(before + 1, board.getToClientRequestCounter().get());
    assertEquals(before + 1, board.getRequestStatistics().getCount(Source.Server, MBeanServerRequest.class));
    try {
      // A link name that never connected must fail with a readable message and
      // MBeanServerNotConnectedException as its cause.
      server.submit(grp.getGroupSessionContext().getServerLinkAdmin().getFromNameMap("gone"),
                    new MBeanServerRequest("getMBeanCount", new Class<?>[0], null));
      fail();
    } catch (ObjectBridgeException e) {
      assertEquals("MBeanServer \"gone\" is not connected.", e.getBaseMessage());
      assertTrue(e.getCause() instanceof MBeanServerNotConnectedException);
    }
  }

  @Test
  public void postsOfLinkStatusReachTheGroupsSessionsInOrder() throws Exception {
    final ClientConnector user = connect("alice", "U3", false);
    // bob's session in group other stays connected, so a post leaking outside grp would show up as
    // an extra logged line.
    final ClientConnector otherGroup = connect("bob", "B1", false);
    // Cleared after both clients connect, so only the posts caused by L2 are counted.
    logged.clear();
    final ClientConnector link = connect("alice", "L2", true);
    // Waits for the connect post before stopping the link, so the two lines cannot swap.
    awaitLogged(1);
    link.stopAsync().awaitTerminated();
    assertEquals(List.of("Server link \"L2\" connected.", "Server link \"L2\" disconnected."), awaitLogged(2));

    logged.clear();
    final List<String> expected = Lists.newArrayList();
    // Twenty posts sent straight to U3 must be logged in submission order. A submitted post
    // returns null.
    for (int i = 0; i < 20; i++) {
      assertNull(server.submit(server.lookupConnector("U3"), new ServerLinkStatusPost("P" + i, true)));
      expected.add("Server link \"P" + i + "\" connected.");
    }
    assertEquals(expected, awaitLogged(20));
    user.stopAsync();
    otherGroup.stopAsync();
  }
}
