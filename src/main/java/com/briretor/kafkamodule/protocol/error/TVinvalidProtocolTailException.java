/*
 * Checked exception thrown when the four tail bytes fail TVVideoFrameTailParser. Its message
 * carries a hex dump of the whole frame, and parseVideoFrame turns it into a null result.
 */
package com.briretor.kafkamodule.protocol.error;

/**
 * 协议尾部无效异常
 *
 */
public class TVinvalidProtocolTailException extends Exception {
    public TVinvalidProtocolTailException() {
    }

    public TVinvalidProtocolTailException(String message) {
        super(message);
    }

    public TVinvalidProtocolTailException(String message, Throwable cause) {
        super(message, cause);
    }

    public TVinvalidProtocolTailException(Throwable cause) {
        super(cause);
    }

    public TVinvalidProtocolTailException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
