/*
 * Handles an incoming link whose data contains "feedback" by composing a feedback email and
 * closing itself. onCreate requests the device identifier through a callback into mPushToken and
 * reads this app's PackageInfo. It passes both to IntentHelper.shareFeedbackByEmail.
 */
package com.telritec.mobile.news.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.helper.communication.IntentHelper;

public class FeedBackActivity extends AbstractBaseActivity {
    private String mPushToken;
    private PackageInfo mPackageInfo;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String dataString = getIntent().getDataString();

        // The callback writes mPushToken; the email step below reads whatever value the field
        // holds at that moment.
        AccengageManagerFactory.getInstance().getIDFV(getActivity(), pushToken -> mPushToken = pushToken);

        try {
            // If the lookup fails, the error is logged and mPackageInfo stays null when passed on.
            mPackageInfo = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0);
        } catch (final PackageManager.NameNotFoundException e) {
            Log.e(TAG, e.getMessage());
        }

        // Links without "feedback" leave this activity open without doing anything else.
        if ((dataString != null) && dataString.contains("feedback")) {
            IntentHelper.shareFeedbackByEmail(this, mPackageInfo, mPushToken);
            finish();
        }
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return null;
    }
}
