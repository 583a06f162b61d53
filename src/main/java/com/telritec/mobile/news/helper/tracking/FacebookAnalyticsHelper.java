/*
 * Sends Facebook app events through a static logger that init must create first; until then, or
 * without consent, or with an app id of "0", logEvent drops events silently.
 */
package com.telritec.mobile.news.helper.tracking;

import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.facebook.appevents.AppEventsLogger;

public class FacebookAnalyticsHelper {

    /**
     * Calling init again replaces this shared logger.
     */
    private static AppEventsLogger sTracker;

    public static void init(final Context context) {
        sTracker = AppEventsLogger.newLogger(context);
    }

    /**
     * Log Facebook analytics event.
     * @param params bundle of parameters
     */
    public static void logEvent(final Context context, final String eventName, final Bundle params) {
        if (DidomiManager.getInstance().hasConsent(DidomiManager.Vendor.FACEBOOK) && sTracker != null && !AppConfigurator.getSocialFacebookAppId(context).equals("0")) {
            sTracker.logEvent(eventName, params);
        }
    }
}
