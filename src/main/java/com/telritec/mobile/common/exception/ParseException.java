package com.telritec.mobile.common.exception;

/**
 * Thrown when a document cannot be read or parsed.
 */
public class ParseException extends Exception {

    /**
     * @param cause exception raised by the parser.
     */
    public ParseException(Throwable cause) {
        super(cause);
    }
}
