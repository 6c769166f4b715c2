package com.briretor.kafkamodule.protocol;

import com.briretor.kafkamodule.protocol.data.TVVideoFrameDataTag;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameHeader;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameTag;
import com.briretor.kafkamodule.protocol.data.TVVideoFrameTail;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;

import java.nio.charset.StandardCharsets;

/** Video frames as the platform sends them, header and tail taken from the enums. */
public final class Frames {
    /** An H.264 NAL unit with its start code (decodes) and bytes without one (does not). */
    public static final byte[] H264 = {0, 0, 0, 1, 0x65, 7};
    public static final byte[] NOT_H264 = {9, 9, 9, 9};

    public static byte[] frame(int tag, byte[] data) {
        ByteBuf b = Unpooled.buffer();
        for (TVVideoFrameHeader h : TVVideoFrameHeader.values()) {
            b.writeByte(h.getValue());
        }
        b.writeShort(tag).writeInt(data.length).writeBytes(data).writeByte(0).writeInt(0);
        for (TVVideoFrameTail t : TVVideoFrameTail.values()) {
            b.writeByte(t.getValue());
        }
        return ByteBufUtil.getBytes(b);
    }

    public static byte[] h264(long sequence, long timestamp, byte[] data) {
        return ByteBufUtil.getBytes(Unpooled.buffer().writeLong(sequence).writeLong(timestamp).writeBytes(data));
    }

    /** TLV entries: one-byte tag, four-byte length, value; arguments alternate tag and value. */
    public static byte[] tlv(Object... tagsAndValues) {
        ByteBuf b = Unpooled.buffer();
        for (int i = 0; i < tagsAndValues.length; i += 2) {
            byte[] v = (byte[]) tagsAndValues[i + 1];
            b.writeByte((Integer) tagsAndValues[i]).writeInt(v.length).writeBytes(v);
        }
        return ByteBufUtil.getBytes(b);
    }

    /** A tag 0x03 frame: H.264 data with the AI JSON of target boxes. */
    public static byte[] boxed(long sequence, byte[] data, String json) {
        return frame(TVVideoFrameTag.H264AttTag.getValue(), tlv(TVVideoFrameDataTag.H264Data.getValue(), h264(sequence, 0, data),
                TVVideoFrameDataTag.AdditionData.getValue(), json.getBytes(StandardCharsets.UTF_8)));
    }

    /** {"targetList":[...]} with one 640x360 target per four values: left, top, right, bottom. */
    public static String targets(double... ltrb) {
        StringBuilder sb = new StringBuilder("{\"targetList\":[");
        for (int i = 0; i < ltrb.length; i += 4) {
            sb.append(i == 0 ? "" : ",").append("{\"target\":{\"positionType\":\"rect\",\"position\":{\"scaleLeft\":").append(ltrb[i])
                    .append(",\"scaleTop\":").append(ltrb[i + 1]).append(",\"scaleRight\":").append(ltrb[i + 2])
                    .append(",\"scaleBottom\":").append(ltrb[i + 3]).append("}},\"width\":640,\"height\":360}");
        }
        return sb.append("]}").toString();
    }
}
