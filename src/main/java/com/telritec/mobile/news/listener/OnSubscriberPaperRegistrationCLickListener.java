/*
 * On click, opens the configured subscriber paper registration URL in a WebViewActivity, launched
 * through the host activity's navigation-aware startActivity.
 */
package com.telritec.mobile.news.listener;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;

/**
 * Listener for subscriber paper registration link
 *
 */
public class OnSubscriberPaperRegistrationCLickListener implements View.OnClickListener {

    private Activity mActivity;

    public OnSubscriberPaperRegistrationCLickListener(Activity activity) {
        mActivity = activity;
    }

    @Override
    public void onClick(View v) {

        // Prepare params
        Intent intent = new Intent(v.getContext(), WebViewActivity.class);
        Bundle bundle = new Bundle();
        // The URL is resolved from configuration on each click, not when the listener is built.
        bundle.putString("extra.url", AppConfigurator.getServicesAccountSubscriberPaperRegistrationUrl(mActivity));
        // The navigation type travels as the ordinal of PRESENT, so whoever reads this int must
        // map it back through the same enum order.
        bundle.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PRESENT.name()).ordinal());

        intent.putExtras(bundle);

        // Go to web view activity
        ((AbstractBaseActivity) mActivity).startActivity(intent, NavigationActivityType.PUSH);
    }
}
