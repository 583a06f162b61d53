// Stand-in for Firebase, written for this project from its callers. It is not the vendor's code.
// No crash service is behind it: user id, keys, messages and recorded exceptions go to the log.
package com.google.firebase.crashlytics;

import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static final FirebaseCrashlytics sInstance = new FirebaseCrashlytics();

    private String mUserId;
    private final Map<String, String> mCustomKeys = new LinkedHashMap<>();

    public static FirebaseCrashlytics getInstance() {
        return sInstance;
    }

    public synchronized void setUserId(String userId) {
        mUserId = userId;
    }

    public synchronized void setCustomKey(String key, String value) {
        mCustomKeys.put(key, value);
    }

    public synchronized void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal (user " + mUserId + ", keys " + mCustomKeys + ")", throwable);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }
}
