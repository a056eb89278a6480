package com.talbetor.mbeanshell.grammar;

import java.lang.management.ManagementFactory;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.lang.reflect.UndeclaredThrowableException;
import java.util.Arrays;
import java.util.List;
import javax.management.MBeanServerConnection;
import javax.management.ObjectName;
import javax.management.StandardMBean;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class MBeanShellEvaluatorTest {

    private static final String L = "server(\"L\").";
    private static final String THING = L + "mbean(\"test:type=Thing\").";
    private static final String THREADS = L + "mbean(\"java.lang:type=Threading\").";
    private static final MBeanShellEvaluator EVAL = new MBeanShellEvaluator(() -> List.of("L"),
            name -> name.equals("L") ? ManagementFactory.getPlatformMBeanServer()
                    : proxy(MBeanServerConnection.class, (p, m, a) -> {
                        throw new UndeclaredThrowableException(new Exception("MBeanServer \"X\" is not connected."));
                    }));

    public interface ThingMBean {
        String getEcho(String text);
        String prims(boolean z, char c, byte b, short s, int i, long l, float f, double d);
        String boxes(Boolean z, Character c, Byte b, Short s, Integer i, Long l, Float f, Double d, ObjectName n);
    }

    private static <T> T proxy(final Class<T> type, final InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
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
    public void statements()
            throws Exception {
        assertArrayEquals(new String[] {"L"}, (String[]) EVAL.evaluate(" servers() ; "));
        assertEquals(true, EVAL.evaluate(" server( \"L\" ) . isRegistered( java.lang:type=Threading );"));
        assertNull(EVAL.evaluate(THREADS + "setThreadContentionMonitoringEnabled(TRUE)"));
        assertEquals(true, EVAL.evaluate(THREADS + "isThreadContentionMonitoringEnabled()"));
        assertEquals(true, EVAL.evaluate(THREADS + "getThreadContentionMonitoringEnabled()"));
        assertError(THREADS + "getNope()", "No attribute or operation getNope");
        assertError(THREADS + "nope(1)", "No attribute or operation nope");
        assertError(L + "removeNotificationListener(java.lang:type=Threading, a:b=c)", "a:b=c");
        assertError("server(\"X\").getMBeanCount()", "MBeanServer \"X\" is not connected.");
        assertError(L + "getMBeanCount() x", "Cannot parse");
    }

    @Test
    public void arguments()
            throws Exception {
        ManagementFactory.getPlatformMBeanServer().registerMBean(new StandardMBean(proxy(ThingMBean.class,
                (p, m, a) -> a.length == 1 ? a[0] : Arrays.toString(a)), ThingMBean.class),
                new ObjectName("test:type=Thing"));
        assertEquals("a\"b\\c, d\\n", EVAL.evaluate(THING + "getEcho(\"a\\\"b\\\\c, d\\n\")"));
        assertEquals("null", EVAL.evaluate(THING + "getEcho(\"null\")"));
        assertNull(EVAL.evaluate(THING + "getEcho(null)"));
        assertError(THING + "getEcho(\"1)", "Cannot parse");
        assertEquals("[true, x, 1, 2, 3, 4, 5.0, 6.5]", EVAL.evaluate(THING + "prims(true, x, 1, 2, 3, 4, 5, 6.5)"));
        assertEquals("[null, y, 1, 2, 3, 4, 5.0, 6.5, null]",
                     EVAL.evaluate(THING + "boxes(null, y, 1, 2, 3, 4, 5, 6.5, null)"));
        assertError(THING + "prims(maybe, x, 1, 2, 3, 4, 5, 6)", "Cannot convert \"maybe\" to boolean");
        assertError(THING + "prims(true, x, 1x, 2, 3, 4, 5, 6)", "Cannot convert \"1x\" to byte");
        assertError(THING + "prims(null, x, 1, 2, 3, 4, 5, 6)", "Cannot convert null to boolean");
        assertError(L + "invoke(a:b=c, op, x, null)", "Cannot convert \"x\" to [Ljava.lang.Object;");
    }
}
