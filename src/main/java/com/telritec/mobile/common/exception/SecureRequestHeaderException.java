package com.telritec.mobile.common.exception;

/**
 * Thrown when the security headers of a request cannot be built.
 */
public class SecureRequestHeaderException extends Exception {

    /**
     * @param message exception message.
     */
    public SecureRequestHeaderException(String message) {
        super(message);
    }
}
