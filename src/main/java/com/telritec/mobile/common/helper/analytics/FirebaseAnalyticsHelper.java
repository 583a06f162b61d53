/*
 * Holds a single Firebase Analytics instance in a static field; init enables collection, and
 * getTracker returns null until init has run.
 */
package com.telritec.mobile.common.helper.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseAnalyticsHelper {

    private static FirebaseAnalytics sTracker;

    public static void init(@NonNull Context context) {
        sTracker = FirebaseAnalytics.getInstance(context);
        sTracker.setAnalyticsCollectionEnabled(true);
    }

    public static FirebaseAnalytics getTracker() {
        return sTracker;
    }
}
