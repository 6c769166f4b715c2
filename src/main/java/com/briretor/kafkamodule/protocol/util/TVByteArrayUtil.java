package com.briretor.kafkamodule.protocol.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers for hex text, integer/byte-array conversion with a choice of byte order, and
 * per-nibble digit strings.
 */
public class TVByteArrayUtil {
    /**
     * 将字节数组转换为十六进制字符串（大写，不添加空格）<br>
     * 
     * @param data 字节数组
     * @param offset 设定开始位置
     * @param len 需要转换的长度
     * 
     * @return 数组对应的十六进制字符串
     */
    public static String bytesToHexString(byte[] data, int offset, int len) {
        return bytesToHexString(data, offset, len, true, false);
    }

    /**
     * 将字节数组转换为十六进制字符串（大写，不添加空格）<br>
     * 
     * @param data 字节数组
     * 
     * @return 数组对应的十六进制字符串
     */
    public static String bytesToHexString(byte[] data) {
        return bytesToHexString(data, true, false);
    }

    /**
     * 将字节数组转换为十六进制字符串<br>
     * 
     * @param data 字节数组
     * @param isCapital true：大写，false :小写
     * @param isWhiteSpace true : 添加空格， false:不添加空格
     * 
     * @return 数组对应的十六进制字符串
     */
    public static String bytesToHexString( byte[] data, boolean isCapital, boolean isWhiteSpace) {
        return bytesToHexString(data, 0, data.length, isCapital, isWhiteSpace);
    }

    /**
     * 将字节数组转换为十六进制字符串，可设置是否大写/空格<br>
     * 
     * @param data 字节数组
     * @param offset 设定开始位置
     * @param len 需要转换的长度
     * @param isCapital true : 大写 ； false：小写
     * @param isWhiteSpace false ：不需要添加空格; true：需要添加空格
     *
     * @return 十六进制字符串
     */
    public static String bytesToHexString(byte[] data, int offset, int len, boolean isCapital,
            boolean isWhiteSpace) {
        StringBuilder hexString = new StringBuilder("");
        // Null data, a negative offset or len, or a range past the end returns null, while len 0
        // returns an empty string.
        if (data == null || len < 0 || offset < 0 || data.length < offset + len) {
            return null;
        }
        if (len == 0) {
            return "";
        }
        for (int i = 0; i < len; i++) {
            // 取出数组中的每个字节
            int v = data[i + offset] & 0xFF;
            String curString = Integer.toHexString(v);
            // Integer.toHexString gives one digit below 16, so 0x0A becomes "a" and is padded to
            // "0a".
            if (curString.length() < 2) {
                hexString.append(0);
            }
            hexString.append(curString);
            // The space also follows the last byte, so {0x0A, 0xFF} gives "0A FF ".
            if (isWhiteSpace) {
                hexString.append(" ");
            }
        }
        if (isCapital) {
            return hexString.toString().toUpperCase();
        }
        return hexString.toString().toLowerCase();
    }
    
    /**
     * 将十六进制字符串转换为字节数组
     * @param hex 一字节目对应 两个字符 （参考：FF  11 00 01）
     * @return 字节数组，输入为空时返回null
     */
    public static byte[] hexStringToBytes(String hex) {
        if(hex == null || hex.equals("")) return null;
        // Folding to uppercase lets charToByte, which knows only uppercase digits, read lowercase
        // input, so "0a ff" becomes "0AFF".
        hex = hex.toUpperCase().replace(" " ,"");
        // With an odd length, the last character is dropped.
        int length = hex.length() / 2;
        char[] c = hex.toCharArray();
        byte[] b = new byte[length];
        for ( int i = 0 ; i < length; i ++ ){
            // The even-index character is the high nibble and the next one the low nibble, so
            // "0AFF" gives {0x0A, (byte)0xFF}.
            b[i] = (byte)(charToByte(c[i << 1]) << 4 | charToByte(c[(i << 1) + 1]));
        }
        return b;
    }
    
    /**
     * 内部方法，字符转字节
     * @param c 十六进制字符（大写）
     * @return 字符对应的数值，非十六进制字符时为-1
     */
    private static byte charToByte(char c) {
        // The index in the digit string is the nibble value 0 to 15, or -1 for any other
        // character.
        return (byte) "0123456789ABCDEF".indexOf(c);
    }
    
    /**
     * 将整数类型数据转换为字节数组
     * <br><br>
     * 
     * @param n 需要转换的值
     * @param byteNum 需要转换为byte的个数，最大为4
     * @param isbigorder 是否为大端模式，即倒序
     * 
     * @return 转换后的字节数组
     */
    public static byte[] integerToBytes(int n, int byteNum, boolean isbigorder) {
        // A byteNum of 0 gives an empty array, and values above 4 are capped because an int holds
        // only 4 bytes.
        if (byteNum < 0)
            return null;
        if (byteNum > 4)
            byteNum = 4;
        List<Byte> list = new ArrayList<Byte>(byteNum);
        byte value = 0;
        for (int i = 0; i < byteNum; i++) {
            // Bytes come out most significant first, so n=0x1234 with byteNum 2 gives {0x12,
            // 0x34}. Bytes above byteNum are dropped.
            value = (byte) ((n >> (byteNum - i - 1) * 8) & 0xff);
            list.add(value);
        }
        // Reversing gives least significant first, so the example above becomes {0x34, 0x12}.
        if (!isbigorder)
            Collections.reverse(list);
        byte[] res = new byte[list.size()];
        for (int i = 0; i < byteNum; i++) {
            res[i] = list.get(i);
        }
        return res;
    }

    /**
     * 将字节数组转换为无符号整数<br>
     * 
     * @param values 字节数组
     * @param byteNum 字节数组长度
     * @param isbigorder 是否为大端模式，即倒序
     *
     * @return 无符号整数
     */
    public static long bytesToUnsignedInteger(byte[] values, int byteNum, boolean isbigorder) {
        return bytesToUnsignedInteger(values, 0, byteNum, isbigorder);
    }

    /**
     * 将字节数组转换为无符号整数<br>
     * 
     * @param values 字节数组
     * @param offset 设定开始位置
     * @param byteNum 字节数组长度
     * @param isbigorder 是否为大端模式，即倒序
     *
     * @return 无符号整数
     */
    public static long bytesToUnsignedInteger(byte[] values, int offset, int byteNum, boolean isbigorder) {
        long s = 0;
        // A valid result is never negative, so -1 cannot be mistaken for a value.
        if (byteNum <= 0)
            return -1;
        if (byteNum > 4)
            byteNum = 4;
        // Reads no further than the bytes left after offset.
        if (byteNum > (values.length - offset)) {
            byteNum = values.length - offset;
        }
        byte[] valueReverse = Arrays.copyOfRange(values, offset, offset + byteNum);
        if (isbigorder) {
            for (int i = 0; i < byteNum; i++) {
                // Masking with 0xFFL keeps each byte unsigned, so {0x12, 0xFF} gives 0x12FF.
                s = s | (valueReverse[i] & 0xFFL) << (8 * (byteNum - i - 1));
            }
        } else {
            for (int i = 0; i < byteNum; i++) {
                s = s | (valueReverse[i] & 0xFFL) << (8 * i);
            }
        }
        return s & 0xFFFFFFFFL;
    }

    /**
     * 将字节数组里的每一个字节按高、低四位转化为十进制数字符串<br>
     * 
     * @param values 字节数组
     * @return BCD字符串
     */
    public static String toBcdString( byte[] values) {
        // Each byte gives two digits, so 0x25 becomes "25".
        StringBuilder s = new StringBuilder(values.length * 2);
        for (int i = 0; i < values.length; i++) {
            s.append(Integer.toString((values[i] >> 4) & 0xF));
            s.append(Integer.toString(values[i] & 0xF));
        }
        return s.toString();
    }

}
