/*
 * Asks a user who signed in with a social account to link it to the account for the shown email,
 * laid out as a full screen or as a popup. newIntent puts the caller context, URL, login type and
 * email into extras, storing both enums as ordinals. getExtras restores them in onCreate and, when
 * one is missing or empty, finishes and opens the main news screen. The button sends the URL and
 * an SSOAuthentication built from the type and email to SSOManager.linkSocialAccount, with this
 * activity as callback; the displaySuccess methods then replace this screen with
 * SocialLoginSuccessActivity. Going back from the login-screen context opens
 * AuthenticationActivity.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.interfaces.manager.ISSOLogin;
import com.telritec.mobile.news.manager.SSOManager;

public class SocialLoginLinkActivity extends AbstractAdaptivePopupActivity implements ISSOLogin {

    public static String TAG = SocialLoginLinkActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    private static final String EXTRA__ACTIVITY_CONTEXT = "extra.activity_context";
    private static final String EXTRA__URL = "extra.url";
    private static final String EXTRA__SOCIAL_TYPE = "extra.social_type";
    private static final String EXTRA__EMAIL = "extra.email";

    private ActivityContext mActivityContext;
    private String mUrl;
    private SSOAuthentication.Type mLoginType;
    private String mEmail;

    /**
     * Both enums are stored by ordinal, so reordering ActivityContext or the login type enum
     * changes how intents are read back; neither enum argument may be null, since ordinal() is
     * called on it.
     */
    public static Intent newIntent(Context context, ActivityContext activityContext, String url, SSOAuthentication.Type loginType, String email) {
        Intent intent = new Intent(context, SocialLoginLinkActivity.class);
        intent.putExtra(EXTRA__ACTIVITY_CONTEXT, activityContext.ordinal());
        intent.putExtra(EXTRA__URL, url);
        intent.putExtra(EXTRA__SOCIAL_TYPE, loginType.ordinal());
        intent.putExtra(EXTRA__EMAIL, email);
        return intent;
    }

    @Override
    public int getActivityTitleResId() {
        return 0;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        return R.layout.activity_social_login_link;
    }

    @Override
    public int getPopupLayoutResId() {
        return R.layout.include_popup_social_login_link;
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getExtras();
        // getExtras may already have called finish through onError; returning here keeps the unset
        // fields below from being read.
        if (isFinishing())
            return;


        // text view
        ((TextView) getMainView().findViewById(R.id.textView)).setText(APIUpgradeHelper.fromHtml(getString(R.string.socialLoginLinkActivity_text, getString(R.string.app_group), mEmail, mLoginType.displayedName, getString(R.string.app_group))));

        // button
        SSOAuthentication sso = new SSOAuthentication();
        // The SSOAuthentication is built once per creation and captured by the click listener.
        sso.setType(mLoginType);
        sso.setEmail(mEmail);
        // Each click starts a new link request, whose outcome comes back through
        // displaySuccessLinked or displaySuccessCreated.
        getMainView().findViewById(R.id.button).setOnClickListener(v -> SSOManager.linkSocialAccount(v.getContext(), mUrl, sso, SocialLoginLinkActivity.this));

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Only the LOGIN_SCREEN context sends the user back to authentication, passing the MENU
        // context as an ordinal; REGISTER_WALL just closes.
        if (ActivityContext.LOGIN_SCREEN == mActivityContext) {
            Intent intent = new Intent(this, AuthenticationActivity.class);
            intent.putExtra("extra.authentication_context", AuthenticationActivity.AuthenticationContext.valueOf(AuthenticationActivity.AuthenticationContext.MENU.name()).ordinal());
            startActivity(intent, NavigationActivityType.PUSH);
        }
    }

    @Override
    public void onFinished(VolleyResult volleyResult) {

    }

    @Override
    public void displayLinkSocialAccount(String url, SSOAuthentication sso) {

    }

    @Override
    public void displaySuccessLinked() {
        // finish runs before the success screen starts, so going back from that screen does not
        // return here.
        finish();
        startActivity(SocialLoginSuccessActivity.newIntent(getActivity(), SocialLoginSuccessActivity.AccountStatus.LINKED), SocialLoginSuccessActivity.NAVIGATION_TYPE);
    }

    @Override
    public void displaySuccessCreated() {
        finish();
        startActivity(SocialLoginSuccessActivity.newIntent(getActivity(), SocialLoginSuccessActivity.AccountStatus.CREATED), SocialLoginSuccessActivity.NAVIGATION_TYPE);
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        // Returns PUSH when isSmartphone() is true and PRESENT otherwise.
        return isSmartphone() ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT;
    }

    @Override
    public ActivityTheme getActivityTheme() {
        return ActivityTheme.DEFAULT;
    }

    // ############################################
    // # [Abstract] AbstractAdaptivePopupActivity
    // ############################################

    @Override
    public boolean hasPopupContentScrollView() {
        return true;
    }

    @Override
    public boolean hasPopupDefaultPadding() {
        return false;
    }

    // ############################################
    // # enum
    // ############################################

    public enum ActivityContext {
        LOGIN_SCREEN, REGISTER_WALL;
    }

    // ############################################
    // # Methods
    // ############################################

    public void getExtras() {
        Bundle extras = getIntent().getExtras();
        // EXTRA__ACTIVITY_CONTEXT is not part of this check; when it is absent, getInt returns 0,
        // which reads as LOGIN_SCREEN.
        if (extras == null || !extras.containsKey(EXTRA__URL) || !extras.containsKey(EXTRA__SOCIAL_TYPE) || !extras.containsKey(EXTRA__EMAIL)) {
            onError();
            return;
        }

        mActivityContext = ActivityContext.values()[extras.getInt(EXTRA__ACTIVITY_CONTEXT)];
        mUrl = extras.getString(EXTRA__URL);
        // An ordinal outside the enum's range throws ArrayIndexOutOfBoundsException here.
        mLoginType = SSOAuthentication.Type.values()[extras.getInt(EXTRA__SOCIAL_TYPE)];
        mEmail = extras.getString(EXTRA__EMAIL);

        // An empty URL or email counts as missing, so it also ends on the main news screen.
        if (TextUtils.isEmpty(mUrl) || mLoginType == null || TextUtils.isEmpty(mEmail))
            onError();
    }

    /**
     * Closes this screen and opens the main news activity in its place.
     */
    private void onError() {
        finish();
        AppHelper.displayMainNewsActivity(getActivity());
    }
}
