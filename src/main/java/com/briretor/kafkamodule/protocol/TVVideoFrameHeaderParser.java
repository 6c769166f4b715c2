/*
 * Accepts a 4-byte header only when each byte, compared in order, equals the matching
 * TVVideoFrameHeader value; an array shorter than four throws.
 */
package com.briretor.kafkamodule.protocol;

import com.briretor.kafkamodule.protocol.data.TVVideoFrameHeader;

/**
 * 解析视频数据帧的协议头信息
 * <p>
 */
public class TVVideoFrameHeaderParser {

    public static boolean isValid(byte[] header) {
        return header[0] == TVVideoFrameHeader.HEADER1.getValue() &&
                header[1] == TVVideoFrameHeader.HEADER2.getValue() &&
                header[2] == TVVideoFrameHeader.HEADER3.getValue() &&
                header[3] == TVVideoFrameHeader.HEADER4.getValue();
    }
}
