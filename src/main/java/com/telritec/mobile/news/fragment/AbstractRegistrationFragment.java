/*
 * Builds and runs a user registration form, and subclasses supply its layout, extra view setup and
 * success screen. onCreateView wires the fields, icon tinting on focus, the birthday picker,
 * opt-in switches read from configuration and an optional sponsor ad, then calls configureView.
 * Submitting runs every field validator, and only when all pass does register() send an
 * SSORegistration through SSOManager.createUser. Results come back through onFinished, which
 * routes them by request id: a created account is logged in with the same email and password, and
 * a successful login either starts PCG offer verification or calls displaySuccessView. The
 * validation flags set on submit are shared with the focus listener, so icons of fields that
 * failed keep their error tint.
 */
package com.telritec.mobile.news.fragment;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.helper.android.APIUpgradeHelper;
import com.telritec.mobile.common.helper.ui.DrawableHelper;
import com.telritec.mobile.common.util.FormUtils;
import com.telritec.mobile.common.widget.FontSwitch;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AuthenticationActivity;
import com.telritec.mobile.news.activity.InfoActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.RegistrationOptIn;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.entity.SSORegistration;
import com.telritec.mobile.news.entity.advertising.AdParams;
import com.telritec.mobile.news.entity.advertising.AdPlacement;
import com.telritec.mobile.news.entity.advertising.AdType;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.helper.ui.TextHelper;
import com.telritec.mobile.news.interfaces.manager.IPCGManager;
import com.telritec.mobile.news.interfaces.manager.ISSOLogin;
import com.telritec.mobile.news.interfaces.manager.ISocialLoginManager;
import com.telritec.mobile.news.manager.DFPManager;
import com.telritec.mobile.news.manager.PCGManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;
import com.facebook.AccessToken;
import com.google.android.material.textfield.TextInputLayout;

import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Registration form fragment.
 */
@SuppressWarnings("ConstantConditions")
public abstract class AbstractRegistrationFragment extends AbstractBaseFragment implements ISSOLogin, ISocialLoginManager, IPCGManager {

    /**
     * Root of the inflated layout, assigned in onCreateView and null before it; protected so
     * subclasses can look up their own views in configureView.
     */
    protected View mMainView;

    /**
     * Minimum length passed to FormUtils.validateString for the password once both password
     * entries match.
     */
    private static final int PASSWORD_MIN_CHARACTERS = 8;

    private static final String EMAIL_REGEX = "[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}";

    /**
     * Tags put on each EditText so the single shared focus listener can tell which field fired;
     * both password fields get TAG_PASSWORD, so focusing either one highlights the same icon.
     */
    private static final String TAG_EMAIL = "tag.email";
    private static final String TAG_PASSWORD = "tag.password";
    private static final String TAG_FIRST_NAME = "tag.first_name";
    private static final String TAG_LAST_NAME = "tag.last_name";
    private static final String TAG_BIRTHDAY = "tag.birthday";
    private static final String TAG_POSTAL_CODE = "tag.postal_code";

    /**
     * Gender has no TextInputLayout, so its error is a separate TextView shown or hidden by
     * validateGender.
     */
    private RadioGroup mRadioGroupGender;
    private TextView mTextViewGenderError;

    /**
     * Protected so subclasses can use the email field, which is also the field that gets focus in
     * onStart.
     */
    protected TextInputLayout mTextInputLayoutEmail;
    private TextInputLayout mTextInputLayoutPassword;
    private TextInputLayout mTextInputLayoutPasswordConfirmation;
    private TextInputLayout mTextInputLayoutFirstName;
    private TextInputLayout mTextInputLayoutLastName;
    private TextInputLayout mTextInputLayoutBirthday;
    private TextInputLayout mTextInputLayoutPostalCode;
    private Button mButtonRegistration;

    /**
     * Icons in front of the fields, recoloured by updateColorIcon; any of them may be missing from
     * a layout, because updateColorIcon ignores null.
     */
    private ImageView mImageViewEmail;
    private ImageView mImageViewPassword;
    private ImageView mImageViewGender;
    private ImageView mImageViewFirstName;
    private ImageView mImageViewLastName;
    private ImageView mImageViewBirthday;

    /**
     * Holds the birthday chosen in the picker; created only when the layout has a birthday field
     * and started at today's date. register() sends this calendar's time, not the field text.
     */
    private Calendar mCalendarBirthday;

    /**
     * Tints resolved once from colour resources in onCreateView: label colour at rest, hover
     * colour for the focused field, error colour for failed fields.
     */
    private int mIconColorNormal;
    private int mIconColorSelected;
    private int mIconColorError;

    /**
     * The same RegistrationOptIn objects are stored as the switches' tags, so toggling a switch
     * changes the entry here and register() sends the current choices.
     */
    private List<RegistrationOptIn> mSwitchOptIns = new ArrayList<>();

    /**
     * Becomes true on the first submit and is never reset; from then on the focus listener
     * respects the validation flags below instead of always resetting icons.
     */
    private boolean mIsSubmitting = false;

    /**
     * Results of the latest submit, one per validator; the focus listener reads them to keep the
     * error tint on fields that failed.
     */
    private boolean mIsEmailValidate = false;
    private boolean mIsPasswordValidate = false;
    private boolean mIsGenderValidate = false;
    private boolean mIsFirstNameValidate = false;
    private boolean mIsLastNameValidate = false;
    private boolean mIsLastPostalCodeValidate = false;
    private boolean mIsBirthdayValidate = false;

    /**
     * Set on each successful login from the HTTP code and the current Facebook token;
     * package-visible so subclasses in this package can read it.
     */
    boolean mHasLoggedWithFacebookWithExistingAccount = false;

    /**
     * Layout inflated by onCreateView; it must contain every view that is looked up without a null
     * check.
     */
    abstract int getLayoutResId();

    /**
     * Called at the end of onCreateView, after every field is bound, and again from
     * onOfferRequested.
     */
    abstract void configureView();

    /**
     * Called from onLoginCallback when the login succeeds and no PCG offer needs verifying.
     */
    abstract void displaySuccessView();

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Every field below is looked up in this view, so it must be inflated first.
        mMainView = APIUpgradeHelper.inflate(layoutInflater, getLayoutResId(), viewGroup);

        final TextView textViewCGU = mMainView.findViewById(R.id.textView_cgu);
        final TextView textViewAuthentication1 = mMainView.findViewById(R.id.textView_authentication1);
        final TextView textViewAuthentication2 = mMainView.findViewById(R.id.textView_authentication2);

        mRadioGroupGender = mMainView.findViewById(R.id.radioGroup);
        mTextViewGenderError = mMainView.findViewById(R.id.textView_gender_error);

        mTextInputLayoutEmail = mMainView.findViewById(R.id.textInputLayout_email);
        mTextInputLayoutBirthday = mMainView.findViewById(R.id.textInputLayout_birthday);
        mTextInputLayoutPassword = mMainView.findViewById(R.id.textInputLayout_password);
        mTextInputLayoutPasswordConfirmation = mMainView.findViewById(R.id.textInputLayout_password_confirmation);
        mTextInputLayoutFirstName = mMainView.findViewById(R.id.textInputLayout_firstName);
        mTextInputLayoutLastName = mMainView.findViewById(R.id.textInputLayout_lastName);
        mTextInputLayoutPostalCode = mMainView.findViewById(R.id.textInputLayout_postalCode);

        final ViewGroup viewGroupSwitches = mMainView.findViewById(R.id.container_switches);
        mButtonRegistration = (Button) mMainView.findViewById(R.id.button);

        mImageViewEmail = (ImageView) mMainView.findViewById(R.id.imageView_email);
        mImageViewPassword = (ImageView) mMainView.findViewById(R.id.imageView_password);
        mImageViewGender = (ImageView) mMainView.findViewById(R.id.imageView_gender);
        mImageViewFirstName = (ImageView) mMainView.findViewById(R.id.imageView_firstName);
        mImageViewLastName = (ImageView) mMainView.findViewById(R.id.imageView_lastName);
        mImageViewBirthday = (ImageView) mMainView.findViewById(R.id.imageView_birthday);

        final ViewGroup viewGroupAdvertising = mMainView.findViewById(R.id.container_advertising);

        // getLifecycleActivity() must be non-null here, as the fragment is attached while its view
        // is created.
        mIconColorNormal = ContextCompat.getColor(getLifecycleActivity(), R.color.form__textColor__label);
        mIconColorSelected = ContextCompat.getColor(getLifecycleActivity(), R.color.form__textColor__hover);
        mIconColorError = ContextCompat.getColor(getLifecycleActivity(), R.color.form__textColor__error);

        // The terms text is set from HTML first, then TextHelper.setAppName is applied to the same
        // string resource.
        textViewCGU.setText(APIUpgradeHelper.fromHtml(getString(R.string.includeRegistrationForm_cgu)));
        TextHelper.setAppName(getLifecycleActivity(), textViewCGU, R.string.includeRegistrationForm_cgu, null);

        // Every text field gets its own focus listener instance; all of them share the fragment's
        // state.
        mTextInputLayoutEmail.getEditText().setTag(TAG_EMAIL);
        mTextInputLayoutEmail.getEditText().setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mTextInputLayoutPassword.getEditText().setTag(TAG_PASSWORD);
        // The confirmation field reuses the password tag, so it drives the password icon.
        mTextInputLayoutPasswordConfirmation.getEditText().setTag(TAG_PASSWORD);
        mTextInputLayoutPassword.getEditText().setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mTextInputLayoutPasswordConfirmation.getEditText().setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mTextInputLayoutFirstName.getEditText().setTag(TAG_FIRST_NAME);
        mTextInputLayoutFirstName.getEditText().setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        mTextInputLayoutLastName.getEditText().setTag(TAG_LAST_NAME);
        mTextInputLayoutLastName.getEditText().setOnFocusChangeListener(new OnEditTextFocusChangedListener());

        // Birthday is optional in a layout; without it validateBirthday passes and register()
        // sends a null date.
        if (null != mTextInputLayoutBirthday) {
            mCalendarBirthday = Calendar.getInstance();
            mCalendarBirthday.setTime(new Date());
            mTextInputLayoutBirthday.getEditText().setTag(TAG_BIRTHDAY);
            // Tapping the field opens a date picker, which writes the formatted date back into the
            // text.
            mTextInputLayoutBirthday.getEditText().setOnClickListener(new OnBirthdayClickListener());
            mTextInputLayoutBirthday.getEditText().setOnFocusChangeListener(new OnEditTextFocusChangedListener());
            mTextInputLayoutBirthday.setErrorEnabled(false);
        }

        // Postal code is optional too; without it validatePostalCode passes and register() sends
        // null.
        if (null != mTextInputLayoutPostalCode) {
            mTextInputLayoutPostalCode.getEditText().setTag(TAG_POSTAL_CODE);
            mTextInputLayoutPostalCode.getEditText().setOnFocusChangeListener(new OnEditTextFocusChangedListener());
        }

        // OptIns
        if (null != viewGroupSwitches) {
            // The list lives on the fragment instance, so it is cleared before refilling to avoid
            // duplicate entries when the view is created again.
            mSwitchOptIns.clear();
            // Any exception while reading the configuration or building a switch is swallowed;
            // switches added before it stay, and the form keeps working without the rest.
            try {
                final List<RegistrationOptIn> registrationOptIns = AppConfigurator.getWebserviceSsoV2ProfileManagerOptIns(getLifecycleActivity());
                for (final RegistrationOptIn registrationOptIn : registrationOptIns) {

                    final View view = getLayoutInflater().inflate(R.layout.item_registration_switch, null);
                    final FontSwitch switchOptIn = (FontSwitch) view.findViewById(R.id.switch_optin);
                    switchOptIn.setTag(registrationOptIn);
                    // The configured description is used as a format string, with the app name as
                    // its only argument.
                    switchOptIn.setText(String.format(registrationOptIn.getDescription(), getString(R.string.app_name)));
                    switchOptIn.setChecked(registrationOptIn.isChecked());
                    // Writes each toggle back into the RegistrationOptIn stored as the switch's
                    // tag.
                    switchOptIn.setOnCheckedChangeListener((buttonView, isChecked) ->
                            ((RegistrationOptIn) buttonView.getTag()).setChecked(isChecked));

                    mSwitchOptIns.add(registrationOptIn);

                    viewGroupSwitches.addView(view);
                }
            }
            catch (Exception ignored){}
        }

        // Disabling long click on the confirmation field stops the long-press text menu, so the
        // password can't be pasted into it.
        mTextInputLayoutPasswordConfirmation.getEditText().setLongClickable(false);
        // Errors start disabled so no error space is shown until a validator turns it on.
        mTextInputLayoutEmail.setErrorEnabled(false);
        mTextInputLayoutPassword.setErrorEnabled(false);
        mTextInputLayoutPasswordConfirmation.setErrorEnabled(false);
        mTextInputLayoutFirstName.setErrorEnabled(false);
        mTextInputLayoutLastName.setErrorEnabled(false);

        if (null != mTextInputLayoutPostalCode) {
            mTextInputLayoutPostalCode.setErrorEnabled(false);
        }

        // Hide password characters
        mTextInputLayoutPassword.getEditText().setTransformationMethod(new PasswordTransformationMethod());
        mTextInputLayoutPasswordConfirmation.getEditText().setTransformationMethod(new PasswordTransformationMethod());

        (textViewCGU).setOnClickListener(new OnCGUClickListener());
        // All validation and sending go through this submit listener.
        mButtonRegistration.setOnClickListener(new OnSubmitClickListener());

        // Both login links must be present for either one to get a listener.
        if (null != textViewAuthentication1 && null != textViewAuthentication2) {
            textViewAuthentication1.setOnClickListener(new OnAuthenticateClickListener());
            textViewAuthentication2.setOnClickListener(new OnAuthenticateClickListener());
        }

        if (null != viewGroupAdvertising) {
            // A full-width native sponsor ad, loaded into the container only when the layout has
            // one.
            final AdParams adParams = new AdParams(getLifecycleActivity(), AdType.NATIVE_AD, AdPlacement.NATIVE_AD_SPONSOR);
            adParams.setAdIndex(AdPlacement.NO_INDEX);
            adParams.setAdContainer(viewGroupAdvertising);
            adParams.setContext("/adhesion");
            adParams.setImpressionEnabled(true);
            adParams.setHasFullScreenWidth(true);

            DFPManager.loadAd(adParams);
        }

        // Runs last so the subclass sees every field and listener already set up.
        configureView();

        return mMainView;
    }

    @Override
    public void onStart() {
        // From Android P onward the email field requests focus, which also fires its focus
        // listener and tints the email icon as selected.
        super.onStart();

        // Display default focus
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (null != mTextInputLayoutEmail.getEditText()) {
                mTextInputLayoutEmail.getEditText().requestFocus();
            }
        }
    }

    @Override
    public void onFinished(final VolleyResult volleyResult) {
        // Every result hides the progress dialog first, including request ids that match no case
        // below.
        hideProgressDialog();

        // Any other request id only hides the progress dialog.
        switch (volleyResult.getRequestId()) {
            case SSOManager.REQUEST__CREATE_USER:
                onRegisteredCallback(volleyResult);
                break;
            case SSOManager.REQUEST__LOGIN:
                onLoginCallback(volleyResult);
                break;
        }
    }

    /**
     * Social login callbacks of the implemented interfaces do nothing in this form.
     */
    @Override
    public void displayLinkSocialAccount(final String login, final SSOAuthentication ssoAuthentication) {

    }

    @Override
    public void displaySuccessCreated() {

    }

    @Override
    public void displaySuccessLinked() {

    }

    @Override
    public void onGetSocialToken(final SSOAuthentication ssoAuthentication) {

    }

    @Override
    public void onGetSocialLogin(final SSOAuthentication.Type socialType, final JSONObject jsonObject) {

    }

    /**
     * configureView runs again whatever the outcome, so the subclass can refresh its view after an
     * offer request.
     */
    @Override
    public void onOfferRequested(boolean success) {
        hideProgressDialog();

        configureView();
    }

    /**
     * Only the dialog is hidden; the success flag is not used here.
     */
    @Override
    public void onOfferVerified(boolean success) {
        hideProgressDialog();
    }

    /**
     * Public entry point that enables the long-press autofill on the submit button.
     */
    public void onTestingModeEnabled() {
        mButtonRegistration.setOnLongClickListener(new OnSubmitLongClickListener());
    }

    /**
     * The pattern is compiled on every call. A mismatch sets the error text, enables the error and
     * tints the icon red; a match clears the error and restores the normal tint.
     */
    private boolean validateEmail() {
        boolean error = false;

        // Email
        final Pattern pattern = Pattern.compile(EMAIL_REGEX);

        final String stringEmail = mTextInputLayoutEmail.getEditText().getText().toString();

        if (!pattern.matcher(stringEmail).matches()) {
            mTextInputLayoutEmail.setError(getString(R.string.includeRegistrationForm_error1_email));
            error = true;
        }

        if (error) {
            mTextInputLayoutEmail.setErrorEnabled(true);

            updateColorIcon(mImageViewEmail, mIconColorError);

            return false;
        }

        mTextInputLayoutEmail.setErrorEnabled(false);

        updateColorIcon(mImageViewEmail, mIconColorNormal);

        return true;
    }

    /**
     * The match check runs first, and the length check runs only when the two entries are equal,
     * so both fields show one message at a time. For example "abc" and "abc" match, then fail the
     * 8-character minimum with the second message.
     */
    private boolean validatePassword() {
        boolean error = false;

        if (!FormUtils.validateFieldConfirmation(mTextInputLayoutPassword.getEditText(), mTextInputLayoutPasswordConfirmation.getEditText())) {
            mTextInputLayoutPassword.setError(getString(R.string.includeRegistrationForm_error1_password));
            mTextInputLayoutPasswordConfirmation.setError(getString(R.string.includeRegistrationForm_error1_password));
            error = true;
        }
        else {
            if (!FormUtils.validateString(mTextInputLayoutPassword.getEditText().getText().toString(), PASSWORD_MIN_CHARACTERS)) {
                mTextInputLayoutPassword.setError(getString(R.string.includeRegistrationForm_error2_password));
                mTextInputLayoutPasswordConfirmation.setError(getString(R.string.includeRegistrationForm_error2_password));
                error = true;
            }
        }

        // The error is enabled on both password fields, while only the single password icon is
        // tinted.
        if (error) {
            mTextInputLayoutPassword.setErrorEnabled(true);
            mTextInputLayoutPasswordConfirmation.setErrorEnabled(true);

            updateColorIcon(mImageViewPassword, mIconColorError);

            return false;
        }

        mTextInputLayoutPassword.setErrorEnabled(false);
        mTextInputLayoutPasswordConfirmation.setErrorEnabled(false);

        updateColorIcon(mImageViewPassword, mIconColorNormal);

        return true;
    }

    /**
     * RadioGroup returns -1 when no button is checked, which is the only failure here.
     */
    private boolean validateGender() {
        if (-1 == mRadioGroupGender.getCheckedRadioButtonId()) {
            mTextViewGenderError.setVisibility(View.VISIBLE);

            updateColorIcon(mImageViewGender, mIconColorError);

            return false;
        }

        mTextViewGenderError.setVisibility(View.GONE);

        updateColorIcon(mImageViewGender, mIconColorNormal);

        return true;
    }

    /**
     * Uses the single-argument validateString, so no minimum length is passed for names.
     */
    private boolean validateFirstName() {
        if (!FormUtils.validateString(mTextInputLayoutFirstName.getEditText().getText().toString())) {
            mTextInputLayoutFirstName.setErrorEnabled(true);
            mTextInputLayoutFirstName.setError(getString(R.string.includeRegistrationForm_error_firstName));

            updateColorIcon(mImageViewFirstName, mIconColorError);

            return false;
        }

        mTextInputLayoutFirstName.setErrorEnabled(false);

        updateColorIcon(mImageViewFirstName, mIconColorNormal);

        return true;
    }

    private boolean validateLastName() {
        if (!FormUtils.validateString(mTextInputLayoutLastName.getEditText().getText().toString())) {
            mTextInputLayoutLastName.setErrorEnabled(true);
            mTextInputLayoutLastName.setError(getString(R.string.includeRegistrationForm_error_lastName));

            updateColorIcon(mImageViewLastName, mIconColorError);

            return false;
        }

        mTextInputLayoutLastName.setErrorEnabled(false);

        updateColorIcon(mImageViewLastName, mIconColorNormal);

        return true;
    }

    /**
     * Returns true when the layout has no birthday field, so those layouts pass.
     */
    private boolean validateBirthday() {
        if (null == mTextInputLayoutBirthday) {
            return true;
        }

        if (!FormUtils.validateString(mTextInputLayoutBirthday.getEditText().getText().toString())) {
            mTextInputLayoutBirthday.setErrorEnabled(true);
            mTextInputLayoutBirthday.setError(getString(R.string.includeRegistrationForm_error_birthday));

            updateColorIcon(mImageViewBirthday, mIconColorError);

            return false;
        }

        mTextInputLayoutBirthday.setErrorEnabled(false);

        updateColorIcon(mImageViewBirthday, mIconColorNormal);

        return true;
    }

    /**
     * Returns true when the layout has no postal code field; there is no postal code icon, so
     * nothing is tinted.
     */
    private boolean validatePostalCode() {
        if (null == mTextInputLayoutPostalCode) {
            return true;
        }

        if (!FormUtils.validateString(mTextInputLayoutPostalCode.getEditText().getText().toString())) {
            mTextInputLayoutPostalCode.setErrorEnabled(true);
            mTextInputLayoutPostalCode.setError(getString(R.string.includeRegistrationForm_error_postalCode));

            return false;
        }

        mTextInputLayoutPostalCode.setErrorEnabled(false);

        return true;
    }

    /**
     * Replaces the icon with a tinted version of its current drawable; a null view is ignored.
     */
    private void updateColorIcon(final ImageView imageView, final int tint) {
        if (null != imageView) {
            imageView.setImageDrawable(DrawableHelper.setTint(imageView.getDrawable(), tint));
        }
    }

    /**
     * DatePicker months are zero-based like Calendar.MONTH, so they are stored as given. Picking 5
     * March 1990 gives monthOfYear 2 and the text "05/03/1990", formatted with the app's locale.
     */
    private void updateBirthdayEditText(final int year, final int monthOfYear, final int dayOfMonth) {
        mCalendarBirthday.set(Calendar.YEAR, year);
        mCalendarBirthday.set(Calendar.MONTH, monthOfYear);
        mCalendarBirthday.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        final SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy", AppHelper.getLocale(getLifecycleActivity()));

        mTextInputLayoutBirthday.getEditText().setText(simpleDateFormat.format(mCalendarBirthday.getTime()));
    }

    // WEBSERVICE

    private void register() {
        // Shown before building the request; onFinished hides it when the response arrives.
        showProgressDialog(R.string.progressBar__registration);

        // PARAMETERS

        final String stringEmail = mTextInputLayoutEmail.getEditText().getText().toString();
        final String stringPassword = mTextInputLayoutPassword.getEditText().getText().toString();
        final String stringFirstName = mTextInputLayoutFirstName.getEditText().getText().toString();
        final String stringLastName = mTextInputLayoutLastName.getEditText().getText().toString();
        // Sends the visible label of the checked button; it depends on validateGender having
        // passed, because -1 would find no button.
        final String stringGender = ((RadioButton) mRadioGroupGender.findViewById(mRadioGroupGender.getCheckedRadioButtonId())).getText().toString();
        // Postal code and birthday are null when their fields are absent; the birthday comes from
        // mCalendarBirthday, not from the typed text.
        final String stringPostalCode =  (null != mTextInputLayoutPostalCode) ? mTextInputLayoutPostalCode.getEditText().getText().toString() : null;
        final Date dateBirthday = (null != mTextInputLayoutBirthday) ? mCalendarBirthday.getTime() : null;

        final SSORegistration registration = new SSORegistration();
        registration.setType(SSORegistration.Type.CLASSICAL);
        registration.setLogin(stringEmail);
        registration.setPassword(stringPassword);
        registration.setFirstName(stringFirstName);
        registration.setLastName(stringLastName);
        registration.setBirthDate(dateBirthday);
        registration.setPostalCode(stringPostalCode);
        registration.setGreetings(stringGender);
        registration.setOptIns(mSwitchOptIns);

        // This fragment is the listener, so the response reaches onFinished with
        // REQUEST__CREATE_USER.
        SSOManager.createUser(getLifecycleActivity(), this, registration);
    }

    /**
     * Maps the create-user outcome to messages: HTTP 400 shows the generic unknown message, HTTP
     * 409 says the user exists, and any other webservice code shows the unknown error.
     */
    private void onRegisteredCallback(final VolleyResult volleyResult) {
        switch (volleyResult.getStatus()) {
            case UNKNOWN_ERROR:
            case NETWORK_ERROR:
                showUserNetworkError();
                break;
            case WEBSERVICE_ERROR:
                if (HttpURLConnection.HTTP_BAD_REQUEST == volleyResult.getHTTPRequestCode()) {
                    showUserError(R.string.message__error__unknown);
                }
                else if (HttpURLConnection.HTTP_CONFLICT == volleyResult.getHTTPRequestCode()) {
                    showUserError(R.string.message__registration__userExisting);
                }
                else {
                    showUserUnknownError();
                }
                break;
            // A parameter error is shown as an existing user and also puts an error on the email
            // field and tints its icon.
            case PARAMETER_ERROR:
                showUserError(R.string.message__registration__userExisting);
                mTextInputLayoutEmail.setErrorEnabled(true);
                mTextInputLayoutEmail.setError(getString(R.string.includeRegistrationForm_error2_email));
                // Tint
                updateColorIcon(mImageViewEmail, mIconColorError);
                break;
            // On success the account is logged in at once with the email and password read again
            // from the fields; the dialog is shown again because onFinished just hid it, and the
            // answer returns as REQUEST__LOGIN.
            case SUCCESS:
                // Login
                showProgressDialog(R.string.progressBar__authentication__login);

                final SSOAuthentication ssoAuthentication = new SSOAuthentication();
                ssoAuthentication.setEmail(Objects.requireNonNull(mTextInputLayoutEmail.getEditText()).getText().toString());
                ssoAuthentication.setPassword(Objects.requireNonNull(mTextInputLayoutPassword.getEditText()).getText().toString());

                SSOManager.loginWithCredentials(getLifecycleActivity(), ssoAuthentication, false, this);
                break;
            default:
                showUserUnknownError();
                break;
        }
    }

    /**
     * Maps login failures: HTTP 404 shows the invalid-token message, HTTP 403 the email-not-found
     * message, and network or unknown errors share the network message.
     */
    private void onLoginCallback(final VolleyResult volleyResult) {
        switch (volleyResult.getStatus()) {
            case WEBSERVICE_ERROR:
                if (HttpURLConnection.HTTP_NOT_FOUND == volleyResult.getHTTPRequestCode()) {
                    showUserError(R.string.message__authentication__facebook__invalidToken);
                }
                else if (HttpURLConnection.HTTP_FORBIDDEN == volleyResult.getHTTPRequestCode()) {
                    showUserError(R.string.message__authentication__facebook__emailNotFound);
                }
                else {
                    showUserUnknownError();
                }
                break;
            case NETWORK_ERROR:
            case UNKNOWN_ERROR:
                showUserNetworkError();
                break;
            case SUCCESS:
                // True only when the login answered HTTP 200 and a current Facebook access token
                // exists with a non-empty token string.
                mHasLoggedWithFacebookWithExistingAccount = HttpURLConnection.HTTP_OK == volleyResult.getHTTPRequestCode()
                                                            && null != AccessToken.getCurrentAccessToken()
                                                            && !TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken());
                // PCG Management
                if (PCGManager.getInstance().hasPCG(getLifecycleActivity())) {
                    // Verify offer
                    showProgressDialog(R.string.progressBar__pcg__offerVerify);
                    // The PCG manager answers through onOfferVerified, which only hides this
                    // dialog.
                    PCGManager.getInstance().verifyOffer(getLifecycleActivity(), this);
                }
                else {
                    // Without PCG the subclass shows its success view straight away.
                    displaySuccessView();
                }

                // Reload SSO user
                ReplicaManager.setForceRefreshCache();
                // Runs on both branches: the cache is flagged for a forced refresh before the
                // event is posted, so listeners that reload the user get fresh data.
                EventBus.getDefault().post(new UserInfoUpdatedMessageEvent());

                // Log registration
                trackFirebaseEvent(R.string.analytics__sso__event__loginFirst, null);
                break;
            default:
                showUserUnknownError();
                break;
        }
    }

    // CLICK LISTENER

    public class OnSubmitLongClickListener implements View.OnLongClickListener{

        /**
         * Fills every field with fixed sample values and checks the mister button, without
         * submitting; returning true consumes the long press.
         */
        @Override
        public boolean onLongClick(View v) {
            mTextInputLayoutFirstName.getEditText().setText("Sarah");
            mTextInputLayoutLastName.getEditText().setText("Croche");
            mTextInputLayoutEmail.getEditText().setText(String.format("%s.%s@yopmail.com", "Sarah", "Croche"));
            mTextInputLayoutPassword.getEditText().setText("123456789");
            mTextInputLayoutPasswordConfirmation.getEditText().setText("123456789");

            if (null != mTextInputLayoutBirthday) {
                mTextInputLayoutBirthday.getEditText().setText("23/09/1982");
            }

            if (null != mTextInputLayoutPostalCode) {
                mTextInputLayoutPostalCode.getEditText().setText("83600");
            }

            final RadioButton radioButton = mRadioGroupGender.findViewById(R.id.radioButton_mister);
            radioButton.setChecked(true);

            return true;
        }
    }

    /**
     * Runs on each tap of the submit button and registers only when all fields pass.
     */
    private class OnSubmitClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // From here on the focus listener keeps error tints on failed fields.
            mIsSubmitting = true;

            // Each validator runs in its own statement rather than in one short-circuit chain, so
            // every field shows its error at the same time.
            mIsEmailValidate = validateEmail();
            mIsPasswordValidate = validatePassword();
            mIsGenderValidate = validateGender();
            mIsFirstNameValidate = validateFirstName();
            mIsLastNameValidate = validateLastName();
            mIsLastPostalCodeValidate = validatePostalCode();
            mIsBirthdayValidate = validateBirthday();

            if (mIsEmailValidate && mIsPasswordValidate && mIsGenderValidate && mIsFirstNameValidate && mIsLastNameValidate && mIsLastPostalCodeValidate && mIsBirthdayValidate) {
                // Registration with webservice
                register();
            }
            else {
                // Any failed field shows this one general message alongside the field errors.
                showUserError(R.string.message__registration__fieldsError);
            }
        }
    }

    private class OnAuthenticateClickListener  implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // Opens the login screen with the WALL context passed as its ordinal int;
            // valueOf(name()) returns the same constant.
            final Intent intent = new Intent(view.getContext(), AuthenticationActivity.class);
            intent.putExtra("extra.authentication_context", AuthenticationActivity.AuthenticationContext.valueOf(AuthenticationActivity.AuthenticationContext.WALL.name()).ordinal());
            startActivity(intent, NavigationActivityType.PUSH);
        }
    }

    private class OnBirthdayClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The chosen date goes through updateBirthdayEditText, which updates both the calendar
            // and the text.
            final DatePickerDialog.OnDateSetListener onDateSelectedListener = (view, year, monthOfYear, dayOfMonth) -> updateBirthdayEditText(year, monthOfYear, dayOfMonth);

            // The picker opens on the calendar's date: today at first, then the last date picked;
            // Calendar.DATE is the same field as DAY_OF_MONTH.
            final DatePickerDialog datePickerDialog = new DatePickerDialog(getLifecycleActivity(),
                    R.style.Theme_AppCompat_Light_Dialog,
                    onDateSelectedListener,
                    mCalendarBirthday.get(Calendar.YEAR),
                    mCalendarBirthday.get(Calendar.MONTH),
                    mCalendarBirthday.get(Calendar.DATE));
            // The maximum is now, so a birthday in the future cannot be picked.
            datePickerDialog.getDatePicker().setMaxDate(new Date().getTime());
            datePickerDialog.show();
        }
    }

    private class OnEditTextFocusChangedListener implements View.OnFocusChangeListener {

        /**
         * hasFocus is ignored: a field losing focus runs the same steps as one gaining it,
         * resetting icons and then tinting its own icon as selected.
         */
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Unselect
            if (!mIsSubmitting || mIsEmailValidate) {
                updateColorIcon(mImageViewEmail, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsPasswordValidate) {
                updateColorIcon(mImageViewPassword, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsGenderValidate) {
                updateColorIcon(mImageViewGender, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsFirstNameValidate) {
                updateColorIcon(mImageViewFirstName, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsLastNameValidate) {
                updateColorIcon(mImageViewLastName, mIconColorNormal);
            }
            if (!mIsSubmitting || mIsBirthdayValidate) {
                updateColorIcon(mImageViewBirthday, mIconColorNormal);
            }

            // Select
            if (TAG_EMAIL.equals(v.getTag())) {
                if (!mIsSubmitting || mIsEmailValidate) {
                    updateColorIcon(mImageViewEmail, mIconColorSelected);
                }
            }
            else if (TAG_PASSWORD.equals(v.getTag())) {
                if (!mIsSubmitting || mIsPasswordValidate) {
                    updateColorIcon(mImageViewPassword, mIconColorSelected);
                }
            }
            else if (TAG_FIRST_NAME.equals(v.getTag())) {
                if (!mIsSubmitting || mIsFirstNameValidate) {
                    updateColorIcon(mImageViewFirstName, mIconColorSelected);
                }
            }
            else if (TAG_LAST_NAME.equals(v.getTag())) {
                if (!mIsSubmitting || mIsLastNameValidate) {
                    updateColorIcon(mImageViewLastName, mIconColorSelected);
                }
            }
            else if (TAG_BIRTHDAY.equals(v.getTag())) {
                if (!mIsSubmitting || mIsBirthdayValidate) {
                    updateColorIcon(mImageViewBirthday, mIconColorSelected);
                }
            }
        }
    }

    private class OnCGUClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Opens the info screen with the terms title and the terms URL read from the app
            // configuration.
            final Intent intent = new Intent(v.getContext(), InfoActivity.class);
            intent.putExtra("extra.label", getString(R.string.activityTitle_cgu));
            intent.putExtra("extra.url", AppConfigurator.getReferencesTermsCGU(v.getContext()));
            startActivity(intent, InfoActivity.NAVIGATION_TYPE);
        }
    }

}
