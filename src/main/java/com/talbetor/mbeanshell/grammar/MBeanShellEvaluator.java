/*
 * Parses and runs one shell statement against MBean servers. A Cursor splits the text into chained
 * calls, each a name with string arguments. The chain must take one of three shapes: servers(),
 * server(name).method(args) on an MBeanServerConnection, or
 * server(name).mbean(objectName).member(args) on one MBean. Arguments are converted to the
 * parameter types of whichever method or attribute is chosen. Every failure comes out as an
 * MBeanShellException.
 */
package com.talbetor.mbeanshell.grammar;

import com.google.common.base.MoreObjects;
import com.google.common.collect.Lists;
import com.google.common.primitives.Primitives;

import java.lang.reflect.*;
import java.util.*;
import java.util.function.*;
import javax.management.*;

import static java.lang.String.format;

public class MBeanShellEvaluator {

    private final Supplier<List<String>> serverNames;
    private final Function<String, MBeanServerConnection> serverLookup;

    public MBeanShellEvaluator(final Supplier<List<String>> serverNames,
                               final Function<String, MBeanServerConnection> serverLookup) {
        this.serverNames = serverNames;
        this.serverLookup = serverLookup;
    }

    public Object evaluate(final String statement)
            throws MBeanShellException {
        final Cursor cursor = new Cursor(statement);
        final List<List<String>> calls = Lists.newArrayList(); // each call is [name, args...]
        do {
            calls.add(cursor.call());
        } while (cursor.at('.'));
        cursor.at(';');
        // Encodes each call as name/arity:
        // server("a").mbean("java.lang:type=Memory").getHeapMemoryUsage() becomes
        // server/1.mbean/1.getHeapMemoryUsage/0, which matches, while server("a") alone or
        // leftover text is rejected.
        final String shape = String.join(".", Lists.transform(calls, c -> c.get(0) + "/" + (c.size() - 1)));
        if (!statement.substring(cursor.pos).isBlank()
            || !shape.matches("servers/0|server/1(\\.mbean/1)?\\.\\w+/\\d+")) {
            throw cursor.error();
        }
        // After the shape check only servers() has a single call, and it never touches a
        // connection.
        if (calls.size() == 1) {
            return serverNames.get().toArray(new String[0]);
        }
        final List<String> last = calls.get(calls.size() - 1);
        final String name = last.get(0);
        final List<String> args = last.subList(1, last.size());
        try {
            final MBeanServerConnection conn = serverLookup.apply(calls.get(0).get(1));
            if (calls.size() == 3) {
                return invokeMBean(conn, (ObjectName) convert(calls.get(1).get(1), "javax.management.ObjectName"),
                                   name, args);
            }
            MBeanShellException failure = new MBeanShellException("No MBeanServer method " + name);
            // Every overload with the right arity is tried in getMethods order. One whose
            // arguments fail to convert is skipped, and if none converts, the last conversion
            // error is thrown.
            for (final Method method : MBeanServerConnection.class.getMethods()) {
                if (method.getName().equals(name) && method.getParameterCount() == args.size()) {
                    try {
                        return method.invoke(conn, convert(args, Arrays.stream(method.getParameterTypes())
                                .map(Class::getName).toArray(String[]::new)));
                    }
                    catch (MBeanShellException e) {
                        failure = e;
                    }
                }
            }
            throw failure;
        }
        catch (MBeanShellException e) {
            throw e;
        }
        catch (Exception e) {
            // Unwraps layers added by reflection, the proxy and JMX, such as
            // InvocationTargetException or MBeanException, until it reaches another kind or a
            // throwable without a cause. Its message is reported, or its toString when the message
            // is null.
            Throwable cause = e;
            while (cause.getCause() != null
                   && (cause instanceof UndeclaredThrowableException || cause instanceof InvocationTargetException
                       || cause instanceof JMException || cause instanceof JMRuntimeException)) {
                cause = cause.getCause();
            }
            throw new MBeanShellException(MoreObjects.firstNonNull(cause.getMessage(), cause.toString()), cause);
        }
    }

    private static Object invokeMBean(final MBeanServerConnection conn, final ObjectName mbean, final String name,
                                      final List<String> args)
            throws Exception {
        // get, is or set is removed only when something follows it: getHeapMemoryUsage gives
        // HeapMemoryUsage, while a bare get stays unchanged and goes to the operation search.
        final String attrName = name.replaceFirst("^(get|is|set)(?=.)", "");
        final boolean isSetter = name.startsWith("set");
        // A getter must have no arguments and a setter exactly one; otherwise, or when no
        // attribute has that name, operations are searched instead.
        if (!attrName.equals(name) && args.size() == (isSetter ? 1 : 0)) {
            for (final MBeanAttributeInfo attr : conn.getMBeanInfo(mbean).getAttributes()) {
                if (attr.getName().equals(attrName)) {
                    if (!isSetter) {
                        return conn.getAttribute(mbean, attrName);
                    }
                    // The argument is converted to the attribute's declared type, so
                    // setVerbose(true) on a boolean attribute passes Boolean.TRUE.
                    conn.setAttribute(mbean, new Attribute(attrName, convert(args.get(0), attr.getType())));
                    return null;
                }
            }
        }
        for (final MBeanOperationInfo op : conn.getMBeanInfo(mbean).getOperations()) {
            // The first operation with a matching name and arity wins; other overloads of the same
            // arity are never tried.
            if (op.getName().equals(name) && op.getSignature().length == args.size()) {
                final String[] types = Arrays.stream(op.getSignature()).map(MBeanParameterInfo::getType)
                        .toArray(String[]::new);
                return conn.invoke(mbean, name, convert(args, types), types);
            }
        }
        throw new MBeanShellException(format("No attribute or operation %s of %s", name, mbean));
    }

    private static Object[] convert(final List<String> args, final String[] types)
            throws MBeanShellException {
        final Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            values[i] = convert(args.get(i), types[i]);
        }
        return values;
    }

    private static Object convert(final String value, final String type)
            throws MBeanShellException {
        final Class<?> prim = Primitives.allPrimitiveTypes().stream()
                .filter(c -> type.matches(c.getName() + "|" + Primitives.wrap(c).getName())).findFirst().orElse(null);
        // A null argument passes through for any reference type. For a primitive name it falls
        // through and fails: null to int ends as "Cannot convert null to int".
        if (value == null && (prim == null || !type.equals(prim.getName()))) {
            return null;
        }
        try {
            if (type.equals("java.lang.String")) {
                return value;
            }
            if (type.equals("javax.management.ObjectName")) {
                return new ObjectName(value);
            }
            // char takes exactly one character; longer text reaches the wrapper lookup, finds no
            // valueOf(String) and fails.
            if (prim == char.class && value.length() == 1) {
                return value.charAt(0);
            }
            // Boolean.valueOf would read any other text as false, so only true or false in any
            // case is accepted; other wrappers parse through valueOf, so "42" to int gives 42.
            if (prim != null && (prim != boolean.class || value.matches("(?i)true|false"))) {
                return Primitives.wrap(prim).getMethod("valueOf", String.class).invoke(null, value);
            }
        }
        catch (Exception e) {
            // reported below
        }
        throw new MBeanShellException(format("Cannot convert %s to %s", value == null ? null : '"' + value + '"',
                                             type));
    }

    private static final class Cursor {

        private final String text;
        private int pos;

        private Cursor(final String text) {
            this.text = text;
        }

        private MBeanShellException error() {
            return new MBeanShellException(format("Cannot parse statement [%s] at position %d", text, pos));
        }

        private boolean at(final char ch) {
            // Always skips leading whitespace, even when the character then does not match, so the
            // next scan starts at a non-blank character.
            pos = text.length() - text.substring(pos).stripLeading().length();
            // The pre-increment consumes the matched character and is always positive, so the
            // result only says whether it matched.
            return text.startsWith(String.valueOf(ch), pos) && ++pos > 0;
        }

        private String upTo(final String stops) {
            final int start = pos;
            while (pos < text.length() && stops.indexOf(text.charAt(pos)) < 0) {
                pos++;
            }
            return text.substring(start, pos);
        }

        private List<String> call()
                throws MBeanShellException {
            // The name is whatever comes before the next punctuation, stripped; an empty name
            // passes here, and the shape check rejects it later.
            final List<String> call = Lists.newArrayList(upTo(".;,()\"").strip());
            if (!at('(')) {
                throw error();
            }
            if (at(')')) {
                return call;
            }
            do {
                if (at('"')) {
                    final StringBuilder buf = new StringBuilder();
                    while (pos < text.length() && text.charAt(pos) != '"') {
                        // A backslash is dropped only before a quote or another backslash: a\"b
                        // reads as a"b, and any other backslash is kept as written.
                        pos += text.startsWith("\\\"", pos) || text.startsWith("\\\\", pos) ? 1 : 0;
                        buf.append(text.charAt(pos++));
                    }
                    if (!at('"')) {
                        throw error();
                    }
                    call.add(buf.toString());
                }
                else {
                    final String arg = upTo(",)").trim();
                    // Only the bare word null becomes Java null; a quoted "null" stays a string,
                    // and an empty slot as in f(a,) yields an empty string.
                    call.add(arg.equals("null") ? null : arg);
                }
            } while (at(','));
            if (!at(')')) {
                throw error();
            }
            return call;
        }
    }
}
