/*
 * Unit tests for the protocol layer: TVKafkaDataParser on frames built by the Frames helpers, TLV
 * decoding and the conversions of TVByteArrayUtil. Valid frames must yield the H.264 sequence,
 * timestamp and data, plus the target list for the boxed tag. Each malformed frame must give null,
 * and each malformed TLV must throw.
 */
package com.briretor.kafkamodule.protocol;

import com.briretor.kafkamodule.protocol.bean.TVH264Obj;
import com.briretor.kafkamodule.protocol.bean.TVShapeObj;
import com.briretor.kafkamodule.protocol.bean.TVTargetObj;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameDataTag;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameHeader;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameTag;
import com.briretor.kafkamodule.protocol.util.TVByteArrayUtil;
import com.briretor.kafkamodule.protocol.util.TVTLVParserUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.security.spec.InvalidParameterSpecException;
import java.util.Arrays;
import java.util.Map;

import static com.briretor.kafkamodule.protocol.Frames.*;
import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class TVKafkaDataParserTest {
    private final TVKafkaDataParser parser = TVKafkaDataParser.getInstance();

    @Test
    public void parsesH264FramesAndBoxedFrames() {
        // Both tags carry a bare H.264 payload, so neither yields addition info.
        for (TVVideoFrameTag tag : new TVVideoFrameTag[]{TVVideoFrameTag.H264Tag, TVVideoFrameTag.H264TVTag}) {
            TVH264Obj obj = parser.parseVideoFrame(frame(tag.getValue(), h264(7, 1234567890123L, H264)));
            assertEquals(7, obj.getH264_attr().getSequence());
            assertEquals(1234567890123L, obj.getH264_attr().getTimestamp());
            assertArrayEquals(H264, obj.getH264_attr().getData());
            assertNull(obj.getAddtion_info());
        }
        // Eight values make two targets; the first is checked field by field, including the
        // 640x360 size that targets() writes.
        TVH264Obj boxed = parser.parseVideoFrame(boxed(9, H264, targets(0.1, 0.2, 0.5, 0.6, 0, 0, 1, 1)));
        assertEquals(9, boxed.getH264_attr().getSequence());
        assertArrayEquals(H264, boxed.getH264_attr().getData());
        assertEquals(2, boxed.getAddtion_info().getTargetList().size());
        TVTargetObj first = boxed.getAddtion_info().getTargetList().get(0);
        TVShapeObj box = first.getTarget().getPosition();
        assertEquals(Arrays.asList(0.1, 0.2, 0.5, 0.6, 640.0, 360.0),
                Arrays.asList(box.getScaleLeft(), box.getScaleTop(), box.getScaleRight(), box.getScaleBottom(), first.getWidth(), first.getHeight()));
    }

    @Test
    public void badHeaderTagLengthOrTailGivesNull() {
        byte[] good = frame(TVVideoFrameTag.H264Tag.getValue(), h264(1, 2, H264));
        byte[] header = good.clone();
        header[3] = (byte) (TVVideoFrameHeader.HEADER4.getValue() + 1);
        byte[] tail = good.clone();
        tail[tail.length - 1]++;
        byte[] tooLong = good.clone();
        // Offset 6 holds the four-byte data length after the header and the two-byte tag; the
        // whole frame's length exceeds the bytes that follow it.
        ByteBuffer.wrap(tooLong).putInt(6, good.length);
        byte[] negative = good.clone();
        ByteBuffer.wrap(negative).putInt(6, -1);
        // A boxed-tag frame whose only TLV entry claims 9 value bytes but has 1.
        byte[] badTlv = frame(TVVideoFrameTag.H264AttTag.getValue(), new byte[]{1, 0, 0, 0, 9, 0});
        // Tags 0x04 and 0x0101 must be refused, and dropping the last 4 bytes cuts into the tail.
        for (byte[] bad : new byte[][]{header, frame(0x04, h264(1, 2, H264)), frame(0x0101, h264(1, 2, H264)), tooLong, negative,
                Arrays.copyOf(good, good.length - 4), tail, badTlv}) {
            assertNull(parser.parseVideoFrame(bad));
        }
    }

    @Test
    public void tlvDecodeLimits() throws Exception {
        // In the first array, the big-endian length 0x00A00001 is far more than the 0 bytes left;
        // in the second, length 3 has only 2 bytes behind it.
        for (byte[] bad : new byte[][]{{1, 0, (byte) 0xA0, 0, 1}, {1, 0, 0, 0, 3, 0, 0}}) {
            try {
                TVTLVParserUtil.decodeTlv(bad, 1, 4);
                fail("decoded " + Arrays.toString(bad));
            } catch (InvalidParameterSpecException expected) {
            }
        }
        int tag = TVVideoFrameDataTag.H264Data.getValue();
        Map<Integer, byte[]> map = TVTLVParserUtil.decodeTlv(tlv(tag, new byte[]{1}, TVVideoFrameDataTag.AdditionData.getValue(), new byte[0],
                tag, new byte[]{2, 3}), 1, 4);
        // A repeated tag keeps its last value and an empty value still makes an entry, so three
        // entries give two keys.
        assertEquals(2, map.size());
        assertArrayEquals(new byte[]{2, 3}, map.get(tag));
        // four trailer bytes after the entries are not read as an entry
        assertArrayEquals(new byte[]{1}, TVTLVParserUtil.decodeTlv(Arrays.copyOf(tlv(tag, new byte[]{1}), 10), 1, 4).get(tag));
    }

    @Test
    public void byteArrayConversions() {
        byte[] bytes = {0x0A, (byte) 0xFF, 0x00};
        // Upper case with no separators by default; with these flags, lower case with a space
        // after every byte, the last one included.
        assertEquals("0AFF00", TVByteArrayUtil.bytesToHexString(bytes));
        assertEquals("0a ff 00 ", TVByteArrayUtil.bytesToHexString(bytes, false, true));
        assertArrayEquals(bytes, TVByteArrayUtil.hexStringToBytes("0a ff 00"));
        assertArrayEquals(new byte[]{0x12, 0x34}, TVByteArrayUtil.integerToBytes(0x1234, 2, true));
        assertArrayEquals(new byte[]{0x34, 0x12}, TVByteArrayUtil.integerToBytes(0x1234, 2, false));
        assertEquals(0x12FF, TVByteArrayUtil.bytesToUnsignedInteger(new byte[]{0x12, (byte) 0xFF}, 2, true));
        assertEquals(0xFF12, TVByteArrayUtil.bytesToUnsignedInteger(new byte[]{0x12, (byte) 0xFF}, 2, false));
        // -1 written as four little-endian bytes reads back as 4294967295, so the result is
        // unsigned and wider than int.
        assertEquals(0xFFFFFFFFL, TVByteArrayUtil.bytesToUnsignedInteger(TVByteArrayUtil.integerToBytes(-1, 4, false), 4, false));
        // Each nibble becomes one decimal digit: 0x95 gives 95 and 0x25 gives 25.
        assertEquals("9525", TVByteArrayUtil.toBcdString(new byte[]{(byte) 0x95, 0x25}));
    }
}
