package com.briretor.kafkamodule.protocol.bean;

/**
 * One H.264 frame with its sequence number and timestamp, as read from a frame's data segment.
 */
public class TVH264FormatDataObj {

    private long sequence;
    private long timestamp;
    private byte[] data;

    public long getSequence() {
        return sequence;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
