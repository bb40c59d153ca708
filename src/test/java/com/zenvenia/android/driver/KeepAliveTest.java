/*
 * Robolectric tests of the keep-alive TCP link between the app (Host) and an in-process Backend.
 * Before each test the backend is started, the TCP event channel gets a Dart recorder, and the
 * client connects the way the Dart side does. Each test then acts on one side: server pushes, raw
 * frames, dropped connections or a stopped server, or method-channel calls from the app. It polls
 * with Host.waitFor until the backend's state or the recorded events show the result. The static
 * connect helper is also used by LocationReportingTest.
 */
package com.zenvenia.android.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.Backend;
import backend.TcpSide;
import com.chaos.keep.alive.common.protobuf.ReportLocationRequest;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {
    /**
     * JUnit builds a new test instance for each test method, so every test gets its own backend,
     * and nothing stored on the server carries over to the next test.
     */
    private final Backend backend = new Backend();
    /**
     * Records every event the TCP event channel emits. got holds them in arrival order, and last()
     * returns the newest.
     */
    private final Dart events = new Dart();
    private Host host;

    /** Connects as the Dart side does, and waits for the AUTH frame and a heartbeat at the server. */
    static void connect(Host host, Backend backend) {
        // The token has to be in the backend's token table before connecting. The connect
        // arguments below send the same token, and operatorNo op1 is the key that online() is
        // later queried with.
        backend.state.tokens.put("tok-1", "op1");
        Dart reply = new Dart();
        host.dart().invokeMethod(MainActivity.CHANNEL, "connect", Map.of("ip", "127.0.0.1", "port", backend.tcp.port(),
                "token", "tok-1", "loginName", "driver1", "operatorNo", "op1", "deviceId", "dev1", "appId", "GoNowDriver"), reply);
        // The method-channel reply only says the connect call was accepted. The heartbeat wait
        // below shows that the link actually works.
        assertEquals(true, reply.last());
        // Both checks are needed. online() can be null before the AUTH frame is handled, and a
        // heartbeat count above zero means the connection stayed up past AUTH.
        assertTrue(Host.waitFor(5000, () -> backend.tcp.online("op1") != null && backend.tcp.online("op1").heartbeats.get() > 0));
    }

    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick free ports. The chosen TCP port is read back with
        // backend.tcp.port() when it is needed.
        backend.start(0, 0);
        host = new Host();
        // The listener is registered before connect, so a push sent right after login is not
        // missed.
        host.dart().listen(MainActivity.TCP_EVENT_CHANNEL, null, events);
        connect(host, backend);
    }

    @After
    public void stop() {
        // The client is disconnected before the server is stopped.
        host.tcpService.disconnect(true);
        backend.stop();
    }

    @Test
    public void pushReachesTheEventChannel() {
        // push returns true here because op1 has a live connection. bizType 7 and the JSON text
        // should come back as one JSON string event.
        assertTrue(backend.tcp.push("op1", 7, "{\"orderNo\":\"A1\",\"status\":2}"));
        assertTrue(Host.waitFor(5000, () -> !events.got.isEmpty()));
        JsonObject event = JsonParser.parseString((String) events.last()).getAsJsonObject();
        assertEquals(7, event.get("bizType").getAsInt());
        // The body arrives as the original text in a string field, not as a parsed object.
        assertEquals("{\"orderNo\":\"A1\",\"status\":2}", event.get("body").getAsString());
    }

    @Test
    public void pushWhoseBodyIsNotAMessagePushIsDroppedAndTheChannelGoesOn() {
        // The frame's body is raw bytes rather than what push() builds, so the client cannot turn
        // it into an event.
        backend.tcp.send("op1", TcpSide.frame(TcpSide.SERVER_PUSH, 7, "op1").setBody(ByteString.copyFrom(new byte[] {0x0A, 0x05})).build());
        backend.tcp.push("op1", 6, "next");
        assertTrue(Host.waitFor(5000, () -> !events.got.isEmpty()));
        // Exactly one event, and it is the later push, so the bad frame produced nothing and the
        // channel went on working.
        assertEquals(1, events.got.size());
        assertEquals("next", JsonParser.parseString((String) events.last()).getAsJsonObject().get("body").getAsString());
    }

    @Test
    public void reconnectsAfterTheServerDropsUnlessDisconnected() throws Exception {
        // Closing the server-side connection simulates a drop. A different Conn under op1
        // afterwards shows the client opened a new connection.
        TcpSide.Conn first = backend.tcp.online("op1");
        first.close();
        assertTrue(Host.waitFor(20000, () -> backend.tcp.online("op1") != null));
        assertNotSame(first, backend.tcp.online("op1"));

        // dropped again: once the app has seen it fail, the Dart side disconnects, and no reconnect follows
        // the failed send reports false, then so does its own disconnect() before the reconnect is posted
        AtomicInteger failed = new AtomicInteger();
        // The listener is called with ok false for each failure. The counter must reach two before
        // the Dart-side disconnect is sent.
        host.tcpService.setConnectionSuccessListener(ok -> { if (!ok) failed.incrementAndGet(); });
        backend.tcp.online("op1").close();
        assertTrue(Host.waitFor(10000, () -> failed.get() >= 2));
        host.dart().invokeMethod(MainActivity.CHANNEL, "disconnect", null, new Dart());
        // This condition never holds, so the call is a fixed 5 s pause. It gives any stray
        // reconnect time to appear before the assertion that none came.
        Host.waitFor(5000, () -> false);
        assertNull(backend.tcp.online("op1"));

        // connected again, it reconnects after a drop again
        connect(host, backend);
        // After a fresh connect, a drop is again followed by a reconnect. The earlier disconnect
        // must not have switched reconnecting off for good.
        backend.tcp.online("op1").close();
        assertTrue(Host.waitFor(20000, () -> backend.tcp.online("op1") != null));
    }

    @Test
    public void aFirstConnectWhileTheServerIsDownIsRetried() throws Exception {
        // Both the connection from start() and the server are taken down. The port is kept so a
        // restarted backend can listen on the same one.
        host.tcpService.disconnect(true);
        int port = backend.tcp.port();
        backend.stop();
        AtomicInteger failed = new AtomicInteger();
        host.tcpService.setConnectionSuccessListener(ok -> { if (!ok) failed.incrementAndGet(); });
        host.dart().invokeMethod(MainActivity.CHANNEL, "connect", Map.of("ip", "127.0.0.1", "port", port,
                "token", "tok-1", "loginName", "driver1", "operatorNo", "op1", "deviceId", "dev1", "appId", "GoNowDriver"), new Dart());
        // The first connect fails while nothing is listening, and the listener is told so.
        assertTrue(Host.waitFor(5000, () -> failed.get() > 0));

        // The restarted backend starts with empty state, so the token is registered again for op1.
        // The client's retries, not a new connect call, must then reach it.
        Backend restarted = new Backend().start(port, 0);
        try {
            restarted.state.tokens.put("tok-1", "op1");
            assertTrue(Host.waitFor(20000, () -> restarted.tcp.online("op1") != null));
        } finally {
            // The @After method only stops the field backend, so this backend is stopped here.
            restarted.stop();
        }
    }

    @Test
    public void locationReportsAreAtMostOnePerSecond() throws Exception {
        // The first report carries every field. Its values are checked on the server below.
        host.dart().invokeMethod(MainActivity.CHANNEL, "sendLocation", Map.of("latitude", 11.5, "longitude", 104.9,
                "speed", 3.0, "direction", 45, "orderId", "A1", "driverId", 9), new Dart());
        // A second report within the same second. The check after the 300 ms sleep shows it did
        // not replace the first.
        host.dart().invokeMethod(MainActivity.CHANNEL, "sendLocation", Map.of("latitude", 22.5, "longitude", 104.9), new Dart());
        assertTrue(Host.waitFor(5000, () -> backend.state.locations.get("op1") != null));
        Thread.sleep(300);
        ReportLocationRequest got = backend.state.locations.get("op1");
        assertEquals(11.5, got.getLatitude(), 0);
        assertEquals(45, got.getDirection());
        assertEquals("A1", got.getOrderId());
        assertEquals(9, got.getDriverId());

        // Waiting past the one-second window lets the third report through, so latitude 33.5
        // reaches the server.
        Thread.sleep(1000);
        host.dart().invokeMethod(MainActivity.CHANNEL, "sendLocation", Map.of("latitude", 33.5, "longitude", 104.9), new Dart());
        assertTrue(Host.waitFor(5000, () -> backend.state.locations.get("op1").getLatitude() == 33.5));
    }
}
