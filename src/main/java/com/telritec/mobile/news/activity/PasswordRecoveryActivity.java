/*
 * Password recovery screen, shown either as a full smartphone layout or as a popup, according to
 * the layout ids it returns to AbstractAdaptivePopupActivity. Tapping validate sends the typed
 * email to SSOManager.recoverPassword, with this activity as the ISSO callback. onFinished then
 * hides the progress dialog and shows the outcome. A success dialog closes the screen when its
 * button is clicked. onStart records a screen view with Firebase, Google Analytics and a custom
 * tracker each time the screen comes into view.
 */
package com.telritec.mobile.news.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.interfaces.manager.ISSO;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;

public class PasswordRecoveryActivity extends AbstractAdaptivePopupActivity implements ISSO {
    public static final NavigationActivityType NAVIGATION_TYPE = NavigationActivityType.PUSH;

    private EditText mEditTextEmail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mEditTextEmail = getMainView().findViewById(R.id.editText_email);
        getMainView().findViewById(R.id.button_validate).setOnClickListener(new OnValidateClickListener());
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Focus is requested only on Android 9 (API 28) and above; earlier versions leave focus
        // where the layout puts it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mEditTextEmail.requestFocus();
        }

        // Built on every onStart, so coming back to this screen logs another screen view.
        final android.os.Bundle params = new android.os.Bundle();
        params.putString(getString(R.string.analytics__events__screen_class), getString(R.string.analytics__passwordRecovery__view));
        params.putString(getString(R.string.analytics__passwordRecovery__title), "Mot de passe perdu");
        params.putString(getString(R.string.analytics__passwordRecovery__url), "/lostpassword");
        params.putString(getString(R.string.analytics__section__param__hostname), PreferencesManager.getAnalyticsHostname(this));
        trackFirebaseEvent(R.string.analytics__events__rossel_screen_view, params);
        trackGAView(R.string.analytics__passwordRecovery__view);
        trackCustom("/lostpassword");
    }

    private class OnValidateClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // Without a connection, or with an empty field, the click does nothing and shows no
            // message; a value made only of spaces passes the length check and is sent.
            if (isNetworkConnection()) {
                final String email = mEditTextEmail.getText().toString();
                if (email.length() > 0) {
                    showProgressDialog(R.string.progressBar__passwordRecovery__sending);
                    SSOManager.recoverPassword(PasswordRecoveryActivity.this.getActivity(), PasswordRecoveryActivity.this, email);
                }
            }
        }
    }

    @Override
    public void onFinished(VolleyResult volleyResult) {
        // Runs first for every status, including ones the switch ignores, so the dialog shown by
        // the click handler is removed whatever the result.
        hideProgressDialog();

        switch (volleyResult.getStatus()) {
            case SUCCESS:
                // The activity finishes only from this dialog's button, so the user sees the
                // confirmation before the screen closes.
                MaterialDialogHelper.showAlertDialog(this, null, getString(R.string.message__passwordRecovery__success), new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        PasswordRecoveryActivity.this.finish();
                    }
                });
                break;
            case NETWORK_ERROR:
                showUserNetworkError();
                break;
            case UNKNOWN_ERROR:
                // With a null callback the error dialog just closes and the screen stays open, so
                // the user can try again.
                MaterialDialogHelper.showAlertDialog(this, null, getString(R.string.message__passwordRecovery__failed), null);
                break;
            default:
                break;
        }
    }

    @Override
    protected NavigationActivityType getNavigationActivityType() {
        return NAVIGATION_TYPE;
    }

    @Override
    public int getActivityTitleResId() {
        return 0;
    }

    @Override
    public ActivityTheme getActivityTheme() {
        return ActivityTheme.DEFAULT;
    }

    @Override
    public int getSmartphoneLayoutResId() {
        return R.layout.activity_password_recovery;
    }

    @Override
    public int getPopupLayoutResId() {
        return R.layout.include_password_recovery;
    }

    @Override
    public boolean hasPopupContentScrollView() {
        return true;
    }

    @Override
    public boolean hasPopupDefaultPadding() {
        return false;
    }

    @Override
    public int getBackgroundColorResId() {
        return R.color.screen__bgColor;
    }

    @Override
    protected boolean canDisplayDidomi() {
        return false;
    }
}
