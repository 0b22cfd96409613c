/*
 * Round-trip tests for a tag-encoded struct. encode writes a struct through a JceOutputStream and
 * returns its bytes, and readFrom on a JceInputStream fills a fresh instance. The first test sets
 * every kind of field: numbers, a boolean, non-ASCII text, nested structs, lists, a map, a byte
 * array and a 64-bit value. It also checks that encoding the decoded copy again gives the same
 * bytes. The other tests write tags by hand to show which tags may be absent, and that a missing
 * required tag or a wrong type throws JceDecodeException.
 */
package com.tencent.qqlive.modules.jce;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.qq.taf.jce.JceDecodeException;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class JceRoundTripTest {
    private static byte[] encode(com.qq.taf.jce.JceStruct struct) {
        JceOutputStream os = new JceOutputStream();
        struct.writeTo(os);
        return os.toByteArray();
    }

    @Test
    public void channelResponseWrittenAndReadBackIsEqual() {
        ChannelDataResponse sent = new ChannelDataResponse();
        sent.retCode = 70000;
        sent.enabled = false;
        sent.text = "频道";
        sent.type = 3;
        sent.index = 7;
        sent.level = -2;
        TempletLine line = new TempletLine();
        line.lineId = "l1";
        line.lineName = "first";
        line.item = new TempletItem();
        line.item.templetId = 300;
        line.item.payload = new byte[] {1, 2, 3};
        // 1L << 40 is 1099511627776, which needs more than 32 bits, so the round trip checks that
        // the long field keeps its high bits.
        line.timestamp = 1L << 40;
        sent.templetLines = new ArrayList<>(Arrays.asList(line));
        sent.stringList = new ArrayList<>(Arrays.asList("a", "b"));
        sent.extraInfo = new ChannnelExtraInfo();
        sent.extraInfo.extras = new HashMap<>();
        sent.extraInfo.extras.put("k", "v");
        sent.eventInfo = new ChannelEventInfo();
        sent.eventInfo.eventName = "open";
        sent.eventInfo.eventTime = -5;

        byte[] bytes = encode(sent);
        ChannelDataResponse got = new ChannelDataResponse();
        got.readFrom(new JceInputStream(bytes));

        assertEquals(70000, got.retCode);
        assertFalse(got.enabled);
        assertEquals("频道", got.text);
        assertEquals(3, got.type);
        assertEquals(7, got.index);
        assertEquals(-2, got.level);
        assertEquals("first", got.templetLines.get(0).lineName);
        assertEquals(300, got.templetLines.get(0).item.templetId);
        assertArrayEquals(new byte[] {1, 2, 3}, got.templetLines.get(0).item.payload);
        assertEquals(1L << 40, got.templetLines.get(0).timestamp);
        assertEquals(Arrays.asList("a", "b"), got.stringList);
        assertEquals("v", got.extraInfo.extras.get("k"));
        assertEquals(-5, got.eventInfo.eventTime);
        // Byte-for-byte equality after re-encoding shows that decoding keeps everything that
        // encoding wrote, including fields not asserted above.
        assertArrayEquals(bytes, encode(got));
    }

    @Test
    public void absentOptionalTagsKeepDefaultsOrNull() {
        JceOutputStream os = new JceOutputStream();
        // Only tags 0, 1, 2 and 12 are written. The first three are enough for the decode to
        // succeed, and tag 12 carries the offset value of 9 checked below.
        os.write(1, 0);
        os.write(true, 1);
        os.write("t", 2);
        os.write(9, 12);
        ChannelDataResponse got = new ChannelDataResponse();
        got.readFrom(new JceInputStream(os.toByteArray()));

        // An absent index decodes as -1, not 0, and absent struct, list and string fields stay
        // null.
        assertEquals(-1, got.index);
        assertEquals(9, got.offset);
        assertNull(got.templetLines);
        assertNull(got.jumpUrl);
        assertNull(got.eventInfo);
    }

    @Test
    public void missingRequiredTagOrWrongTypeFailsTheDecode() {
        JceOutputStream os = new JceOutputStream();
        // Tags 0 and 1 without tag 2 must make readFrom throw. Reaching fail() means the decode
        // accepted the short input.
        os.write(1, 0);
        os.write(true, 1);
        try {
            new ChannelDataResponse().readFrom(new JceInputStream(os.toByteArray()));
            fail("tag 2 is required");
        } catch (JceDecodeException expected) {
        }

        JceOutputStream wrong = new JceOutputStream();
        // A string written at tag 0, where the struct reads a number, must throw rather than be
        // converted.
        wrong.write("not a number", 0);
        try {
            new ChannelDataResponse().readFrom(new JceInputStream(wrong.toByteArray()));
            fail("tag 0 holds a string");
        } catch (JceDecodeException expected) {
        }
    }
}
