package com.talbetor.bridge.client;

import com.talbetor.BridgeTestSupport;
import com.talbetor.launcher.ClientProxyOptions;
import com.sudothought.abob.common.ObjectBridgeException;

import java.util.Set;

import javax.management.MBeanInfo;
import javax.management.ObjectName;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UserSessionTest {

  private static int port;

  @BeforeClass
  public static void connect()
    throws Exception {
    port = BridgeTestSupport.start();
    UserSession.getSingleton().connect(new ClientProxyOptions(new String[] {"--port", "" + port, "--user", "alice",
                                                                            "--password", "secret"}));
  }

  private static Object eval(final String statement)
    throws ObjectBridgeException {
    return UserSession.getSingleton().getUserSessionClient().remoteWebDavStatement("alice", statement).getResultValue();
  }

  @Test
  public void serversListsOnlyTheGroupsLinks()
    throws Exception {
    assertArrayEquals(new String[] {"L"}, (String[]) eval("servers();"));
    final ClientConnector bob = new ClientConnector("localhost", port, "bob", "pw", "B", false);
    bob.startAsync().awaitRunning();
    assertArrayEquals(new String[0], (String[]) new UserSessionClient(bob).remoteWebDavStatement("bob", "servers();")
                                                                         .getResultValue());
    bob.stopAsync().awaitTerminated();
  }

  @Test
  public void attributesAreReadAndWritten()
    throws Exception {
    final String memory = "server(\"L\").mbean(\"java.lang:type=Memory\")";
    eval(memory + ".setVerbose(true);");
    assertEquals(true, eval(memory + ".isVerbose();"));
    eval(memory + ".setVerbose(false);");
    assertEquals(false, eval(memory + ".getVerbose();"));
  }

  @Test
  public void operationsTakeArgumentsAndReturnArrays()
    throws Exception {
    final String logging = "server(\"L\").mbean(\"java.util.logging:type=Logging\")";
    eval(logging + ".setLoggerLevel(\"\", \"FINE\");");
    assertEquals("FINE", eval(logging + ".getLoggerLevel(\"\");"));
    assertTrue(((String[]) eval(logging + ".getLoggerNames();")).length > 0);
  }

  @Test
  public void mbeanServerMethodsAreCalled()
    throws Exception {
    assertTrue(((Set<?>) eval("server(\"L\").queryNames(null, null);")).contains(new ObjectName("java.lang:type=Memory")));
    assertTrue(eval("server(\"L\").getMBeanInfo(\"java.lang:type=Memory\");") instanceof MBeanInfo);
  }

  @Test
  public void failuresComeBackReadable() {
    assertFailure("servers(", "Cannot parse statement");
    assertFailure("server(\"L\").mbean(\"java.lang:type=Memory\").setVerbose(maybe);", "Cannot convert \"maybe\" to boolean");
    assertFailure("server(\"L\").mbean(\"java.lang:type=Memory\").getNothing();", "No attribute or operation getNothing");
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
