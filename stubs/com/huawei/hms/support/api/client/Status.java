// Stand-in for Huawei Mobile Services (HMS), written for this project from its callers.
// It is not the vendor's code.
package com.huawei.hms.support.api.client;

import android.app.Activity;
import android.content.IntentSender;

/** Result status of a call: a code, a message and no resolution screen. */
public class Status {

    private final int mStatusCode;
    private final String mStatusMessage;

    public Status(int statusCode, String statusMessage) {
        mStatusCode = statusCode;
        mStatusMessage = statusMessage;
    }

    public int getStatusCode() {
        return mStatusCode;
    }

    public String getStatusMessage() {
        return mStatusMessage;
    }

    public boolean hasResolution() {
        return false;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for status " + mStatusCode);
    }

    @Override
    public String toString() {
        return "Status{" + mStatusCode + ", " + mStatusMessage + "}";
    }
}
