/*
 * Stand-in for Firebase Analytics (com.google.firebase:firebase-analytics is not served).
 * Only the members the app calls. It sends nothing: user properties are kept in memory and logged.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseAnalytics {

    private static final String TAG = "FirebaseAnalytics";
    private static FirebaseAnalytics sInstance;

    private final Map<String, String> mUserProperties = new HashMap<>();
    private boolean mCollectionEnabled = true;

    public static final class Param {
        public static final String ITEM_NAME = "item_name";
        public static final String CREATIVE_NAME = "creative_name";
        public static final String CREATIVE_SLOT = "creative_slot";

        private Param() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics();
        }
        return sInstance;
    }

    public void setAnalyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    /**
     * A null value removes the property.
     */
    public void setUserProperty(String name, String value) {
        if (value == null) {
            mUserProperties.remove(name);
        } else {
            mUserProperties.put(name, value);
        }
        if (mCollectionEnabled) {
            Log.d(TAG, "user property " + name + " = " + value);
        }
    }
}
