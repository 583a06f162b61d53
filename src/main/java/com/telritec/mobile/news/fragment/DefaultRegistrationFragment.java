package com.telritec.mobile.news.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.MarketingSingleSubscriptionActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.factory.builder.NavigationFactory;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.ui.TextHelper;
import com.telritec.mobile.news.manager.PreferencesManager;

import java.util.Objects;

/**
 * <p>
 * DefaultRegistrationFragment is an extension of {@link AbstractRegistrationFragment} providing basic display grid for registering a user.
 * </p>
 * <p>
 * At the end of the registration the user is switched to a simple registration-success view.<br>
 * If the user logged in with Facebook with an existing account, it redirects directly, falling back to the marketing page through
 * {@link com.telritec.mobile.news.helper.app.AppHelper#getMarketingActivity}
 * </p>
 *
 */
public class DefaultRegistrationFragment extends AbstractRegistrationFragment {

    /**
     * onSuccessRegistration view flipper key.
     */
    public static final int VIEW_FLIPPER__SUCCESS = 1;
    /**
     * Main view using view flipper to display default origin view and success view after registration.
     */
    private ViewFlipper mViewFlipper;

    /**
     * Create a new instance of {@link DefaultRegistrationFragment}
     *
     * @return new {@link DefaultRegistrationFragment} instance.
     */
    public static DefaultRegistrationFragment newInstance() {
        return new DefaultRegistrationFragment();
    }

    @Override
    int getLayoutResId() {
        return R.layout.include_registration;
    }

    @Override
    void configureView() {
        // The flipper must be bound here, before displaySuccessView() or isSuccessViewDisplayed()
        // runs, because both dereference it.
        mViewFlipper = (ViewFlipper) mMainView.findViewById(R.id.viewFlipper);

        // This button sits on the success view and runs the same redirect that the Facebook path
        // runs straight away.
        mMainView.findViewById(R.id.button_continue).setOnClickListener(v -> redirect());

        // Set texts.
        TextHelper.setAppName(getLifecycleActivity(), (TextView) mMainView.findViewById(R.id.textView_title), R.string.includeRegistrationForm_title, null);
        TextHelper.setGroupNameDu(getLifecycleActivity(), (TextView) mMainView.findViewById(R.id.textView_text1), R.string.includeRegistrationForm_text1, null);
    }

    /**
     * Display onSuccessRegistration view.
     */
    @Override
    void displaySuccessView() {
        //hide keyboard
        KeyboardUtils.hideKeyboard(Objects.requireNonNull(getLifecycleActivity()));
        // If we log with facebook and we have an existing account
        // there is no impact and we continue without any message.
        if (mHasLoggedWithFacebookWithExistingAccount) {
            // An existing Facebook account skips the success view and the analytics, so the
            // flipper stays on its first child.
            redirect();
        } else {

            //remove back toolbar
            ((AbstractBaseActivity) getLifecycleActivity()).hideBackPressedToolbar();

            // Set register success message.

            TextView textViewUserMail = (TextView) mMainView.findViewById(R.id.textView_userEmail);
            // The email line is hidden first and shown again only when the configuration flag is
            // on, so a repeated call never leaves a stale value visible.
            textViewUserMail.setVisibility(View.GONE);
            if (AppConfigurator.isGeneralAccountSSORegistrationSuccessLoginEnabled(getLifecycleActivity())) {
                textViewUserMail.setVisibility(View.VISIBLE);
                // This throws if the email input layout has no EditText attached.
                textViewUserMail.setText(Objects.requireNonNull(mTextInputLayoutEmail.getEditText()).getText());
            }

            // The app_website string is passed as the format argument for the success text.
            TextHelper.setGroupNameDu(getLifecycleActivity(), (TextView) mMainView.findViewById(R.id.textView_text), R.string.includeRegistrationSuccess_text, getString(R.string.app_website));

            //Google Analytics tracking + firebase tracking
            //firebase
            Bundle bundle = new Bundle();
            bundle.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__registration__success_view));
            bundle.putString(getString(R.string.analytics__registration__success_param__title), "Formulaire d'inscription confirmation");
            bundle.putString(getString(R.string.analytics__registration__success_param__url), "/inscription/confirmation");
            bundle.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(getLifecycleActivity()));
            // Analytics are sent only on the non-Facebook path, once for each time the success
            // view is displayed.
            trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, bundle);

            //GA
            trackGAView(R.string.analytics__registration__success_view);

            // Set visible message view
            mViewFlipper.setDisplayedChild(VIEW_FLIPPER__SUCCESS);
        }
    }

    public boolean isSuccessViewDisplayed() {
        // This is true only after setDisplayedChild(VIEW_FLIPPER__SUCCESS); it throws if
        // configureView() has not run yet.
        return VIEW_FLIPPER__SUCCESS == mViewFlipper.getDisplayedChild();
    }

    /**
     * Redirect user to marketing activity.
     */
    private void redirect() {
        // Usual navigation management
        if (!NavigationFactory.getInstance().onRegistered(getLifecycleActivity())) {
            // onRegistered() returning false means the navigation factory did not handle it, so
            // the marketing activity is opened as the fallback.
            startActivity(AppHelper.getMarketingActivity(getLifecycleActivity(), true), MarketingSingleSubscriptionActivity.NAVIGATION_TYPE);
        }
    }

}
