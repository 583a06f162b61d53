/*
 * Creates and keeps a Google Analytics tracker for the given property id, with advertising-id
 * collection enabled; getTracker returns null until init runs, and each init replaces the tracker.
 */
package com.telritec.mobile.common.helper.analytics;

import android.content.Context;

import androidx.annotation.NonNull;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class GoogleAnalyticsHelper {

    private static Tracker sTracker;

    public static void init(@NonNull Context context, @NonNull String id) {
        GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
        sTracker = analytics.newTracker(id);
        sTracker.enableAdvertisingIdCollection(true);
    }

    public static Tracker getTracker() {
        return sTracker;
    }
}
