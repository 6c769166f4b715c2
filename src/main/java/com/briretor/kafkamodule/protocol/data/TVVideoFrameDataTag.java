package com.briretor.kafkamodule.protocol.data;

/**
 * One-byte TLV tags inside an H264AttTag frame: H264Data holds sequence, timestamp and H.264 data,
 * AdditionData the filter JSON.
 */
public enum TVVideoFrameDataTag {
    H264Data(0x01),
    AdditionData(0x02);

    private final int value;

    TVVideoFrameDataTag(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
