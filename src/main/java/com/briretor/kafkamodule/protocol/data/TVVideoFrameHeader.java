package com.briretor.kafkamodule.protocol.data;

/**
 * The four bytes that open every video frame, ASCII "TVHD". TVVideoFrameHeaderParser compares
 * them as raw signed bytes.
 */
public enum TVVideoFrameHeader {
    HEADER1('T'),
    HEADER2('V'),
    HEADER3('H'),
    HEADER4('D');

    private final byte value;

    TVVideoFrameHeader(char value) {
        this.value = (byte) value;
    }

    public byte getValue() {
        return value;
    }
}
