/*
 * Drives the client-side UserSession singleton against the shared server, evaluating shell
 * statements remotely as alice of group grp. Statements pick a server by link name and an MBean by
 * ObjectName, then call a getter, a setter or an operation. L runs in this JVM, so the values come
 * from the local platform MBeanServer. Failures must come back as ObjectBridgeException with a
 * readable base message.
 */
package com.talbetor.bridge.client;

import com.talbetor.BridgeTestSupport;
import com.talbetor.launcher.ClientProxyOptions;
import com.sudothought.abob.common.ObjectBridgeException;

import java.util.Set;

import javax.management.*;

import org.junit.*;

import static org.junit.Assert.*;

public class UserSessionTest {

  private static final String MEMORY  = "server(\"L\").mbean(\"java.lang:type=Memory\").";
  private static final String LOGGING = "server(\"L\").mbean(\"java.util.logging:type=Logging\").";
  private static int          port;

  @BeforeClass
  public static void connect() throws Exception {
    port = BridgeTestSupport.start();
    // Connected once for the class; every test reuses the singleton's client.
    UserSession.getSingleton().connect(new ClientProxyOptions(new String[] {"--port", "" + port, "--user", "alice", "--password", "secret"}));
  }

  private static Object eval(final String statement) throws ObjectBridgeException {
    return UserSession.getSingleton().getUserSessionClient().remoteWebDavStatement("alice", statement).getResultValue();
  }

  @Test
  public void serversListsOnlyTheGroupsLinks() throws Exception {
    // Only L is linked to grp, so servers() lists just L. Group other has no link, so bob's list
    // is empty.
    assertArrayEquals(new String[] {"L"}, (String[]) eval("servers();"));
    final ClientConnector bob = new ClientConnector("localhost", port, "bob", "pw", "B", false);
    bob.startAsync().awaitRunning();
    assertEquals(0, ((String[]) new UserSessionClient(bob).remoteWebDavStatement("bob", "servers();").getResultValue()).length);
    bob.stopAsync();
  }

  @Test
  public void attributesAreReadAndWritten() throws Exception {
    // isVerbose and getVerbose both read the Verbose attribute, and both forms are accepted.
    eval(MEMORY + "setVerbose(true);");
    assertEquals(true, eval(MEMORY + "isVerbose();"));
    eval(MEMORY + "setVerbose(false);");
    assertEquals(false, eval(MEMORY + "getVerbose();"));
  }

  @Test
  public void operationsTakeArgumentsAndReturnArrays() throws Exception {
    // In java.util.logging the empty logger name is the root logger.
    eval(LOGGING + "setLoggerLevel(\"\", \"FINE\");");
    assertEquals("FINE", eval(LOGGING + "getLoggerLevel(\"\");"));
    assertTrue(((String[]) eval(LOGGING + "getLoggerNames();")).length > 0);
  }

  @Test
  public void mbeanServerMethodsAreCalled() throws Exception {
    // queryNames with two nulls returns every registered name.
    assertTrue(((Set<?>) eval("server(\"L\").queryNames(null, null);")).contains(new ObjectName("java.lang:type=Memory")));
    assertTrue(eval("server(\"L\").getMBeanInfo(\"java.lang:type=Memory\");") instanceof MBeanInfo);
  }

  @Test
  public void failuresComeBackReadable() {
    // Messages are matched by prefix only, and each failing message is attached to the assertion.
    assertFailure("servers(", "Cannot parse statement");
    assertFailure(MEMORY + "setVerbose(maybe);", "Cannot convert \"maybe\" to boolean");
    assertFailure(MEMORY + "getNothing();", "No attribute or operation getNothing");
    assertFailure("server(\"Z\").getMBeanCount();", "MBeanServer \"Z\" is not connected.");
  }

  private static void assertFailure(final String statement, final String message) {
    try {
      eval(statement);
      fail();
    } catch (ObjectBridgeException e) {
      assertTrue(e.getBaseMessage(), e.getBaseMessage().startsWith(message));
    }
  }
}
