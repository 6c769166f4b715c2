/*
 * Accepts a 2-byte tag only when the first byte is zero and the second byte, read as unsigned,
 * equals one of three TVVideoFrameTag values.
 */
package com.briretor.kafkamodule.protocol;

import com.briretor.kafkamodule.protocol.data.TVVideoFrameTag;

/**
 * 解析数据段类型
 * <p>
 */
public class TVVideoFrameTagParser {

    public static boolean isValidTag(byte[] header) {
        int first = header[0] & 0xFF;
        int second = header[1] & 0xFF;
        return (first == 0x00 && second == TVVideoFrameTag.H264Tag.getValue())
                || (first == 0x00 && second == TVVideoFrameTag.H264TVTag.getValue())
                || (first == 0x00 && second == TVVideoFrameTag.H264AttTag.getValue());
    }


}
