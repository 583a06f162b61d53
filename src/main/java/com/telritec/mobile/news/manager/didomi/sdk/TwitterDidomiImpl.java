/*
 * Starts the Twitter SDK with the configured consumer key and secret, but only when Twitter is
 * enabled in the app configuration. It is made only after Didomi is ready, and it does not depend
 * on consent.
 */
package com.telritec.mobile.news.manager.didomi.sdk;

import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;

public class TwitterDidomiImpl extends IDidomi {

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.TWITTER;
    }

    @Override
    public void make(Context context) {
        // The flag is set even when Twitter is disabled, so the enabled setting is read on the
        // first make only, and later calls never start the SDK.
        if (!instantiated) {
            // Check parameter
            if (AppConfigurator.isTwitterEnabled(context)) {
                // Set SDK
                Twitter.initialize(
                        new TwitterConfig.Builder(context)
                                .twitterAuthConfig(new TwitterAuthConfig(AppConfigurator.getSocialTwitterConsumerKey(context),
                                        AppConfigurator.getSocialTwitterConsumerSecret(context)))
                                .build());
            }
            // Update flag
            instantiated = true;
        }
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
