package com.briretor.kafkamodule.protocol.data;

/**
 * The four bytes that close every video frame, ASCII "TVED". TVVideoFrameTailParser compares them
 * as 0–255 values.
 */
public enum TVVideoFrameTail {
    TAIL1('T'),
    TAIL2('V'),
    TAIL3('E'),
    TAIL4('D');

    private final int value;

    TVVideoFrameTail(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
