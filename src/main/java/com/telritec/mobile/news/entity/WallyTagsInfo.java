package com.telritec.mobile.news.entity;

import android.os.Bundle;

/**
 * Ad targeting read from WallyTags: the ad unit id and its custom targeting pairs, or the message
 * of the error that stopped the parsing.
 */
public class WallyTagsInfo {

    private String unitId;
    private Bundle extras;
    private String errorMessage;

    public String getUnitId() {
        return unitId;
    }

    public void setUnitId(String unitId) {
        this.unitId = unitId;
    }

    public Bundle getExtras() {
        return extras;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
