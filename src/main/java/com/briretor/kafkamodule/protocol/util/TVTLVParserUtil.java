/*
 * Splits a byte buffer into a map from tag to value bytes, reading records made of a 1- or 2-byte
 * tag, a 4-byte big-endian length, then that many value bytes. The array overload wraps the array
 * and delegates to the ByteBuf overload, which moves the buffer's reader index forward as it
 * reads.
 */
package com.briretor.kafkamodule.protocol.util;

import android.util.Log;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.security.spec.InvalidParameterSpecException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TVTLVParserUtil {

    private static final String TAG = TVTLVParserUtil.class.getName();
    public static Map<Integer, byte[]> decodeTlv( byte[] data , int tagLen ,
                                                  int tailLen ) throws InvalidParameterSpecException {
        return decodeTlv(Unpooled.wrappedBuffer(data) , tagLen , tailLen);
    }
    public static Map<Integer, byte[]> decodeTlv(ByteBuf buf , int tagLen , int tailLen) throws InvalidParameterSpecException {
        if(buf == null) return null;

        // If a tag repeats, its later value replaces the earlier one. The last tailLen bytes are a
        // trailer and are not read.
        Map<Integer, byte[]> tlvMap = new ConcurrentHashMap<>();
        int tagID = 0;
        // Records are read while more than tailLen bytes remain; with 10 readable bytes and
        // tailLen 2, reading stops once 2 or fewer are left.
        while (buf.readableBytes() > tailLen){
            switch (tagLen) {
                case 1:
                    tagID = buf.readByte() & 0xff;
                    break;
                case 2:
                    tagID = buf.readShort() & 0xffff;
                    break;
                // For any other tagLen no tag bytes are read, so tagID keeps its last value (0 at
                // first) and the next four bytes are read as the length.
                default:
                    Log.e(TAG,"Strange TAG Error occured");
            }
            // 长度字段固定为4字节
            int tlvLen = buf.readInt();
            // The cap is 10 × 1024 × 1024 = 10,485,760 bytes.
            if(tlvLen > 1024 * 1024 * 10){
                throw new InvalidParameterSpecException("内存分配空间超过10M，分配失败");
            }
            if(tlvLen < 0 || tlvLen > buf.readableBytes()){
                throw new InvalidParameterSpecException("TLV长度字段无效: " + tlvLen);
            }
            byte[] tlvValue = new byte[tlvLen];
            buf.readBytes(tlvValue,0,tlvLen);
            tlvMap.put(tagID , tlvValue);
        }
        return tlvMap;
    }
}
