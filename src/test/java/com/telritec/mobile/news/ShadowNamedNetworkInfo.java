package com.telritec.mobile.news;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * Robolectric's networks have no type name, which a device's have and AppHelper.isNetworkConnection
 * reads from the app's start on: named here as a device names them (robolectric.properties).
 */
@Implements(NetworkInfo.class)
public class ShadowNamedNetworkInfo extends ShadowNetworkInfo {

    @RealObject
    private NetworkInfo mNetworkInfo;

    @Implementation
    protected String getTypeName() {
        return mNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
    }
}
