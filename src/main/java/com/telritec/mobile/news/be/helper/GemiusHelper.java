/*
 * Configures the Gemius audience SDK and sends full page-view events to it. init should run before
 * trackPage: it records the app name and versionName, turns SDK logging off, and sets the hit
 * collector host and the script identifier from AppConfigurator. trackPage then builds one
 * AudienceEvent per call. The event carries the fixed language and key values, the configured subs
 * value and the caller's section.
 */
package com.telritec.mobile.news.be.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.be.app.AppConfigurator;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.gemius.sdk.Config;
import com.gemius.sdk.audience.AudienceConfig;
import com.gemius.sdk.audience.AudienceEvent;
import com.gemius.sdk.audience.BaseEvent;

public class GemiusHelper {
    /**
     * Sent as the "key" extra parameter on every page view.
     */
    private static final String KEY = "mobile";
    /**
     * Sent as the "lan" extra parameter on every page view.
     */
    private static final String LAN = "FR";


    /**
     * Handed to AudienceConfig as the hit collector host in init.
     */
    private static final String SERVER = "https://gabe.hit.gemius.pl";
    private static String TAG = GemiusHelper.class.getSimpleName();

    /**
     * Initializes the Gemius audience SDK
     */
    public static void init(Context context) {
        try {
            // Flags 0 asks only for basic package info; if the lookup throws, the catch skips
            // every setting below, so logging, host and script identifier stay unset.
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            Config.setAppInfo(context.getString(R.string.app_name), pInfo.versionName);

            Config.setLoggingEnabled(false);
            AudienceConfig.getSingleton().setHitCollectorHost(SERVER);
            AudienceConfig.getSingleton().setScriptIdentifier(AppConfigurator.getAnalyticsGemiusIdentifier(context));
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }


    /**
     * The subs argument is sent as "section", while the "subs" parameter comes from
     * AppConfigurator; a null or empty argument sends nothing.
     */
    public static void trackPage(Context context, String subs) {
        if(!TextUtils.isEmpty(subs)) {
            AudienceEvent audienceEvent = new AudienceEvent(context);
            audienceEvent.setEventType(BaseEvent.EventType.FULL_PAGEVIEW);
            audienceEvent.addExtraParameter("lan", LAN);
            audienceEvent.addExtraParameter("key", KEY);
            audienceEvent.addExtraParameter("subs", AppConfigurator.getAnalyticsGemiusSubs(context));
            audienceEvent.addExtraParameter("section", subs);

            audienceEvent.sendEvent();
        }
    }

}
