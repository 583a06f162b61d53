/*
 * Shows the SSO account-update page in the base WebViewActivity, pushed as a navigation and with
 * the has_sso_cookie extra set. On destroy it asks SSOManager to fetch the profile again. The back
 * button opens the main news activity before the default back handling runs.
 */
package com.telritec.mobile.news.activity;

import android.os.Bundle;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.manager.SSOManager;

public class ProfileActivity extends WebViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras go into the intent before super.onCreate so the base class can read them; the
        // navigation type travels as an enum ordinal.
        final Bundle extras = new Bundle();
        extras.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PUSH.name()).ordinal());
        extras.putBoolean("extra.has_sso_cookie", true);
        getIntent().putExtras(extras);

        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        SSOManager.getProfile(this, null);
        super.onDestroy();
    }

    @Override
    protected String getUrl() {
        return String.format("%s%s", AppConfigurator.getServiceSSOUpdateAccountUrl(this), "?popup=validation&webview=1");
    }

    @Override
    public void onBackPressed() {
        AppHelper.displayMainNewsActivity(this);
        super.onBackPressed();
    }
}
