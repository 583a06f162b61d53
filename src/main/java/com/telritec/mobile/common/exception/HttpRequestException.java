/*
 * Checked exception for a failed HTTP request; the status code is attached after construction
 * through the setter, and getMessage never returns null.
 */
package com.telritec.mobile.common.exception;

public class HttpRequestException extends Exception {

    /**
     * Stays 0 unless setStatusCode is called.
     */
    private int mStatusCode;

    /**
     * @param message exception message.
     */
    public HttpRequestException(String message) {
        super(message);
    }

    // -----------------------------------------------------
    // Getter & Setter
    // -----------------------------------------------------

    public int getStatusCode() {
        return this.mStatusCode;
    }

    public void setStatusCode(int statusCode) {
        mStatusCode = statusCode;
    }

    @Override
    public String getMessage() {
        return super.getMessage() != null ? super.getMessage() : "";
    }
}
