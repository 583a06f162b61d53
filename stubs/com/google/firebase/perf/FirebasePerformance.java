// Stand-in for Firebase, written for this project from its callers. It is not the vendor's code.
package com.google.firebase.perf;

import com.google.firebase.perf.metrics.Trace;

public class FirebasePerformance {

    private static final FirebasePerformance sInstance = new FirebasePerformance();
    private volatile boolean mCollectionEnabled = true;

    public static FirebasePerformance getInstance() {
        return sInstance;
    }

    public Trace newTrace(String name) {
        return new Trace(name, this);
    }

    public void setPerformanceCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
    }

    public boolean isPerformanceCollectionEnabled() {
        return mCollectionEnabled;
    }
}
