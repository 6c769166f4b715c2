/*
 * Checked exception that parseVideoFrame throws when the four header bytes fail
 * TVVideoFrameHeaderParser. Every constructor passes its arguments straight to Exception, and the
 * catch there logs the message and returns null.
 */
package com.briretor.kafkamodule.protocol.error;

/**
 * 协议头部无效异常
 *
 */
public class TVInvalidedProcotolHeaderExcept extends Exception {
    public TVInvalidedProcotolHeaderExcept() {
    }

    public TVInvalidedProcotolHeaderExcept(String message) {
        super(message);
    }

    public TVInvalidedProcotolHeaderExcept(String message, Throwable cause) {
        super(message, cause);
    }

    public TVInvalidedProcotolHeaderExcept(Throwable cause) {
        super(cause);
    }

    public TVInvalidedProcotolHeaderExcept(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
