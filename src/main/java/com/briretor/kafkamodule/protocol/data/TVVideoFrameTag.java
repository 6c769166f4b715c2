package com.briretor.kafkamodule.protocol.data;

/**
 * Second byte of the two-byte frame tag (the first is 0x00). H264Tag and H264TVTag carry sequence,
 * timestamp and H.264 data; H264AttTag carries TLV data with H.264 and the AI filter JSON.
 */
public enum TVVideoFrameTag {
    H264Tag(0x01),
    H264TVTag(0x02),
    H264AttTag(0x03);

    private final int value;

    TVVideoFrameTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
