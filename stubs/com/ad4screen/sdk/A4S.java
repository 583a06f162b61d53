// Stand-in for the Accengage (ad4screen) push SDK, written for this project from its callers.
// It is not the vendor's code. No push service is behind it: it keeps the device's profile, its
// push list subscriptions and its switches in memory, and gives the device a generated id.
package com.ad4screen.sdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.ad4screen.sdk.service.modules.profile.DeviceInformation;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class A4S {

    private static final String TAG = "A4S";
    private static final String PREFS = "a4s_standin";
    private static A4S sInstance;
    private static boolean sTrackingEnabled;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Map<String, Object> mProfile = new LinkedHashMap<>();
    private final Set<String> mLists = new LinkedHashSet<>();
    private boolean mPushEnabled = true;
    private boolean mPushNotificationLocked;
    private boolean mInAppDisplayLocked;

    public interface Callback<T> {
        void onResult(T result);

        void onError(int code, String message);
    }

    private A4S(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized A4S get(Context context) {
        if (sInstance == null) {
            sInstance = new A4S(context);
        }
        return sInstance;
    }

    public static void enableTracking(Context context) {
        sTrackingEnabled = true;
    }

    /**
     * Merges the fields into a profile held only in memory and logs it, where the Accengage SDK
     * sends profile updates to its servers; nothing here leaves the device, whether or not
     * tracking is on.
     */
    public synchronized void updateDeviceInformation(DeviceInformation deviceInformation) {
        mProfile.putAll(deviceInformation.getValues());
        Log.d(TAG, "profile: " + mProfile + (sTrackingEnabled ? "" : " (tracking off)"));
    }

    public void setPushNotificationLocked(boolean locked) {
        mPushNotificationLocked = locked;
    }

    public void setPushEnabled(boolean enabled) {
        mPushEnabled = enabled;
    }

    public void setInAppDisplayLocked(boolean locked) {
        mInAppDisplayLocked = locked;
    }

    public void subscribeToLists(StaticList... lists) {
        subscribeToLists(Arrays.asList(lists));
    }

    /**
     * List ids are only added to an in-memory set, so subscriptions are lost when the process
     * ends, unlike the Accengage SDK, which registers them with its service.
     */
    public synchronized void subscribeToLists(List<StaticList> lists) {
        for (StaticList list : lists) {
            mLists.add(list.getListId());
        }
        Log.d(TAG, "subscribed lists: " + mLists);
    }

    public void unsubscribeFromLists(StaticList... lists) {
        unsubscribeFromLists(Arrays.asList(lists));
    }

    public synchronized void unsubscribeFromLists(List<StaticList> lists) {
        for (StaticList list : lists) {
            mLists.remove(list.getListId());
        }
        Log.d(TAG, "subscribed lists: " + mLists);
    }

    public void getA4SId(Callback<String> callback) {
        deliver(callback, installationId("a4s_id"));
    }

    public void getIDFV(Callback<String> callback) {
        deliver(callback, installationId("idfv"));
    }

    /** An id made once per installation and kept in the app's preferences. */
    private synchronized String installationId(String key) {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(key, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(key, id).apply();
        }
        return id;
    }

    private <T> void deliver(final Callback<T> callback, final T result) {
        mHandler.post(() -> callback.onResult(result));
    }
}
