/*
 * Tests the statement evaluator without any network: the server list yields only L, and every
 * server name maps to the local platform MBeanServer. A dynamic proxy registered as
 * test:type=Thing echoes its arguments, so each result shows how the evaluator parsed and
 * converted them. A single argument comes back as is; several come back as Arrays.toString, for
 * example [true, x, 1].
 */
package com.talbetor.mbeanshell.grammar;

import java.lang.management.ManagementFactory;
import java.lang.reflect.Proxy;
import java.util.*;
import javax.management.*;

import org.junit.Test;

import static org.junit.Assert.*;

public class MBeanShellEvaluatorTest {

    private static final String THING = "server(\"L\").mbean(\"test:type=Thing\").";
    private static final MBeanShellEvaluator EVAL = new MBeanShellEvaluator(() -> List.of("L"),
            name -> ManagementFactory.getPlatformMBeanServer());

    public interface ThingMBean {
        boolean isOn();
        void setOn(boolean on);
        String getOff(String text);
        String prims(boolean z, char c, byte b, short s, int i, long l, float f, double d);
        String boxes(Boolean z, Character c, Byte b, Short s, Integer i, Long l, Float f, Double d, ObjectName n);
    }

    private static void assertError(final String statement, final String start) {
        try {
            fail("no error: " + EVAL.evaluate(statement));
        }
        catch (MBeanShellException e) {
            assertTrue(e.getMessage(), e.getMessage().startsWith(start));
        }
    }

    @Test
    public void argumentsAndCallChoice()
            throws Exception {
        // A one-element array, so the proxy lambda can change the flag.
        final boolean[] on = {false};
        // StandardMBean lets the proxy, whose class does not follow the MBean naming rule, be
        // registered under ThingMBean. isOn reads the flag, setOn stores it, and every other call
        // echoes its arguments.
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean((ThingMBean) Proxy.newProxyInstance(
                ThingMBean.class.getClassLoader(), new Class<?>[] {ThingMBean.class}, (p, m, a) ->
                        m.getName().equals("isOn") ? on[0] : m.getName().equals("setOn") ? on[0] = (Boolean) a[0]
                                : a.length == 1 ? a[0] : Arrays.toString(a)), ThingMBean.class),
                new ObjectName("test:type=Thing"));
        // A setter returns null, and the bare word TRUE in capitals converts to boolean.
        assertNull(EVAL.evaluate(THING + "setOn(TRUE)"));
        // Leading blanks and a trailing semicolon are accepted, and getOn reads the same attribute
        // as isOn.
        assertEquals(true, EVAL.evaluate(" " + THING + "isOn() ; "));
        assertEquals(true, EVAL.evaluate(THING + "getOn()"));
        // Inside a quoted literal, \" gives a quote and \\ gives a backslash, while \n stays as a
        // backslash followed by n.
        assertEquals("a\"b\\c, d\\n", EVAL.evaluate(THING + "getOff(\"a\\\"b\\\\c, d\\n\")"));
        // A quoted "null" is the four-letter string, while bare null is a null reference.
        assertEquals("null", EVAL.evaluate(THING + "getOff(\"null\")"));
        assertNull(EVAL.evaluate(THING + "getOff(null)"));
        // Bare words convert to each primitive parameter type: x to char and 5 to float 5.0.
        assertEquals("[true, x, 1, 2, 3, 4, 5.0, 6.5]", EVAL.evaluate(THING + "prims(true, x, 1, 2, 3, 4, 5, 6.5)"));
        // Boxed parameters accept bare null, and the bare word a:b=c converts to an ObjectName.
        assertEquals("[null, y, 1, 2, 3, 4, 5.0, 6.5, a:b=c]",
                     EVAL.evaluate(THING + "boxes(null, y, 1, 2, 3, 4, 5, 6.5, a:b=c)"));
        assertError(THING + "getOff(\"1)", "Cannot parse");
        assertError(THING + "prims(true, x, 1x, 2, 3, 4, 5, 6)", "Cannot convert \"1x\" to byte");
        assertError(THING + "prims(null, x, 1, 2, 3, 4, 5, 6)", "Cannot convert null to boolean");
        // The call is chosen by argument count. getOff with no arguments matches no operation, and
        // since its only method takes a parameter it is not an attribute either.
        assertError(THING + "getOff()", "No attribute or operation getOff");
        // Methods of the MBeanServer itself are called on server(...) directly, with the bare name
        // converted to ObjectName.
        assertEquals(true, EVAL.evaluate("server(\"L\").isRegistered(test:type=Thing)"));
    }
}
