// Stand-in for the Cxense SDK, written for this project from its callers. It is not the vendor's
// code. No Cxense service is behind it: page views are written to the log, and user segments
// cannot be loaded.
package com.cxense.cxensesdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.cxense.cxensesdk.model.PageViewEvent;
import com.cxense.cxensesdk.model.UserIdentity;

import java.util.List;

public class CxenseSdk {

    private static final String TAG = "Cxense";
    private static final CxenseSdk sInstance = new CxenseSdk();

    private final CxenseConfiguration mConfiguration = new CxenseConfiguration();

    public static CxenseSdk getInstance() {
        return sInstance;
    }

    public CxenseConfiguration getConfiguration() {
        return mConfiguration;
    }

    /** Time spent on the page of that event is not measured here. */
    public void trackActiveTime(String eventId) {
        Log.d(TAG, "active time of " + eventId + " not tracked");
    }

    public void pushEvents(PageViewEvent... events) {
        for (PageViewEvent event : events) {
            if (mConfiguration.isAllowed(ConsentOption.PV_ALLOWED)) {
                Log.d(TAG, "page view " + event);
            } else {
                Log.d(TAG, "page view dropped, no consent: " + event);
            }
        }
    }

    public void getUserSegmentIds(List<UserIdentity> identities, List<String> siteGroupIds,
                                  LoadCallback<List<String>> callback) {
        final Exception error = mConfiguration.isAllowed(ConsentOption.SEGMENT_ALLOWED)
                ? new IllegalStateException("no Cxense segment service in this build")
                : new IllegalStateException("no consent for user segments");
        new Handler(Looper.getMainLooper()).post(() -> callback.onError(error));
    }
}
