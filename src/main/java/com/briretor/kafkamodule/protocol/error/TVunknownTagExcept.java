/*
 * Checked exception for a two-byte tag that TVVideoFrameTagParser rejects. It is thrown before the
 * length is read, its message holds the tag in hex, and the parser returns null.
 */
package com.briretor.kafkamodule.protocol.error;

public class TVunknownTagExcept extends Exception {

    public TVunknownTagExcept() {
    }

    public TVunknownTagExcept(String message) {
        super(message);
    }

    public TVunknownTagExcept(String message, Throwable cause) {
        super(message, cause);
    }

    public TVunknownTagExcept(Throwable cause) {
        super(cause);
    }

    public TVunknownTagExcept(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace) {
        super(message, cause, enableSuppression, writableStackTrace);
    }
}
