package com.telritec.mobile.common.manager;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telritec.mobile.utils.R;

import java.util.List;

/**
 * Static helper that shares one LocationManager, one listener and one stored location across all
 * callers.
 */
public class LocatorManager {

    private static Location mLocation;
    private static LocationManager mLocationManager;
    private static String mBestProvider;
    private static LocationListener mLocationListener;

    /**
     * Get last know location from GPS.
     *
     * @param activity
     * @return location or null if GPS not activated.
     */
    public static Location getLocation(final AppCompatActivity activity) {
        // Kept from the first activity that calls in.
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) activity.getSystemService(activity.LOCATION_SERVICE);
        }
        if (canGetLocation(activity)) {
            if (mLocationListener == null) {
                mLocationListener = new OnGetLocationListener();
            }
            // The caller is the main thread (it shows the toast and dialog), so nothing waits
            // here: the most accurate last known fix is read once, and its provider recorded
            // in mBestProvider.
            if (!isGpsInitialized()) {
                mLocation = getLastKnownLocation();
            }
            if (!TextUtils.isEmpty(mBestProvider)) {
                // Updates arrive at most every 2000 ms or after 20 m of movement. The listener
                // stores each one as the location returned by later calls.
                mLocationManager.requestLocationUpdates(mBestProvider,
                        2*1000,
                        20,
                        mLocationListener);
            } else {
                // No provider has a last known fix.
                Toast.makeText(activity, activity.getString(R.string.geolocation_error), Toast.LENGTH_LONG).show();
            }
        }
        // When providers are off, this is the previously stored location, or null on the first
        // call.
        return mLocation;
    }

    public static void unregisterLocationListener() {
        if (mLocationListener != null) {
            // The listener is only set after getLocation has created the manager.
            mLocationManager.removeUpdates(mLocationListener);
        }
    }

    private static boolean isGpsInitialized() {
        return !TextUtils.isEmpty(mBestProvider);
    }

    /**
     * Check if GPS can be activated on device.
     */
    private static boolean canGetLocation(AppCompatActivity activity) {
        boolean gpsProvider = mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkProvider = mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        // Either provider is enough. With both off, the user is prompted and the caller gets
        // false.
        if (gpsProvider || networkProvider) {
            return true;
        } else {
            // Activate GPS
            displayDialogActivateGps(activity);
            return false;
        }
    }

    // Shows the location popup message
    private static void displayDialogActivateGps(final AppCompatActivity activity) {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.message__geolocation__activate)
                .setPositiveButton(R.string.action_ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Launch settings, allowing user to make a change
                                Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                activity.startActivity(i);
                            }
                        })
                .setNegativeButton(R.string.action_cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Dismiss the dialog
                                dialog.cancel();
                            }
                        }).setCancelable(true).show();
    }

    private static Location getLastKnownLocation() {
        Location bestResult = null;
        List<String> matchingProviders = mLocationManager.getProviders(true);
        for (String provider: matchingProviders) {
            Location location = mLocationManager.getLastKnownLocation(provider);
            if (location != null) {
                // A lower accuracy value means a tighter radius, so that fix is preferred.
                if (bestResult == null || location.getAccuracy() < bestResult.getAccuracy()) {
                    bestResult = location;
                    mBestProvider = location.getProvider();
                }
            }
        }
        return bestResult;
    }

    private static class OnGetLocationListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            mLocation = location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    }

}
