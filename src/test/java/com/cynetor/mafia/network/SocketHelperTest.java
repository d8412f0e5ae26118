package com.cynetor.mafia.network;

import static org.junit.Assert.*;

import com.fasterxml.jackson.databind.JsonNode;

import org.junit.*;

import java.io.*;
import java.net.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;

/** The game server is played by a ServerSocket on the configured address, 127.0.0.1:8090. */
public class SocketHelperTest {
    /**
     * The same instance serves every test, so whatever one test leaves in it carries over to the
     * next.
     */
    private final SocketHelper helper = SocketHelper.getSocketHelper();
    private final BlockingQueue<String> events = new LinkedBlockingQueue<>();
    private final AtomicInteger disconnects = new AtomicInteger();
    private final SocketHelper.SocketListener listener = new SocketHelper.SocketListener() {
        public void onConnected() { events.add("connected"); }
        public void onDisconnected() { disconnects.incrementAndGet(); events.add("disconnected"); }
        public void onReceive(JsonNode result) { events.add(result.toString()); }
        public void onReceiveError(String error) { events.add("error " + error); }
    };
    private ServerSocket server;
    private Socket peer;

    @Before
    public void connect() throws Exception {
        server = new ServerSocket();
        // Lets each test bind the same port again right after the previous test closed it.
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress("127.0.0.1", 8090));
        // accept gives up after 10 s, so a helper that never connects fails the test instead of
        // hanging it.
        server.setSoTimeout(10000);
        helper.subscribe(listener);
        helper.socketConnect();
        peer = server.accept();
        assertEquals("connected", next());
    }

    @After
    public void disconnect() throws Exception {
        // Tests that have already disconnected skip this; the others close the socket here.
        if (helper.isSocketConnected()) helper.socketDisconnect(true);
        // A receiver thread blocked in read disconnects once more when its socket closes (one that
        // has seen the stop flag first does not): give it the time, so that it cannot close the
        // next test's socket.
        for (int i = 0; i < 100 && disconnects.get() < 2; i++) Thread.sleep(10);
        helper.unsubscribe(listener);
        // The test's side of the connection and the listening socket close only after the helper
        // has let go and its receiver has had time to finish.
        peer.close();
        server.close();
    }

    private String next() throws InterruptedException {
        String event = events.poll(5, TimeUnit.SECONDS);
        assertNotNull("no socket event within 5 s", event);
        return event;
    }

    @Test
    public void sendsJsonLinesAndDispatchesZeroEndedFrames() throws Exception {
        // The map is written as JSON on one line, so readLine returns exactly the object.
        helper.sendData(Collections.singletonMap("ty", "acrl"));
        BufferedReader in = new BufferedReader(new InputStreamReader(peer.getInputStream()));
        assertEquals("{\"ty\":\"acrl\"}", in.readLine());

        OutputStream out = peer.getOutputStream();
        // The first write holds one whole frame and the start of a second one, and the later write
        // ends it, so the helper must keep the partial bytes between reads.
        out.write("{\"ty\":\"rs\"}\0{\"ty\":".getBytes());
        out.flush();
        Thread.sleep(100); // the frame's end comes in a read of its own
        out.write("\"pn\",\"n\":2}\0".getBytes());
        out.flush();
        assertEquals("{\"ty\":\"rs\"}", next());
        assertEquals("{\"ty\":\"pn\",\"n\":2}", next());
    }

    @Test
    public void ignoresThePingReportsBadJsonAndDisconnects() throws Exception {
        // "p" produces no event, "not json" produces the error event, and the frame after it is
        // still dispatched, so a bad frame does not stop reading.
        peer.getOutputStream().write("p\0not json\0{\"ty\":\"gsrl\"}\0".getBytes());
        assertEquals("error WRONG JSON ERROR", next());
        assertEquals("{\"ty\":\"gsrl\"}", next());

        helper.socketDisconnect(true);
        assertEquals("disconnected", next());
        assertFalse(helper.isSocketConnected());
    }

    @Test
    public void aSendOnAClosedSocketIsReportedAsAnErrorOnly() throws Exception {
        // Once the socket is closed, a send reports only onSentError with "Disconnected"; the
        // extra 300 ms poll shows that no onSent follows.
        helper.socketDisconnect(true);
        BlockingQueue<String> sent = new LinkedBlockingQueue<>();
        helper.sendData("{\"ty\":\"acrl\"}", new SocketHelper.SentListener() {
            public void onSent(String source) { sent.add("sent"); }
            public void onSentError(String error) { sent.add("error " + error); }
        });
        assertEquals("error Disconnected", sent.poll(5, TimeUnit.SECONDS));
        assertNull(sent.poll(300, TimeUnit.MILLISECONDS));
    }
}
