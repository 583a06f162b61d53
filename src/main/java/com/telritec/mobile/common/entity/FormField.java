/*
 * Pairs a form input id and its value with an optional error message. The message starts as null,
 * and hasError turns true once setErrorMessage stores a non-null message.
 */
package com.telritec.mobile.common.entity;

/**
 * Utils entity to identify a form input and its error message
 */
public class FormField {

    private int mId;
    private String mValue;
    private String mErrorMessage;

    public FormField(int id, String value) {
        super();
        this.mId = id;
        this.mValue = value;
        mErrorMessage = null;
    }

    public int getId() {
        return mId;
    }

    public String getValue() {
        return mValue;
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.mErrorMessage = errorMessage;
    }

    public boolean hasError() {
        return mErrorMessage != null;
    }
}
