package com.briretor.kafkamodule.protocol.data;

/**
 * The CRC flag byte and the four CRC bytes of a frame, kept as read; nothing checks them.
 */
public class TVVideoFrameCRC {
    private boolean enableCRC;
    private byte[] crc;

    public void setEnableCRC(boolean enableCRC) {
        this.enableCRC = enableCRC;
    }

    public void setCrc(byte[] crc) {
        this.crc = crc;
    }
}
