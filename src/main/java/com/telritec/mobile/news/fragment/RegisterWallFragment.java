/*
 * Shows a register wall over an article and drives it from the sign-up form to one of several info
 * panels. A ViewFlipper holds the form as child 0 and a shared info panel as child 1. displayBloc
 * picks the child and fills it, either from the fragment arguments or from EventBus messages. The
 * form runs register(), which sends an SSO registration. onFinished routes its result to
 * onRegisteredCallback, which on success logs in with the same credentials. The login result then
 * moves the wall to the success panel. The fields mEmail, mSwitchOptIns and mArticle carry state
 * between these steps.
 */
package com.telritec.mobile.news.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.util.FormUtils;
import com.telritec.mobile.common.widget.FontTextView;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.InfoActivity;
import com.telritec.mobile.news.activity.MarketingSingleSubscriptionActivity;
import com.telritec.mobile.news.activity.PasswordRecoveryActivity;
import com.telritec.mobile.news.activity.SocialLoginLinkActivity;
import com.telritec.mobile.news.activity.SocialLoginSuccessActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.RegistrationOptIn;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.entity.SSORegistration;
import com.telritec.mobile.news.entity.dpi.DPIArticle;
import com.telritec.mobile.news.eventbus.ReadMoreDetectedMessageEvent;
import com.telritec.mobile.news.eventbus.RegisterWallBlocTypeMessageEvent;
import com.telritec.mobile.news.eventbus.RegisterWallSuccessMessageEvent;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.helper.ui.AuthenticationHelper;
import com.telritec.mobile.news.helper.ui.TextHelper;
import com.telritec.mobile.news.interfaces.IAuthenticationHelper;
import com.telritec.mobile.news.interfaces.manager.ISSO;
import com.telritec.mobile.news.interfaces.manager.ISSOLogin;
import com.telritec.mobile.news.interfaces.manager.ISocialLoginManager;
import com.telritec.mobile.news.manager.FacebookManager;
import com.telritec.mobile.news.manager.RegisterWallManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;
import com.facebook.CallbackManager;
import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;

public class RegisterWallFragment extends AbstractBaseFragment implements ISSO, ISSOLogin, ISocialLoginManager, IAuthenticationHelper {
    public static String TAG = RegisterWallFragment.class.getSimpleName();

    /**
     * Argument key for the bloc type, which is stored as the enum ordinal and read back through
     * BlocType.values().
     */
    private static final String ARG__BLOC_TYPE = "arg.bloc_type";
    private static final String ARG__ARTICLE = "arg.article";
    private static final String EMAIL_REGEX = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";
    /**
     * Minimum password length handed to FormUtils.validateString in validatePassword.
     */
    private static final int PASSWORD_MIN_CHARACTERS = 8;

    /**
     * Source article. Its id goes into the posted success events and its URL and title into the
     * analytics parameters.
     */
    private DPIArticle mArticle;
    private View mMainView;
    private TextInputLayout mTextInputLayoutEmail;
    private TextInputLayout mTextInputLayoutPassword;
    private TextInputLayout mTextInputLayoutFirstName;
    private TextInputLayout mTextInputLayoutPostalCode;
    private RadioGroup mRadioGroupGender;
    private AppCompatCheckBox mCheckBoxCGU;
    /**
     * Created only in configureButtonFacebookLogin, and fed activity results by onActivityResult.
     */
    private CallbackManager mFacebookCallbackManager;
    /**
     * The same opt-in objects the checkboxes write into, so register() sends the user's current
     * choices.
     */
    private List<RegistrationOptIn> mSwitchOptIns = new ArrayList<>();
    private View mButtonAuthenticate;

    // Views
    private AppCompatTextView mTextViewTitle;
    private AppCompatTextView mTextViewSubTitle;
    private AppCompatTextView mTextViewInfoTitle;
    private AppCompatTextView mTextViewInfoContent;
    private AppCompatButton mButtonInfo;
    private AppCompatTextView mTextViewInfoPassword;
    private AppCompatTextView mTextViewCGU;
    private AppCompatTextView mTextViewGenderError;
    private AppCompatTextView mTextViewGDPR;
    private AppCompatButton mButtonRegister;
    private ViewFlipper mViewFlipper;

    // State
    private String mEmail;

    /**
     * Each constant maps to a ViewFlipper child in displayBloc: REGISTRATION_FORM to child 0 and
     * every other constant to child 1. Reordering the constants changes what stored ordinals
     * decode to.
     */
    public enum BlocType {
        REGISTRATION_FORM,
        REGISTRATION_SUCCESS,
        EMAIL_UNVALIDATED,
        EMAIL_SEND,
        EXISTING_ACCOUNT
    }

    /**
     * The type round-trips through its ordinal. For example, EMAIL_SEND is stored as 3 and
     * initArgs reads back values()[3].
     */
    public static RegisterWallFragment newInstance(BlocType type, DPIArticle article) {
        RegisterWallFragment fragment = new RegisterWallFragment();
        Bundle arguments = new Bundle();
        arguments.putInt(ARG__BLOC_TYPE, BlocType.valueOf(type.name()).ordinal());
        arguments.putParcelable(ARG__ARTICLE, article);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Runs from onCreateView after every view is bound, because displayBloc fills those views.
     * With no arguments the success panel is shown.
     */
    private void initArgs() {
        if(getArguments() != null) {
            mArticle = getArguments().getParcelable(ARG__ARTICLE);
            displayBloc(BlocType.values()[getArguments().getInt(ARG__BLOC_TYPE)]);
        } else {
            displayBloc(BlocType.REGISTRATION_SUCCESS);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The flipper, the form and the info panel all come from this one layout, so every later
        // findViewById searches mMainView.
        mMainView = APIUpgradeHelper.inflate(inflater, R.layout.fragment_register_wall, container);

        // Views
        mViewFlipper = mMainView.findViewById(R.id.viewFlipper);
        mTextViewTitle = mMainView.findViewById(R.id.textView_title);
        mTextViewSubTitle = mMainView.findViewById(R.id.textView_subtitle);
        mTextInputLayoutEmail = mMainView.findViewById(R.id.textInputLayout_email);
        mTextInputLayoutPassword = mMainView.findViewById(R.id.textInputLayout_password);
        mTextInputLayoutFirstName = mMainView.findViewById(R.id.textInputLayout_firstName);
        mTextInputLayoutPostalCode = mMainView.findViewById(R.id.textInputLayout_postal_code);
        mRadioGroupGender = mMainView.findViewById(R.id.radioGroup_gender);
        mCheckBoxCGU = mMainView.findViewById(R.id.checkbox_cgu);
        mTextViewCGU = mMainView.findViewById(R.id.textView_cgu);
        mTextViewGenderError = mMainView.findViewById(R.id.textView_gender_error);
        mTextViewGDPR = mMainView.findViewById(R.id.textView_gdpr);
        mButtonRegister = mMainView.findViewById(R.id.button_register);

        mButtonAuthenticate = mMainView.findViewById(R.id.button_authenticate);
        mTextViewInfoTitle = mMainView.findViewById(R.id.textView_title_info);
        mTextViewInfoContent = mMainView.findViewById(R.id.textView_text);
        mTextViewInfoPassword = mMainView.findViewById(R.id.textView_passwordForgotten);
        mButtonInfo = mMainView.findViewById(R.id.button);

        // Init args
        initArgs();

        return mMainView;
    }

    /**
     * Registration in onStart and removal in onStop mean bloc changes posted on the bus reach the
     * fragment only while it is started.
     */
    @CallSuper
    @Override
    public void onStart() {
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @CallSuper
    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Passes results on to the Facebook callback manager so that a Facebook login started from
     * this screen can complete.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFacebookCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Lets other components switch the visible bloc, which also reruns that bloc's setup and event
     * posting.
     */
    @Subscribe
    public void onMessageEvent(RegisterWallBlocTypeMessageEvent event) {
        displayBloc(event.getBlocType());
    }

    /**
     * Dispatches by request id: 5 goes to the registration handler and 1 to the login handler.
     * onLoginSuccess builds its own result with id 1 so that it follows the same login path.
     */
    @Override
    public void onFinished(VolleyResult pResult) {
        if (5 == pResult.getRequestId()) {
            onRegisteredCallback(pResult);
        }

        else if (1 == pResult.getRequestId()) {
            onLoginCallback(pResult);
        }
    }

    @Override
    public void displayLinkSocialAccount(@NonNull String socialId, @NonNull SSOAuthentication module) {
        startActivity(SocialLoginLinkActivity.newIntent(getLifecycleActivity(), SocialLoginLinkActivity.ActivityContext.REGISTER_WALL, socialId, module.getType(), module.getEmail()), SocialLoginLinkActivity.NAVIGATION_TYPE);

    }

    @Override
    public void displaySuccessLinked() {
        startActivity(SocialLoginSuccessActivity.newIntent(getLifecycleActivity(), SocialLoginSuccessActivity.AccountStatus.LINKED), SocialLoginSuccessActivity.NAVIGATION_TYPE);
    }

    @Override
    public void displaySuccessCreated() {
        startActivity(SocialLoginSuccessActivity.newIntent(getLifecycleActivity(), SocialLoginSuccessActivity.AccountStatus.CREATED), SocialLoginSuccessActivity.NAVIGATION_TYPE);
    }

    @Override
    public void onGetSocialLogin(@NonNull SSOAuthentication.Type type, @NonNull JSONObject data) {

    }

    /**
     * Passes this fragment as both the SSO and the progress listener, so the social login reports
     * back through onFinished and showProgress.
     */
    @Override
    public void onGetSocialToken(@NonNull SSOAuthentication authentication) {
        AuthenticationHelper.startLoginWithSocialAccount(getLifecycleActivity(), this, this, authentication, null);
    }

    /**
     * Turns a successful social login into a SUCCESS result with id 1, which makes onLoginCallback
     * hide progress and show the registration success panel.
     */
    @Override
    public void onLoginSuccess() {
        onLoginCallback(new VolleyResult(getLifecycleActivity(), 1, VolleyResult.Status.SUCCESS));
    }

    @Override
    public void showProgress(int pMessage) {
        showProgressDialog(pMessage);
    }

    @Override
    public void hideProgress() {
        hideProgressDialog();
    }

    /**
     * Picks the flipper child and runs the matching setup. For example, EMAIL_UNVALIDATED gives
     * child 1, fills the info panel and then posts the two article events below.
     */
    private void displayBloc(BlocType blocType) {
        int currentItem = -1;
        switch (blocType) {
            case REGISTRATION_FORM:
                currentItem = 0;
                displayBlocRegistrationForm();
                break;

            case REGISTRATION_SUCCESS:
                currentItem = 1;
                displayBlocRegistrationSuccess();
                break;

            case EMAIL_UNVALIDATED:
                currentItem = 1;
                displayBlocEmailUnvalidated();
                break;

            case EMAIL_SEND:
                currentItem = 1;
                displayBlocEmailSend();
                break;

            case EXISTING_ACCOUNT:
                currentItem = 1;
                displayBlocExistingAccount();
                break;

            default: break;
        }

        mViewFlipper.setDisplayedChild(currentItem);

        // Every bloc except the form counts as passing the wall, so the success and read-more
        // events are posted with the article id each time one of those blocs is shown.
        if (currentItem != 0) {
            EventBus.getDefault().post(new RegisterWallSuccessMessageEvent(mArticle.getIdDPI()));
            EventBus.getDefault().post(new ReadMoreDetectedMessageEvent(mArticle.getIdDPI()));
        }
    }

    /**
     * Display registration form
     */
    private void displayBlocRegistrationForm() {
        // View text maximum articles read
        configureViewTextMaxArticlesRead();

        // Registration button
        configureButtonRegistration();

        // CGU
        configureViewCGU();

        // Optins
        configureViewOptins();

        // Button authentication
        configureButtonAuthenticate();

        // Button facebook
        configureButtonFacebookLogin();

        // Button marketing
        configureButtonMarketing();

        // Called along with the other button setups. configureViewGoogleSignIn hides the Google
        // button in both of its branches.
        configureViewGoogleSignIn();

        // GDPR
        configureViewGDPR();
    }

    /**
     * The title takes the maximum article count. The subtitle takes the period unit and then the
     * same count. Any exception is swallowed, leaving whatever text the layout provides.
     */
    private void configureViewTextMaxArticlesRead() {
        try {
            // Title
            mTextViewTitle.setText(getString(R.string.
                    registerWallFragment__registrationForm__title,
                    RegisterWallManager.getInstance().getMaxArticlesUserCanRead(getLifecycleActivity())));

            // Subtitle
            mTextViewSubTitle.setText(getString(
                    R.string.registerWallFragment__registrationForm__text_warning,
                    RegisterWallManager.getInstance().getPeriodUnit(getLifecycleActivity()),
                    RegisterWallManager.getInstance().getMaxArticlesUserCanRead(getLifecycleActivity())));

        } catch (Exception e) { }
    }

    /**
     * Runs every validator before combining the results, with no short-circuit, so that each
     * invalid field shows its error in the same tap.
     */
    private void configureButtonRegistration() {
        mButtonRegister.setOnClickListener(v -> {
            trackCTAClickEvent(mButtonRegister.getText().toString());
            boolean isEmailValid = validateEmail();
            boolean isPasswordValid = validatePassword();
            boolean isCGUValid = validateCGU();
            boolean isPostalCodeValid = true;
            boolean isFirstNameValid = true;
            boolean isGenderValid = true;

            // Optional fields count only when their view is visible. A hidden one is treated as
            // valid and left out of the registration in register().
            if (mTextInputLayoutPostalCode.getVisibility() == View.VISIBLE) {
                isPostalCodeValid = validatePostalCode();
            }

            if (mTextInputLayoutFirstName.getVisibility() == View.VISIBLE) {
                isFirstNameValid = validateFirstName();
            }

            if (mRadioGroupGender.getVisibility() == View.VISIBLE) {
                isGenderValid = validateGender();
            }

            if (isEmailValid && isPasswordValid && isGenderValid && isFirstNameValid && isPostalCodeValid && isCGUValid ) {
                register();
            }
        });
    }

    // Fills the registration form with test values
    private boolean fillRegistrationForm(View rootView) {
        if (mTextInputLayoutEmail != null) {
            Objects.requireNonNull(mTextInputLayoutEmail.getEditText()).setText(String.format("%s.%s@yopmail.com", "Jane", "Sample"));
        }

        if (mTextInputLayoutPassword != null) {
            Objects.requireNonNull(mTextInputLayoutPassword.getEditText()).setText("123456789");
        }

        if (mTextInputLayoutFirstName != null){
            Objects.requireNonNull(mTextInputLayoutFirstName.getEditText()).setText("Jane");
        }

        if (mTextInputLayoutPostalCode != null){
            Objects.requireNonNull(mTextInputLayoutPostalCode.getEditText()).setText("83600");
        }

        ((RadioButton) mRadioGroupGender.getChildAt(0)).setChecked(true);

        return true;
    }

    /**
     * Opens the terms of use in InfoActivity, passing the title and URL as extras.
     */
    private void configureViewCGU() {
        mTextViewCGU.setOnClickListener(v -> {
            Intent intent = new Intent(v.getContext(), InfoActivity.class);
            intent.putExtra("extra.label", getString(R.string.activityTitle_cgu));
            intent.putExtra("extra.url", AppConfigurator.getReferencesTermsCGU(v.getContext()));
            startActivity(intent, InfoActivity.NAVIGATION_TYPE);
        });
    }

    /**
     * Clears the container and the list first, so redisplaying the form does not duplicate the
     * checkboxes. If the configuration throws partway through, the options added before the
     * failure stay.
     */
    private void configureViewOptins() {
        ViewGroup container = mMainView.findViewById(R.id.container_switches);
        if (container != null ) {
            container.removeAllViews();
            mSwitchOptIns.clear();
            try {
                for (RegistrationOptIn optin : AppConfigurator.getWebserviceSsoV2ProfileManagerOptIns(getLifecycleActivity())) {
                    View contentView = getLayoutInflater().inflate(R.layout.item_registration_checkbox, null);
                    AppCompatCheckBox checkBox = contentView.findViewById(R.id.checkbox_optin);
                    checkBox.setTag(optin);
                    // The option description is used as a format string, with the app name as its
                    // argument.
                    checkBox.setText(String.format(optin.getDescription(), getString(R.string.app_name)));
                    checkBox.setChecked(optin.isChecked());
                    // Reads the option back from the view tag and updates it in place. The same
                    // object is held in mSwitchOptIns, so the change reaches register().
                    checkBox.setOnCheckedChangeListener((compoundButton, checked) -> ((RegistrationOptIn) compoundButton.getTag()).setChecked(checked));
                    mSwitchOptIns.add(optin);
                    container.addView(contentView);
                }
            } catch (Exception e) { }
        }
    }

    private void configureButtonAuthenticate() {
        mButtonAuthenticate.setOnClickListener(v -> {
            // Logs the CTA click only when the view is a FontTextView. The login screen opens
            // either way.
            if (mButtonAuthenticate != null && mButtonAuthenticate instanceof FontTextView) {
                trackCTAClickEvent(((FontTextView) mButtonAuthenticate).getText().toString());
            }

            startLoginActivity();
        });
    }

    private void configureViewGoogleSignIn() {
        View button = mMainView.findViewById(R.id.button_google);
        // The Google button stays hidden whatever the configuration
        if (getLifecycleActivity() != null && AppConfigurator.isGeneralAccountGoogleSignInEnabled(getLifecycleActivity())) {
            button.setVisibility(View.GONE);
        } else {
            button.setVisibility(View.GONE);
        }
    }

    /**
     * Sets up Facebook only when the activity exists and the feature is enabled. Otherwise the
     * button is hidden.
     */
    private void configureButtonFacebookLogin() {
        View button = mMainView.findViewById(R.id.button_facebook);
        if (getLifecycleActivity() != null && AppConfigurator.isGeneralAccountFacebookLoginEnabled(getLifecycleActivity())) {
            button.setVisibility(View.VISIBLE);
            mFacebookCallbackManager = CallbackManager.Factory.create();
            FacebookManager.configureLoginButton(getLifecycleActivity(), this, mFacebookCallbackManager, button);
        } else if (button != null){
            button.setVisibility(View.GONE);
        }
    }

    private void configureViewPassmedia() {
        View container = mMainView.findViewById(R.id.button_passmedia);
    }

    /**
     * Opens the marketing subscription screen if the offer view exists in the layout.
     */
    private void configureButtonMarketing() {
        TextView buttonMarketing = mMainView.findViewById(R.id.textView_offer);
        if (buttonMarketing != null) {
            buttonMarketing.setOnClickListener(v -> {
                trackCTAClickEvent(buttonMarketing.getText().toString());
                startActivity(AppHelper.getMarketingActivity(v.getContext(), false), MarketingSingleSubscriptionActivity.NAVIGATION_TYPE);
            });
        }
    }

    /**
     * Fills the GDPR text with the app name, and on tap opens the privacy terms in InfoActivity.
     */
    private void configureViewGDPR() {
        TextHelper.setAppName(getLifecycleActivity(), mTextViewGDPR, R.string.registerWallFragment__registrationForm__text_gdpr,null);
        mTextViewGDPR.setOnClickListener(v -> {
            Intent intent = new Intent(getLifecycleActivity(), InfoActivity.class);
            intent.putExtra("extra.label", getString(R.string.activityTitle_gdpr));
            intent.putExtra("extra.url", AppConfigurator.getReferencesTermsPrivacy(v.getContext()));
            startActivity(intent, InfoActivity.NAVIGATION_TYPE);
        });
    }

    /**
     * Sends the Firebase success event with the article URL and a GA view before filling the info
     * panel.
     */
    private void displayBlocRegistrationSuccess() {
        // Analytics
        Bundle params = new Bundle();
        params.putString(getString(R.string.analytics__registerWall__param__url), mArticle.getUrl());

        trackFirebaseEvent(R.string.analytics__registerWall__success, params);
        trackGAView(R.string.analytics__ga__registerWall__success);


        // Title
        displayInfoTitle(R.string.registerWallFragment__registrationSuccess__title);

        // Content
        displayInfoContent(R.string.registerWallFragment__registrationSuccess__text);

        // Hide password recovery
        shouldDisplayPasswordView(false);

        // Button
        displayInfoButton(R.string.registerWallFragment__registrationSuccess__button, v -> {
            trackCTAClickEvent(mButtonInfo.getText().toString());
            EventBus.getDefault().post(new UserInfoUpdatedMessageEvent());
        });
    }

    /**
     * The button resends the activation email to the stored user email. The callback switches to
     * EMAIL_SEND without checking the result.
     */
    private void displayBlocEmailUnvalidated() {
        // Title
        displayInfoTitle(R.string.registerWallFragment__emailInvalidated__title);

        // Content
        displayInfoContent(R.string.registerWallFragment__emailInvalidated__text);

        // Hide password recovery
        shouldDisplayPasswordView(false);

        // Button
        displayInfoButton(R.string.registerWallFragment__emailInvalidated__button, v -> {
            trackCTAClickEvent(mButtonInfo.getText().toString());
            SSOManager.sendActivationEmail(getLifecycleActivity(),
                    UserManager.getEmail(getLifecycleActivity()),
                    result -> displayBloc(BlocType.EMAIL_SEND));
        });
    }

    /**
     * Hides the action button, so this panel offers nothing further to do.
     */
    private void displayBlocEmailSend() {
        // Title
        displayInfoTitle(R.string.registerWallFragment__emailSent__title);

        // Content
        displayInfoContent(R.string.registerWallFragment__emailSent__text);

        // Hide password recovery
        shouldDisplayPasswordView(false);

        // Button
        mButtonInfo.setVisibility(View.GONE);
    }

    /**
     * Reached from a PARAMETER_ERROR registration result. The title built from mEmail shows the
     * address just entered, and the password recovery link is shown.
     */
    private void displayBlocExistingAccount() {
        // Hide password recovery
        shouldDisplayPasswordView(false);

        // Config button
        displayInfoButton(R.string.registerWallFragment__existingAccount__button, v -> {
            trackCTAClickEvent(mButtonInfo.getText().toString());
            startLoginActivity();
        });

        // Config title with email value
        configureViewTextEmail();

        // Config button password forgotten
        configureViewLostPassword();

        // Content
        displayInfoContent(R.string.registerWallFragment__existingAccount__text);
    }

    /**
     * Uses mEmail, which register() sets. It stays null if this bloc is shown before any
     * registration attempt.
     */
    private void configureViewTextEmail() {
        TextHelper.setAppGroup(getLifecycleActivity(), mTextViewInfoTitle,
                R.string.registerWallFragment__existingAccount__title, mEmail);
    }

    private void configureViewLostPassword() {
        shouldDisplayPasswordView(true);
        mTextViewInfoPassword.setOnClickListener(v -> {
            trackCTAClickEvent(mTextViewInfoPassword.getText().toString());
            // Uses the native recovery screen when that is enabled in the configuration. Otherwise
            // a web view loads the configured recovery URL.
            if (AppConfigurator.isGeneralAccountNativePasswordRecoveryEnabled(
                    Objects.requireNonNull(getLifecycleActivity()))) {
                startActivity(new Intent(getLifecycleActivity(), PasswordRecoveryActivity.class),
                        PasswordRecoveryActivity.NAVIGATION_TYPE);
            } else {
                Intent intent = new Intent(getLifecycleActivity(), WebViewActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("extra.url", AppConfigurator.
                        getServicesAccountPasswordRecoveryWebviewUrl(getLifecycleActivity()));
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }

    private void startLoginActivity() {
        Intent intent = new Intent(getLifecycleActivity(), AuthenticationActivity.class);
        // On smartphones the login screen is pushed; on other devices it is presented.
        startActivity(intent, isSmartphone() ? NavigationActivityType.PUSH : NavigationActivityType.PRESENT);
    }

    /**
     * getDimension returns pixels, so the size is set in PX units to avoid scaling it twice.
     */
    private void displayInfoTitle(@StringRes int titleId) {
        mTextViewInfoTitle.setText(titleId);
        mTextViewInfoTitle.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.article_detail_registerWall__info__textSize__title));
    }

    private void displayInfoContent(@StringRes int contentId) {
        mTextViewInfoContent.setText(contentId);
    }

    /**
     * Makes the button visible again, because the EMAIL_SEND panel hides it.
     */
    private void displayInfoButton(@StringRes int textId, View.OnClickListener listener) {
        mButtonInfo.setVisibility(View.VISIBLE);
        mButtonInfo.setText(textId);
        mButtonInfo.setOnClickListener(listener);
    }

    private void shouldDisplayPasswordView(boolean display) {
        if (display) {
            mTextViewInfoPassword.setVisibility(View.VISIBLE);
        } else {
            mTextViewInfoPassword.setVisibility(View.GONE);
        }
    }

    /**
     * Compiles the pattern on each call and matches the whole field text. It sets the error text
     * and then enables the error display.
     */
    private boolean validateEmail() {
        boolean containsError = false;
        if (!Pattern.compile(EMAIL_REGEX).matcher(Objects.requireNonNull(mTextInputLayoutEmail.getEditText()).getText()).matches()) {
            containsError = true;
            mTextInputLayoutEmail.setError(getString(R.string.includeRegistrationForm_error1_email));
        }

        if (containsError) {
            mTextInputLayoutEmail.setErrorEnabled(true);
            return false;
        }

        mTextInputLayoutEmail.setErrorEnabled(false);
        return true;
    }

    /**
     * Passes the text and the minimum length to FormUtils.validateString, and shows the password
     * error when that returns false.
     */
    private boolean validatePassword() {
        boolean containsError = false;
        if (!FormUtils.validateString(Objects.requireNonNull(mTextInputLayoutPassword.getEditText()).getText().toString(), PASSWORD_MIN_CHARACTERS)) {
            containsError = true;
            mTextInputLayoutPassword.setError(getString(R.string.includeRegistrationForm_error2_password));
        }

        if (containsError) {
            mTextInputLayoutPassword.setErrorEnabled(true);
            return false;
        }

        mTextInputLayoutPassword.setErrorEnabled(false);
        return true;
    }

    /**
     * Returns false only when the group is visible and no button is checked, which
     * getCheckedRadioButtonId reports as -1. Showing or hiding the separate error label is the
     * only feedback.
     */
    private boolean validateGender() {
        if (mRadioGroupGender.getVisibility() == View.VISIBLE) {
            if (mRadioGroupGender.getCheckedRadioButtonId() == -1) {
                mTextViewGenderError.setVisibility(View.VISIBLE);
                return false;
            } else {
                mTextViewGenderError.setVisibility(View.GONE);
                return true;
            }
        }
        mTextViewGenderError.setVisibility(View.GONE);
        return true;
    }

    /**
     * Flags the field only when it is visible and FormUtils.validateString rejects its text.
     * Otherwise the error is cleared and true is returned.
     */
    private boolean validateFirstName() {
        if (mTextInputLayoutFirstName.getVisibility() == View.VISIBLE
                && !FormUtils.validateString(Objects.requireNonNull(mTextInputLayoutFirstName.getEditText()).getText().toString())) {
            mTextInputLayoutFirstName.setErrorEnabled(true);
            mTextInputLayoutFirstName.setError(getString(R.string.includeRegistrationForm_error_firstName));
            return false;
        }
        mTextInputLayoutFirstName.setErrorEnabled(false);
        return true;
    }

    /**
     * A missing layout counts as valid. Otherwise FormUtils.validateString decides, and the error
     * display is toggled to match.
     */
    private boolean validatePostalCode() {
        if (mTextInputLayoutPostalCode == null) {
            return true;
        }

        if (!FormUtils.validateString(Objects.requireNonNull(mTextInputLayoutPostalCode.getEditText()).getText().toString())) {
            mTextInputLayoutPostalCode.setErrorEnabled(true);
            mTextInputLayoutPostalCode.setError(getString(R.string.includeRegistrationForm_error_postalCode));
            return false;
        }
        mTextInputLayoutPostalCode.setErrorEnabled(false);
        return true;
    }

    /**
     * Returns false when there is no activity to resolve colors from. The terms text turns to the
     * error color while the box is unchecked and back to black once it is checked.
     */
    private boolean validateCGU() {
        if (getLifecycleActivity() == null) {
            return false;
        }
        if (!mCheckBoxCGU.isChecked()) {
            mTextViewCGU.setTextColor(ContextCompat.getColor(getLifecycleActivity(), R.color.form__textColor__error));
            return false;
        }
        mTextViewCGU.setTextColor(ContextCompat.getColor(getLifecycleActivity(), android.R.color.black));
        return true;
    }

    private void register() {
        showProgressDialog(R.string.progressBar__registration);

        // Saved so that the existing-account panel can show the address if the server reports a
        // parameter error.
        mEmail = Objects.requireNonNull(mTextInputLayoutEmail.getEditText()).getText().toString();

        SSORegistration registration = new SSORegistration();
        registration.setType(SSORegistration.Type.REGISTER_WALL);
        registration.setLogin(mEmail);
        registration.setPassword(Objects.requireNonNull(mTextInputLayoutPassword.getEditText()).getText().toString());

        if (mTextInputLayoutFirstName.getVisibility() == View.VISIBLE) {
            registration.setFirstName(Objects.requireNonNull(mTextInputLayoutFirstName.getEditText()).getText().toString());
        }
        if (mRadioGroupGender.getVisibility() == View.VISIBLE) {
            // The gender group passed validateGender, so a button is checked. Its label text is
            // sent as the greeting.
            RadioButton radioButton = mRadioGroupGender.findViewById(mRadioGroupGender.getCheckedRadioButtonId());
            registration.setGreetings(radioButton.getText().toString());
        }
        if (mTextInputLayoutPostalCode.getVisibility() == View.VISIBLE) {
            registration.setPostalCode(Objects.requireNonNull(mTextInputLayoutPostalCode.getEditText()).getText().toString());
        }

        registration.setOptIns(mSwitchOptIns);
        // Registration requires email verification, and the fragment itself receives the result
        // through onFinished.
        registration.setEmailShouldBeVerified(true);

        SSOManager.createUser(getLifecycleActivity(), this, registration);
    }

    /**
     * Each case except default hides the progress dialog. A 400 shows the generic error and a 409
     * shows the existing-user message.
     */
    private void onRegisteredCallback(VolleyResult pResult) {
        switch (pResult.getStatus()) {
            case PARAMETER_ERROR:
                displayBloc(BlocType.EXISTING_ACCOUNT);
                hideProgressDialog();
                break;
            case WEBSERVICE_ERROR:
                hideProgressDialog();
                if (HttpURLConnection.HTTP_BAD_REQUEST == pResult.getHTTPRequestCode()) {
                    showUserError(R.string.message__error__unknown);
                } else if (HttpURLConnection.HTTP_CONFLICT == pResult.getHTTPRequestCode()) {
                    showUserError(R.string.message__registration__userExisting);
                } else {
                    showUserUnknownError();
                }
                break;
            case NETWORK_ERROR:
            case UNKNOWN_ERROR:
                showUserNetworkError();
                hideProgressDialog();
                break;
            // Swaps the progress message, then logs in with the email and password read again from
            // the fields, tagged as a register wall registration.
            case SUCCESS:
                hideProgressDialog();
                showProgressDialog(R.string.progressBar__authentication__login);

                SSOAuthentication authentication = new SSOAuthentication();
                authentication.setEmail(Objects.requireNonNull(mTextInputLayoutEmail.getEditText()).getText().toString());
                authentication.setPassword(Objects.requireNonNull(mTextInputLayoutPassword.getEditText()).getText().toString());
                SSORegistration registration = new SSORegistration();
                registration.setType(SSORegistration.Type.REGISTER_WALL);
                authentication.setRegistration(registration);
                SSOManager.loginWithCredentials(getLifecycleActivity(), authentication, false, this);
                break;
            default:
                showUserUnknownError();
                break;
        }
    }

    /**
     * For web service errors, 404 and 403 map to the Facebook token and email messages, and any
     * other code shows the generic error.
     */
    private void onLoginCallback(VolleyResult pResult) {
        switch (pResult.getStatus()) {
            case WEBSERVICE_ERROR:
                hideProgressDialog();
                if (HttpURLConnection.HTTP_NOT_FOUND == pResult.getHTTPRequestCode()) {
                    showUserError(R.string.message__authentication__facebook__invalidToken);
                } else if (HttpURLConnection.HTTP_FORBIDDEN == pResult.getHTTPRequestCode()) {
                    showUserError(R.string.message__authentication__facebook__emailNotFound);
                } else {
                    showUserUnknownError();
                }
                break;
            case NETWORK_ERROR:
            case UNKNOWN_ERROR:
                showUserNetworkError();
                hideProgressDialog();
                break;
            // After showing the success panel, the replica cache is marked for a forced refresh
            // and the first-login event is logged.
            case SUCCESS:
                hideProgressDialog();
                displayBloc(BlocType.REGISTRATION_SUCCESS);
                ReplicaManager.setForceRefreshCache();
                trackFirebaseEvent(R.string.analytics__sso__event__loginFirst, null);
                break;
            default:
                showUserUnknownError();
                break;
        }
    }

    /**
     * Logs only when an article with a non-empty title exists. It sends the article URL and the
     * tapped label.
     */
    private void trackCTAClickEvent(String ctaTitle) {
        if (mArticle != null && !TextUtils.isEmpty(mArticle.getTitle())) {
            Bundle params = new Bundle();
            params.putString(getString(R.string.analytics__registerWall__param__url), mArticle.getUrl());
            params.putString(getString(R.string.analytics__registerWall__param__cta), ctaTitle);

            trackFirebaseEvent(R.string.analytics__registerWall__click, params);
        }
    }
}
