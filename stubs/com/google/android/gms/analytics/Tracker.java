/*
 * Stand-in for the Google Analytics Tracker (not served). It sends nothing: each hit is merged
 * with the tracker's own parameters and written to the log.
 */
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class Tracker {

    private static final String TAG = "GoogleAnalytics";

    private final Map<String, String> mParams = new HashMap<>();

    Tracker(String trackingId) {
        mParams.put("&tid", trackingId);
    }

    public void set(String key, String value) {
        mParams.put(key, value);
    }

    public void setScreenName(String screenName) {
        set("&cd", screenName);
    }

    public void setAnonymizeIp(boolean anonymize) {
        set("&aip", anonymize ? "1" : "0");
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        set("&ate", enabled ? "1" : "0");
    }

    public void send(Map<String, String> hit) {
        Map<String, String> merged = new HashMap<>(mParams);
        merged.putAll(hit);
        Log.d(TAG, "hit " + merged);
    }
}
