package com.telritec.mobile.common.exception;

/**
 * Thrown when a webservice or local file cannot be loaded and parsed.
 */
public class WebserviceException extends Exception {

    public WebserviceException() {
        super("Webservice data could not be loaded.");
    }
}
