/*
 * Sets up the Facebook SDK and its analytics after Didomi is ready, but only when article comments
 * are enabled in the app configuration. After that first setup, make does nothing.
 */
package com.telritec.mobile.news.manager.didomi.sdk;

import android.app.Application;
import android.content.Context;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.tracking.FacebookAnalyticsHelper;
import com.telritec.mobile.news.manager.FacebookManager;
import com.telritec.mobile.news.manager.didomi.DidomiManager;
import com.telritec.mobile.news.manager.didomi.IDidomi;

public class FacebookDidomiImpl extends IDidomi {

    /**
     * Kept because initializeSdk takes an Application, while make may get either an activity or
     * the application context.
     */
    private Application mApplication;

    public FacebookDidomiImpl(Application application) {
        this.mApplication = application;
    }

    @Override
    public DidomiManager.Vendor getVendor() {
        return DidomiManager.Vendor.FACEBOOK;
    }

    @Override
    public void make(Context context) {
        // When comments are disabled, the flag stays false, so each later make checks the setting
        // again.
        if (!instantiated) {
            // Check parameter
            if (AppConfigurator.isNewsArticleFacebookCommentsEnabled(context)) {
                // Set SDK
                FacebookManager.initializeSdk(mApplication);
                FacebookAnalyticsHelper.init(context);
                // Update flag
                instantiated = true;
            }
        }
    }

    @Override
    public boolean isRequired() {
        return false;
    }
}
