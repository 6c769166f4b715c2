/*
 * Checked exception thrown by parseVideoFrameDataSegment for a tag whose second byte is not 0x01,
 * 0x02 or 0x03. parseVideoFrame catches it, logs it and returns null.
 */
package com.briretor.kafkamodule.protocol.error;

/**
 * 数据帧解析未实现异常
 * <p>
 */
public class TVVideoFrameUnImplementExcept extends Exception {

    public TVVideoFrameUnImplementExcept() {
    }

    public TVVideoFrameUnImplementExcept(String message) {
        super(message);
    }

    public TVVideoFrameUnImplementExcept(String message, Throwable cause) {
        super(message, cause);
    }

    public TVVideoFrameUnImplementExcept(Throwable cause) {
        super(cause);
    }

    public TVVideoFrameUnImplementExcept(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
