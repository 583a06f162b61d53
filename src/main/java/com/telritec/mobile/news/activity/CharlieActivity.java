/*
 * Fallback login screen that pairs an email/password form with a registration fragment. The login
 * button builds an SSOAuthentication from the two fields and starts a credential login through
 * AuthenticationHelper, with this activity as the callback. onFinished sends only request id 1
 * back to AuthenticationHelper.onLoginCallback, and onLoginSuccess then runs startCharlieProcess.
 * That method posts FinishesActivityMessageEvent so subscribed screens close, opens
 * WebViewActivity at the configured Charlie URL with the SSO cookie flag, and finishes this
 * screen. The ViewFlipper holds the form, plus a success view at child index 1 that
 * displaySuccessView switches to.
 */
package com.telritec.mobile.news.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.eventbus.FinishesActivityMessageEvent;
import com.telritec.mobile.news.fragment.CharlieRegistrationFragment;
import com.telritec.mobile.news.helper.ui.AuthenticationHelper;
import com.telritec.mobile.news.helper.ui.TextHelper;
import com.telritec.mobile.news.interfaces.IAuthenticationHelper;
import com.telritec.mobile.news.interfaces.manager.ISSOLogin;
import com.telritec.mobile.news.listener.OnPasswordRecoveryClickListener;
import com.telritec.mobile.news.listener.OnRememberMeCheckedChangeListener;
import com.telritec.mobile.news.listener.OnSubscriberPaperRegistrationCLickListener;
import com.telritec.mobile.news.manager.PreferencesManager;

import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

/**
 * Utilise en fallback lorsque l utilisateur n a pas correctement termine le processus de logs, c'est a dire s il a saisi un email et un mot de passe
 * correcte mais n est pas encore Charlie.
 */
public class CharlieActivity extends AbstractAdaptivePopupActivity implements ISSOLogin,
        IAuthenticationHelper {

    /**
     * Index of the success child in mViewFlipper, used by displaySuccessView.
     */
    public static final int VIEW_FLIPPER__SUCCESS = 1;

    private ViewFlipper mViewFlipper;
    private EditText mEditTextLogin;
    private EditText mEditTextPassword;
    /**
     * onTestingModeEnabled calls this fragment directly, so a fragment tagged
     * fragment__registration must be present.
     */
    private CharlieRegistrationFragment mRegistrationFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Most views are taken from getMainView(), the root that the adaptive popup parent
        // resolves.
        mViewFlipper = getMainView().findViewById(R.id.viewFlipper);

        View registrationView = findViewById(R.id.view_subscriberPaperRegistration);

        mEditTextLogin = getMainView().findViewById(R.id.editText_login_email);
        mEditTextPassword = getMainView().findViewById(R.id.editText_login_password);

        TextView passwordRecoveryTextView = getMainView().findViewById(R.id.textView_password_recovery);

        SwitchCompat switchRememberMe = getMainView().findViewById(R.id.switchCompat);

        Button buttonLogin = getMainView().findViewById(R.id.button_login);

        TextView faqTextView = getMainView().findViewById(R.id.TextViewCharlieFaq);

        // The FAQ link may be missing from the layout, so its text and click handler are only set
        // when it is found.
        if (faqTextView != null) {
            faqTextView.setText(APIUpgradeHelper.fromHtml(getString(R.string.charlieActivity_faq)));
            faqTextView.setOnClickListener(new OnFAQClickListener());
        }

        passwordRecoveryTextView.setOnClickListener(new OnPasswordRecoveryClickListener(this));

        //If custom servicesAccountSubscriberPaperRegistrationUrl not implmented, don't display subscriberPaperRegistrationUrl button
        if (!AppConfigurator.getServicesAccountSubscriberPaperRegistrationUrl(getActivity()).equals("0")) {
            registrationView.setVisibility(View.VISIBLE);
            registrationView.setOnClickListener(new OnSubscriberPaperRegistrationCLickListener(this));
        }

        // Remember-me is reset to true each time the screen is created; the switch listener can
        // change it afterwards.
        PreferencesManager.setPrefUserRememberMe(getActivity(), true);
        if (switchRememberMe != null) {
            switchRememberMe.setOnCheckedChangeListener(new OnRememberMeCheckedChangeListener(getActivity(), switchRememberMe));
        }

        buttonLogin.setOnClickListener(new OnLoginClickListener());

        mRegistrationFragment = getFragmentCharlieRegistration();

        KeyboardUtils.hideKeyboard(getActivity());
    }

    @Override
    public void onFinished(VolleyResult result) {
        // Results with any request id other than 1 are ignored.
        if (1 == result.getRequestId()) {
            AuthenticationHelper.onLoginCallback(getActivity(), this, result, getSupportFragmentManager());
        }

    }

    @Override
    public void onLoginSuccess() {
        // On successful login the success view is skipped and the Charlie web flow starts
        // directly.
        startCharlieProcess();
    }

    //region Overridden method

    @Override
    public void showProgress(int messageId) {
        showProgressDialog(messageId);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        if (isSmartphone()) {
            return NavigationActivityType.PUSH;
        } else {
            return NavigationActivityType.PRESENT;
        }
    }

    @Override
    protected void onTestingModeEnabled() {
        mRegistrationFragment.onTestingModeEnabled();
    }

    @Override
    public ActivityTheme getActivityTheme() {
        return ActivityTheme.DEFAULT;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        return R.layout.activity_charlie;
    }

    @Override
    public int getPopupLayoutResId() {
        return R.layout.include_popup_charlie;
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    @Override
    public int getActivityTitleResId() {
        // On n'a pas de label.
        return 0;
    }

    @Override
    public boolean hasPopupContentScrollView() {
        return true;
    }

    @Override
    public boolean hasPopupDefaultPadding() {
        return false;
    }

    //endregion

    // region MISC

    @Override
    public void displaySuccessCreated() {
        // rien de special a faire, car le login fait le go
    }

    @Override
    public void displaySuccessLinked() {
        // rien de special a faire, car le login fait le go
    }

    public void displaySuccessView(String userEmail) {
        // Throws a NullPointerException if getActivity() returns null, rather than continuing
        // without an activity.
        KeyboardUtils.hideKeyboard(Objects.requireNonNull(getActivity()));

        ((AbstractBaseActivity) getActivity()).hideBackPressedToolbar();

        TextView textViewUserEmail = getMainView().findViewById(R.id.textView_userEmail);

        // The email line starts hidden and is shown with the address only when the SSO
        // registration-success login option is enabled.
        textViewUserEmail.setVisibility(View.GONE);

        if (AppConfigurator.isGeneralAccountSSORegistrationSuccessLoginEnabled(getActivity())) {
            textViewUserEmail.setVisibility(View.VISIBLE);
            textViewUserEmail.setText(userEmail);
        }

        TextView textViewText = getMainView().findViewById(R.id.textView_text);
        // The message text is built from a string resource that includes the app website.
        TextHelper.setGroupNameDu(getActivity(), textViewText, R.string.includeRegistrationSuccess_text, getString(R.string.app_website));

        // Continue leads to the same web flow that a successful login starts.
        getMainView().findViewById(R.id.button_continue).setOnClickListener(v -> startCharlieProcess());

        Bundle params = new Bundle();
        params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__registration__success_view));
        params.putString(getString(R.string.analytics__registration__success_param__title), "Formulaire d'inscription confirmation");
        params.putString(getString(R.string.analytics__registration__success_param__url), "/inscription/confirmation");
        params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(getActivity()));
        // Sends a Firebase screen-view event with class, title, URL path and hostname, followed by
        // a separate GA view.
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);

        trackGAView(R.string.analytics__registration__success_view);

        // The flipper is switched last, after the success view has been filled in.
        mViewFlipper.setDisplayedChild(VIEW_FLIPPER__SUCCESS);
    }


    @Override
    public void displayLinkSocialAccount(String requestId, SSOAuthentication socialUser) {

    }

    private CharlieRegistrationFragment getFragmentCharlieRegistration() {
        return (CharlieRegistrationFragment) getSupportFragmentManager().findFragmentByTag(getString(R.string.fragment__registration));
    }


    private class OnFAQClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens InfoActivity at the configured FAQ URL, titled with the FAQ activity label.
            Intent intent = new Intent(v.getContext(), InfoActivity.class);
            intent.putExtra("extra.label", getString(R.string.activityTitle_faq));
            intent.putExtra("extra.url", AppConfigurator.getCharlieFAQ(v.getContext()));
            startActivity(intent, InfoActivity.NAVIGATION_TYPE);
        }
    }


    public void startCharlieProcess() {
        // Posting happens first, so that any subscribed screen, such as AuthenticationActivity,
        // closes before the web view opens.
        EventBus.getDefault().post(new FinishesActivityMessageEvent());
        {
            Intent intent = new Intent(CharlieActivity.this, WebViewActivity.class);
            intent.putExtra("extra.url", AppConfigurator.getServicesDiverseCharlieUrl(CharlieActivity.this));
            // valueOf(PUSH.name()) resolves back to PUSH, so the extra holds the ordinal of PUSH.
            intent.putExtra("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PUSH.name()).ordinal());
            // Utiliser seulement cas connectées Galeon.
            intent.putExtra("extra.has_sso_cookie", true);
            startActivity(intent, NavigationActivityType.PUSH);
            // This screen closes as well, leaving the web view on top.
            finish();
        }
    }

    private class OnLoginClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Credentials are taken from the fields as typed, with no check here for empty values.
            SSOAuthentication data = new SSOAuthentication();
            data.setEmail(mEditTextLogin.getText().toString());
            data.setPassword(mEditTextPassword.getText().toString());
            AuthenticationHelper.startLoginWithCredentials(getActivity(), CharlieActivity.this, CharlieActivity.this, data);

            // The login-start event is tracked after the request has been started, whatever its
            // outcome.
            trackFirebaseEvent(R.string.analytics__sso__event__loginStart, null);
        }
    }
    // endregion

}
