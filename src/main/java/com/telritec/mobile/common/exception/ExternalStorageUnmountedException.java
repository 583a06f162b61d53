package com.telritec.mobile.common.exception;

/**
 * Thrown when the external storage that holds the downloads is not mounted.
 */
public class ExternalStorageUnmountedException extends Exception {

    public ExternalStorageUnmountedException() {
        super("External storage is not mounted.");
    }
}
