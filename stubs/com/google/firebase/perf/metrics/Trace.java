// Stand-in for Firebase, written for this project from its callers. It is not the vendor's code.
// No performance service is behind it: a stopped trace writes its duration and counters to the
// log while collection is enabled.
package com.google.firebase.perf.metrics;

import android.os.SystemClock;
import android.util.Log;

import com.google.firebase.perf.FirebasePerformance;

import java.util.LinkedHashMap;
import java.util.Map;

public class Trace {

    private final String mName;
    private final FirebasePerformance mPerformance;
    private final Map<String, Long> mMetrics = new LinkedHashMap<>();
    private long mStartTime = -1;

    public Trace(String name, FirebasePerformance performance) {
        mName = name;
        mPerformance = performance;
    }

    public synchronized void start() {
        mStartTime = SystemClock.elapsedRealtime();
    }

    public synchronized void incrementMetric(String metricName, long incrementBy) {
        Long value = mMetrics.get(metricName);
        mMetrics.put(metricName, (value == null ? 0L : value) + incrementBy);
    }

    public synchronized void stop() {
        if (mStartTime < 0) {
            return;
        }
        if (mPerformance.isPerformanceCollectionEnabled()) {
            Log.d("FirebasePerformance", mName + ": " + (SystemClock.elapsedRealtime() - mStartTime) + " ms " + mMetrics);
        }
        mStartTime = -1;
    }
}
