/*
 * Stores values in an Android LruCache with a timestamp and expires them lazily: a read past the
 * time to live removes the entry and returns null.
 */
package com.telritec.mobile.common.util.cache;

import android.util.LruCache;

import java.util.Date;

/**
 * LRU cache whose entries expire after a time to live.
 */
public class TTLCache<K, V> extends LruCache<K, TTLCacheValue<V>> {
    private long mTimeToLive = 0;

    public TTLCache(int maxSize, long timeToLive) {
        super(maxSize);
        mTimeToLive = timeToLive;
    }

    public V getValue(K key) {
        TTLCacheValue<V> cacheValue = get(key);
        long now = new Date().getTime();

        // The bound is inclusive: with a TTL of 1000 and a timestamp of 5000, a read at 6000 still
        // hits, and one at 6001 evicts.
        if (cacheValue != null && (cacheValue.getTimestamp() + mTimeToLive) >= now) {
            return cacheValue.getValue();
        }
        else if (cacheValue!= null && (cacheValue.getTimestamp() + mTimeToLive) < now)
            super.remove(key);

        return null;
    }

    public void putValue(K key, V value) {
        put(key, new TTLCacheValue<V>(value));
    }

    public boolean contains(K key) {
        return getValue(key) != null;
    }
}
