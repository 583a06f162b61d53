package com.telritec.mobile.common.util.cache;

import java.util.Date;

/**
 * Value of a {@link TTLCache} with the time it was stored at.
 */
public class TTLCacheValue<V> {
    private final V mValue;
    private final long mTimestamp;

    public TTLCacheValue(V value) {
        mValue = value;
        mTimestamp = new Date().getTime();
    }

    /**
     * Time of creation in milliseconds, comparable with Date.getTime().
     */
    public long getTimestamp() {
        return mTimestamp;
    }

    public V getValue() {
        return mValue;
    }
}
