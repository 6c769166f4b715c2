/*
 * Accepts a 4-byte tail only when each byte, masked to the range 0–255, equals the matching
 * TVVideoFrameTail value in order; the parser checks it after the data and CRC bytes.
 */
package com.briretor.kafkamodule.protocol;

import com.briretor.kafkamodule.protocol.data.TVVideoFrameTail;

/**
 * 解析视频数据帧的协议尾部信息
 * <p>
 */
public class TVVideoFrameTailParser {

    public static boolean isValid(byte[] tail) {
        int first = tail[0] & 0xFF;
        int second = tail[1] & 0xFF;
        int three = tail[2] & 0xFF;
        int four = tail[3] & 0xFF;
        return first == TVVideoFrameTail.TAIL1.getValue() &&
                second == TVVideoFrameTail.TAIL2.getValue() &&
                three == TVVideoFrameTail.TAIL3.getValue() &&
                four == TVVideoFrameTail.TAIL4.getValue();
    }

}
