/*
 * Tests TTLCache, built with a capacity and a time to live in milliseconds: an entry past its time
 * to live reads as null and is removed, and a full cache drops its least recently used entry.
 */
package com.telritec.mobile.common.util.cache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TTLCacheTest {

    @Test
    public void valueExpiresAfterItsTimeToLiveAndIsEvicted() throws InterruptedException {
        TTLCache<String, String> cache = new TTLCache<>(10, 200);
        cache.putValue("unit", "home");
        assertTrue(cache.contains("unit"));
        assertEquals("home", cache.getValue("unit"));

        // 300 ms is past the 200 ms time to live.
        Thread.sleep(300);

        assertNull(cache.getValue("unit"));
        assertEquals(0, cache.size());
    }

    @Test
    public void leastRecentlyUsedValueLeavesAFullCache() {
        TTLCache<String, String> cache = new TTLCache<>(2, 60000);
        cache.putValue("a", "1");
        cache.putValue("b", "2");
        // Reading a marks it as used, so b is the least recently used entry when c arrives in the
        // two-entry cache.
        cache.getValue("a");
        cache.putValue("c", "3");
        assertFalse(cache.contains("b"));
        assertEquals("1", cache.getValue("a"));
        assertEquals("3", cache.getValue("c"));
    }
}
