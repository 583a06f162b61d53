/*
 * Opens password recovery when clicked. A configuration flag chooses between the native recovery
 * screen and a web view loaded with the configured recovery URL.
 */
package com.telritec.mobile.news.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.PasswordRecoveryActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;

/**
 * Click listener for password recovery button
 *
 */
public class OnPasswordRecoveryClickListener implements View.OnClickListener {

    private Activity mActivity;

    public OnPasswordRecoveryClickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {

        if (AppConfigurator.isGeneralAccountNativePasswordRecoveryEnabled(mActivity)) {

            // The cast requires the stored activity to be an AbstractBaseActivity, whose
            // startActivity overload takes the screen's navigation type.
            Intent intent = new Intent(mActivity, PasswordRecoveryActivity.class);
            ((AbstractBaseActivity) mActivity).startActivity(intent, PasswordRecoveryActivity.NAVIGATION_TYPE);

        } else {

            // Prepare params
            Intent intent = new Intent(mActivity, WebViewActivity.class);
            Bundle bundle = new Bundle();
            // The URL goes under the extra.url key. This path passes no navigation type and uses
            // the plain startActivity below.
            bundle.putString("extra.url",
                    AppConfigurator.getServicesAccountPasswordRecoveryWebviewUrl(mActivity));

            // Go to web view activity
            intent.putExtras(bundle);
            mActivity.startActivity(intent);
        }
    }
}
