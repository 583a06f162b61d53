/*
 * Static accessors that read Gemius analytics and Outbrain advertising settings from the app's
 * resources through the given Context, re-reading the resource on every call, while the base
 * configurator's statics stay reachable through this subclass.
 */
package com.telritec.mobile.news.be.app;

import android.content.Context;

import com.telritec.mobile.news.be.R;

public class AppConfigurator extends com.telritec.mobile.news.app.AppConfigurator {

    // Gemius
    public static String getAnalyticsGemiusSubs(Context context) {
        // Gemius values are plain string resources; a missing resource id throws
        // Resources.NotFoundException rather than returning null.
        return context.getString(R.string.conf__analytics__gemius__subs);
    }
    public static String getAnalyticsGemiusIdentifier(Context context) {
        return context.getString(R.string.conf__analytics__gemius__identifier);
    }

    // Outbrain
    public static boolean isAdvertisingOutbrainEnabled(Context context) {return context.getResources().getBoolean(R.bool.conf__advertising__outbrain__ENABLED);}
    public static String getAdvertisingOutbrainAppKey(Context context) {
        return context.getString(R.string.conf__advertising__outbrain__appKey);
    }
    /**
     * Smartphone and tablet widget ids are separate string resources, and the caller chooses which
     * one applies; the enabled flag above is the only boolean resource here.
     */
    public static String getAdvertisingOutbrainWidgetIdSmartphone(Context context) {
        return context.getString(R.string.conf__advertising__outbrain__widgetIdSmartphone);
    }
    public static String getAdvertisingOutbrainWidgetIdTablet(Context context) {
        return context.getString(R.string.conf__advertising__outbrain__widgetIdTablet);
    }


}
