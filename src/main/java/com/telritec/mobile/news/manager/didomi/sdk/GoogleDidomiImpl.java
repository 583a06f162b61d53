/*
 * Starts Firebase and Google Analytics when setFactories runs, because isRequired returns true.
 * Setup runs once, but each make reapplies the consent-based settings, so both the first run and
 * every consent change update them.
 */
package com.telritec.mobile.news.manager.didomi.sdk;

import android.content.Context;

import com.telritec.mobile.common.helper.analytics.FirebaseAnalyticsHelper;
import com.telritec.mobile.common.helper.analytics.GoogleAnalyticsHelper;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;

public class GoogleDidomiImpl extends IDidomi {

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.GOOGLE;
    }

    @Override
    public void make(Context context) {
        if (!instantiated) {
            // Set SDK
            FirebaseAnalyticsHelper.init(context);
            GoogleAnalyticsHelper.init(context, AppConfigurator.getAnalyticsGoogleAnalyticsTrackingId(context));

            // Update flag
            instantiated = true;
        }
        // Update the consents
        FirebaseAnalytics.getInstance(context).setUserProperty("allow_personalized_ads", hasConsent() ? "true" : "false");
        // hasConsent is checked again for each setting. With no consent, personalised ads are set
        // to "false", performance collection is off, the IP is anonymised and advertising-id
        // collection is off. With consent, each of these is reversed.
        FirebasePerformance.getInstance().setPerformanceCollectionEnabled(hasConsent());
        GoogleAnalyticsHelper.getTracker().setAnonymizeIp(!hasConsent());
        GoogleAnalyticsHelper.getTracker().enableAdvertisingIdCollection(hasConsent());
    }

    @Override
    public boolean isRequired() {
        return true;
    }
}
