/*
 * Checks that a Command whose body holds a serialized OnlineRequest survives length-delimited
 * protobuf framing, and that two frames written back to back on one stream are read back in order
 * and then end cleanly.
 */
package com.chaos.keep.alive.common.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import org.junit.Test;

public class CommandFramingTest {

    @Test
    public void authCommandSurvivesDelimitedFraming() throws Exception {
        OnlineRequest auth = OnlineRequest.newBuilder()
                .setToken("tok-1").setLoginName("driver@x").setAppNo(28).build();
        // The login request travels as opaque bytes in the body field, so after the outer Command
        // is decoded it has to be parsed again with OnlineRequest.parseFrom.
        Command sent = Command.newBuilder()
                .setAppSdkVersion("1.0").setMessageType(1).setBizType(3)
                .setTimestamp(1700000000123L).setOperatorNo("op7").setDeviceId("dev9")
                .setAppId("GoNowDriver").setBody(auth.toByteString()).build();
        // A second, almost empty frame shows that reading the first frame stops exactly at its
        // length prefix's end.
        Command heartbeat = Command.newBuilder().setMessageType(1).setBizType(2).build();

        ByteArrayOutputStream wire = new ByteArrayOutputStream();
        sent.writeDelimitedTo(wire);
        heartbeat.writeDelimitedTo(wire);
        ByteArrayInputStream in = new ByteArrayInputStream(wire.toByteArray());

        // parseDelimitedFrom reads a varint length prefix and then that many bytes, which leaves
        // the stream at the start of the next frame.
        Command got = Command.parseDelimitedFrom(in);
        assertEquals(sent, got);
        assertEquals("1.0", got.getAppSdkVersion());
        assertEquals(1, got.getMessageType());
        assertEquals(3, got.getBizType());
        assertEquals(1700000000123L, got.getTimestamp());
        assertEquals("op7", got.getOperatorNo());
        assertEquals("dev9", got.getDeviceId());
        assertEquals("GoNowDriver", got.getAppId());
        OnlineRequest body = OnlineRequest.parseFrom(got.getBody());
        assertEquals("tok-1", body.getToken());
        assertEquals("driver@x", body.getLoginName());
        assertEquals(28, body.getAppNo());
        // the next frame starts right after the first, and the stream ends cleanly
        assertEquals(2, Command.parseDelimitedFrom(in).getBizType());
        // With no bytes left before a new frame, parseDelimitedFrom returns null rather than
        // throwing.
        assertNull(Command.parseDelimitedFrom(in));
    }
}
