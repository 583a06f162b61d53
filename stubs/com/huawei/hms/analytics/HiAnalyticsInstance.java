// Stand-in for Huawei Mobile Services (HMS), written for this project from its callers.
// It is not the vendor's code.
// No analytics service is behind it: the user profile is kept in memory and events are logged.
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public class HiAnalyticsInstance {

    private static final String TAG = "HiAnalytics";
    private final Map<String, String> mUserProfile = new LinkedHashMap<>();

    HiAnalyticsInstance() {
    }

    public synchronized void setUserProfile(String name, String value) {
        mUserProfile.put(name, value);
    }

    public synchronized void onEvent(String eventId, Bundle params) {
        Log.d(TAG, "event " + eventId + " " + params + " profile " + mUserProfile);
    }
}
