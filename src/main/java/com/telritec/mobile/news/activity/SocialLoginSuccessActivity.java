/*
 * Confirms a social login that either created or linked an account, laid out as a full screen or
 * as a popup. getExtras reads the status ordinal that newIntent stored, and onCreate picks the
 * success text from it, filling it with the group name and the stored user's email and login type.
 * A ViewFlipper then shows either a subscription offer, when SSOManager reports no full access, or
 * a continue button. The account button opens account management. Going back opens the main news
 * screen.
 */
package com.telritec.mobile.news.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.communication.IntentHelper;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;

import java.util.Objects;

public class SocialLoginSuccessActivity extends AbstractAdaptivePopupActivity {

    public static String TAG = SocialLoginSuccessActivity.class.getSimpleName();

    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    private static final String EXTRA__ACCOUNT_STATUS = "extra.account_status";

    private AccountStatus mAccountStatus;

    /**
     * Passed in intents by ordinal, so the order of the constants is part of the intent format.
     */
    public enum AccountStatus {CREATED, LINKED}

    public static Intent newIntent(Context context, AccountStatus accountStatus) {
        Intent intent = new Intent(context, SocialLoginSuccessActivity.class);
        intent.putExtra(EXTRA__ACCOUNT_STATUS, accountStatus.ordinal());
        return intent;
    }

    @Override
    public int getActivityTitleResId() {
        return 0;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        return R.layout.activity_social_login_success;
    }

    @Override
    public int getPopupLayoutResId() {
        return R.layout.include_popup_social_login_success;
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run first, because the choice of text below depends on mAccountStatus.
        getExtras();

        // text view
        int mRedId = R.string.socialLoginSuccessActivity_successLinked;
        // The linked text is the default and CREATED replaces it; for example, an extra of 0 gives
        // the created text.
        if (AccountStatus.CREATED == mAccountStatus) {
            mRedId = R.string.socialLoginSuccessActivity_successCreated;
        }
        ((TextView) getMainView().findViewById(R.id.textView_success)).setText(APIUpgradeHelper.fromHtml(getString(mRedId, getString(R.string.app_group), UserManager.getEmail(this), UserManager.getLoginType(this).displayedName)));

        // button
        getMainView().findViewById(R.id.button_account).setOnClickListener(view -> {
            // Opens account management and closes this screen, so going back does not return to
            // it.
            IntentHelper.displayManageAccount(getActivity());
            getActivity().finish();
        });

        // subscription or close
        ViewFlipper viewFlipper = (ViewFlipper) getMainView().findViewById(R.id.viewFlipper);

        if (!SSOManager.hasFullAccess(this)) {
            // Child 0 holds the subscription offer and child 1 the continue button, as indices
            // into the ViewFlipper's children in layout order.
            viewFlipper.setDisplayedChild(0);
            // subscription title
            TextView mSubscriptionTitle = (TextView) getMainView().findViewById(R.id.textView_subscription_title);
            // subscription description
            TextView mSubscriptionText = (TextView) getMainView().findViewById(R.id.textView_subscription_text);
            // set
            mSubscriptionTitle.setText(getString(R.string.socialLoginSuccessActivity_subscription_title, getString(R.string.app_group)));
            // The subscription button opens the marketing activity returned by AppHelper, passing
            // false, with that activity's navigation type.
            mSubscriptionText.setText(getString(R.string.socialLoginSuccessActivity_subscription_text, getString(R.string.app_group)));
            // subscription button
            getMainView().findViewById(R.id.button_subscription).setOnClickListener(view -> startActivity(AppHelper.getMarketingActivity(getActivity(), false), MarketingSingleSubscriptionActivity.NAVIGATION_TYPE));
        } else {
            // With full access there is nothing to offer, so only the continue button shows, and
            // it closes the screen.
            viewFlipper.setDisplayedChild(1);
            // button
            getMainView().findViewById(R.id.button_continue).setOnClickListener(view -> getActivity().finish());
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The main news screen is opened after the default back handling has finished this screen.
        AppHelper.displayMainNewsActivity(getActivity());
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
    // # Methods
    // ############################################

    public void getExtras() {
        // Throws NullPointerException when the intent has no extras; a missing key reads as 0,
        // which is CREATED, and an ordinal out of range throws ArrayIndexOutOfBoundsException.
        mAccountStatus = AccountStatus.values()[Objects.requireNonNull(getIntent().getExtras()).getInt(EXTRA__ACCOUNT_STATUS)];
    }
}
