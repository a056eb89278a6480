/*
 * Launches the HTTP client proxy on a free port and talks raw HTTP/1.0 to it, exercising the
 * WebDAV and JSON views of MBeans reached through link L of group grp. Probe and Gone share one
 * static value array, so a write made through the proxy is seen by later reads. readAllBytes
 * relies on the proxy closing the connection after each response. Requests carry Basic credentials
 * for alice unless earlier headers override them.
 */
package com.talbetor.mbeanshell.webdav;

import com.talbetor.BridgeTestSupport;
import com.talbetor.bridge.client.UserSession;
import com.talbetor.launcher.ClientProxy;
import com.google.common.hash.Hashing;

import java.lang.management.ManagementFactory;
import java.net.Socket;

import javax.management.*;

import org.junit.*;

import static org.junit.Assert.*;

public class ClientProxyTest {

    private static final String MBEAN = "/grp/L/test:type=Probe";
    private static final String ATTRS = "/webdav" + MBEAN + "/attributes";
    private static final String OPS = "/webdav" + MBEAN + "/operations";
    private static int port;

    public interface ProbeMXBean {
        /**
         * Interface fields are implicitly static final, so every implementation, Probe and Gone
         * alike, shares this one slot.
         */
        int[] VALUE = {0};

        default int getValue() {
            return VALUE[0];
        }

        default void setValue(final int value) {
            VALUE[0] = value;
        }

        /**
         * A non-number such as x or abc throws NumberFormatException, which the forms tests expect
         * to see reported.
         */
        default int parse(final String text) {
            return Integer.parseInt(text);
        }

        default void close() {
        }
    }

    @BeforeClass
    public static void start() throws Exception {
        final MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
        // An anonymous class satisfies the MXBean rule through its interface name, so no class
        // named Probe is needed.
        mbs.registerMBean(new ProbeMXBean() { }, new ObjectName("test:type=Probe"));
        mbs.registerMBean(new ProbeMXBean() { }, new ObjectName("test:type=Gone"));
        // port is the proxy's HTTP port. BridgeTestSupport.start supplies the separate bridge port
        // inside launch.
        port = BridgeTestSupport.freePort();
        launch("");
    }

    private static void launch(final String flags) throws Exception {
        // flags starts with a space when not empty, so split(" ") yields one token per option.
        ClientProxy.main(("--port " + BridgeTestSupport.start() + " --user alice --password secret --http-port "
                          + port + flags).split(" "));
    }

    // As alice:secret unless headers (read first) say otherwise.
    private static String send(final String request, final String headers) throws Exception {
        try (Socket socket = new Socket("localhost", port)) {
            socket.getOutputStream().write((request + " HTTP/1.0\r\n" + headers
                                            + "Authorization: Basic YWxpY2U6c2VjcmV0\r\n\r\n").getBytes());
            return new String(socket.getInputStream().readAllBytes());
        }
    }

    private static String get(final String path) throws Exception {
        return send("GET " + path, "");
    }

    private static String post(final String path) throws Exception {
        return header(send("POST " + path, ""), "Location: ");
    }

    private static String header(final String response, final String name) {
        // The greedy .* makes the match the last line starting with name, and the capture runs to
        // the next carriage return. If no such header exists, nothing matches and the whole
        // response comes back unchanged.
        return response.replaceAll("(?s).*\n" + name + "([^\r]*).*", "$1");
    }

    @SuppressWarnings("deprecation")
    private static String md5(final String text) {
        // Lower-case hex MD5, as Digest authentication with qop auth requires.
        return Hashing.md5().hashBytes(text.getBytes()).toString();
    }

    @Test
    public void browses() throws Exception {
        // An empty Authorization header sent before the default Basic one leaves the request
        // unauthenticated, so it is answered 401 with a Digest challenge.
        final String refused = send("PROPFIND /webdav" + MBEAN, "Authorization: \r\n");
        final String challenge = header(refused, "WWW-Authenticate: Digest");
        // Splitting at quotes puts the first two quoted values at indexes 1 and 3: for realm="R",
        // nonce="N" that gives R and N, used here as realm and nonce.
        final String[] c = challenge.split("\"");
        // Digest with qop auth: MD5(HA1:nonce:nc:cnonce:qop:HA2), where HA1 =
        // MD5(user:realm:password) and HA2 = MD5(method:uri). nc 1, cnonce c and uri /u must match
        // the header sent below.
        final String digest = md5(md5("alice:" + c[1] + ":secret") + ":" + c[3] + ":1:c:auth:" + md5("PROPFIND:/u"));
        assertTrue(refused.contains(" 401 ") && send("PROPFIND /webdav" + MBEAN, "Authorization: Digest"
                + challenge + ", username=alice, uri=/u, nc=1, cnonce=c, response=" + digest + "\r\n")
                .contains("mbean.txt"));
        // alice belongs to grp, so the group other is refused.
        assertTrue(get("/webdav/other/").contains(" 401 "));
        final String listing = get(ATTRS);
        // Without --webdav-analytics, the listing must not contain _gaq.
        assertTrue(listing.contains("href=\"" + ATTRS + "?elem=Value\"") && !listing.contains("_gaq"));
        // The shared session is disconnected first; the second launch connects it again, with
        // analytics on, on a new HTTP port.
        UserSession.getSingleton().disconnect();
        port = BridgeTestSupport.freePort();
        launch(" --webdav-analytics");
        assertTrue(get("/webdav/grp/").contains("_gaq"));
    }

    @Test
    public void usesForms() throws Exception {
        // Value starts at 0, and the text form ends with the bare value.
        assertTrue(get("/json" + MBEAN + "/attributes/Value.txt").endsWith("\n0"));
        post(ATTRS + "?elem=Value&mode=Invoke&arg0=9");
        // A bad argument redirects to a page that shows the error and keeps abc in the form.
        assertTrue(get(post(ATTRS + "?elem=Value&mode=Invoke&arg0=abc")).matches("(?s).*\\[Cannot.*>abc<.*"));
        // cancel drops the write, so Value must still be 9.
        post(ATTRS + "?elem=Value&arg0=5&cancel=1");
        assertTrue(get(ATTRS + "/Value.txt").endsWith("\n9"));
        assertTrue(get(post(ATTRS + "?mode=Invoke")).contains("Missing attribute"));
        assertTrue(get(post(OPS + "?elem=parse&arg0=42")).contains(">42<"));
        // A void operation with nextUrl redirects exactly there.
        assertEquals("/n", post(OPS + "?elem=close&returnType=void&nextUrl=/n"));
        assertTrue(get(post(OPS + "?elem=parse&arg0=x")).matches("(?s).*&quot;x&quot;].*>x<.*"));
        // A cancelled operation redirects back to the operations list.
        assertEquals(OPS, post(OPS + "?elem=parse&cancel=1"));
        // JSON posts answer inline instead of redirecting, with the result or the error text
        // ending the body.
        assertTrue(send("POST /json" + MBEAN + "/operations?elem=parse&arg0=42", "").endsWith("\n\"42\""));
        assertTrue(send("POST /json" + MBEAN + "/operations?elem=parse&arg0=x", "").endsWith(": \"x\""));
    }

    @Test
    public void deletesAndLocks() throws Exception {
        assertTrue(send("DELETE /webdav/grp/L/test:type=Gone/mbean.txt", "").contains(" 204 "));
        // The delegate cannot be unregistered, and the response carries the reason naming
        // preDeregister.
        assertTrue(send("DELETE /webdav/grp/L/JMImplementation:type=MBeanServerDelegate/mbean.txt", "")
                           .contains("preDeregister"));
        final String token = header(send("LOCK " + ATTRS, ""), "Lock-Token: ");
        // Only the granted token unlocks: a wrong token gets 412, and the real one gets 204.
        assertTrue(send("UNLOCK " + ATTRS, "Lock-Token: <x>\r\n").contains(" 412 "));
        assertTrue(send("UNLOCK " + ATTRS, "Lock-Token: " + token + "\r\n").contains(" 204 "));
    }
}
