/*
 * Checks LocatorManager.getLocation on an activity whose GPS provider is enabled in the shadow
 * location manager but which has no known position. The call must return null within a second, on
 * the main thread, instead of waiting for a fix, and must show the geolocation error toast.
 */
package com.telritec.mobile.common.manager;

import android.content.Context;
import android.location.LocationManager;

import androidx.appcompat.app.AppCompatActivity;

import com.telritec.mobile.utils.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocatorManagerTest {

    @Test
    public void locationWithoutAnyKnownFixIsRefusedAtOnceOnTheMainThread() {
        AppCompatActivity activity = Robolectric.setupActivity(AppCompatActivity.class);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        // The elapsed time is taken around the call alone, and the failure message carries the
        // measured milliseconds.
        long start = System.nanoTime();
        assertNull(LocatorManager.getLocation(activity));
        long millis = (System.nanoTime() - start) / 1_000_000;
        assertTrue(millis + " ms", millis < 1000);
        assertEquals(activity.getString(R.string.geolocation_error), ShadowToast.getTextOfLatestToast());
    }
}
