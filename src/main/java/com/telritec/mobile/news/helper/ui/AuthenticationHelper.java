package com.telritec.mobile.news.helper.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.util.KeyboardUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractAdaptivePopupActivity;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.fragment.LimitedConnectionMainFragment;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.interfaces.IAuthenticationHelper;
import com.telritec.mobile.news.interfaces.manager.ISSOLogin;
import com.telritec.mobile.news.manager.FacebookManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * This class is an helper which wraps the authentication activity code, so that it can be reused from several
 * screens.
 */
public class AuthenticationHelper {

    /**
     * Used as the fragment tag when the limited-connection dialog is shown.
     */
    public static String TAG = AuthenticationHelper.class.getSimpleName();
    /**
     * Email from the last credential login. The 429 branch of onLoginCallback reads it, so that
     * branch depends on startLoginWithCredentials having run first. It stays null if only the
     * social login was used.
     */
    private static String mEmail;

    /**
     * Start to login with received credentials. This is done in background using a progress bar.
     * The activity is disabled during this step.
     *
     * @param context is the callback object for communicate with view.
     * @param loginListener listener listens responses of Volley Service
     * @param authenticationHelper the authentication helper for view (show progress bar, hide progress bar)
     * @param credential the authentication to login
     */
    public static void startLoginWithCredentials(final Activity context, ISSOLogin loginListener,
            IAuthenticationHelper authenticationHelper, final SSOAuthentication credential) {
        // Stored before the network check, so it is updated even when no request is sent.
        mEmail = credential.getEmail();
        if (AppHelper.isNetworkConnection(context)) {
            // If the email or the password is empty, nothing happens: no request is sent, no
            // progress is shown and no message is displayed.
            if (mEmail.length() > 0 && credential.getPassword().length() > 0) {
                SSOManager.loginWithCredentials(context, credential, false, loginListener);

                authenticationHelper.showProgress(R.string.progressBar__authentication__login);
            }
        } else {
            showUserNetworkError(context);
        }
    }

    /**
     * Start the login process using a Social Account.
     *
     * @param context is the callback object for communicate with view.
     * @param credential      the authentication to login
     * @param loginListener listener listens responses of Volley Service
     * @param authenticationHelper the authentication helper for view (show progress bar, hide progress bar)
     * @param jsonObject the user infos from the social platform
     */
    public static void startLoginWithSocialAccount(final Context context, ISSOLogin loginListener,
            IAuthenticationHelper authenticationHelper, SSOAuthentication credential, @Nullable JSONObject jsonObject) {

        // Start the connection
        authenticationHelper.showProgress(R.string.progressBar__authentication__login);
        // A null jsonObject means no profile is available yet, so SSO has to log in with the
        // social credential. Otherwise the social profile is passed on directly as a successful
        // login.
        if (jsonObject == null) {
            // log the profile
            SSOManager.loginWithSocial(context, credential, loginListener);
        } else {
            SSOManager.onLoginSuccess(context, credential, jsonObject, loginListener);
        }
        authenticationHelper.hideProgress();

    }

    /**
     * The callback launched at the end of the SSO webservice call.
     *
     * @param context                the activity calling the method
     * @param authenticationHelper   the authentication helper for view (show progress bar, hide progress bar)
     * @param authResult             the authentication result for callback SSO webservice call
     * @param fragmentManagerForLimiteUserLoginDialog to show dialog if user connections are limited
     */
    public static void onLoginCallback(final Activity context, IAuthenticationHelper authenticationHelper,
            VolleyResult authResult, final FragmentManager fragmentManagerForLimiteUserLoginDialog) {

        // End the progress bar for every cases
        authenticationHelper.hideProgress();
        // Switch the cases
        switch (authResult.getStatus()) {
            // Analytics run first, then the keyboard is hidden, then the cache is marked for
            // refresh, and only then is the view told the user is connected.
            case SUCCESS:
                //log success login
                AnalyticsFactory.getInstance().trackFirebaseEvent(context,
                        context.getString(R.string.analytics__sso__event__loginSuccess), null);
                AnalyticsFactory.getInstance().updateUserProperties(context);
                // Hide the keyboard

                if (context instanceof AbstractAdaptivePopupActivity) {
                    ((AbstractAdaptivePopupActivity) context).hideKeyboard();
                } else {
                    // Generic path for activities that do not manage their own keyboard.
                    KeyboardUtils.hideKeyboard(context);
                }

                // Force refresh cache
                ReplicaManager.setForceRefreshCache();
                // User connected
                authenticationHelper.onLoginSuccess();
                break;
            case WEBSERVICE_ERROR:
                // Switch in the http error code of the web service
                final int errorCode = authResult.getHTTPRequestCode();
                // 400 and 401 show the same credentials message. 403 and 404 are Facebook cases
                // and also end the Facebook session.
                switch (errorCode) {
                    case SSOManager.HTTP_REQUEST_CODE__CREDENTIALS__ERROR:
                        // Wrong crendential sent
                        showUserError(context, R.string.message__authentication__credentials_error);
                        break;
                    case SSOManager.HTTP_REQUEST_CODE__LOGIN__FACEBOOK__EMAIL_NOT_FOUND:
                        // Unable to get the prefilled user email of facebook
                        showUserError(context, R.string.message__authentication__facebook__emailNotFound);
                        FacebookManager.logout(context);
                        break;
                    case SSOManager.HTTP_REQUEST_CODE__LOGIN__FACEBOOK__INVALID_TOKEN:
                        // The token sent to the API is invalid
                        showUserError(context, R.string.message__authentication__facebook__invalidToken);
                        FacebookManager.logout(context);
                        break;
                    case SSOManager.HTTP_REQUEST_CODE__LOGIN__ERROR:
                        // Bad request
                        showUserError(context, R.string.message__authentication__credentials_error);
                        break;
                    case SSOManager.HTTP_REQUEST_CODE__LOGIN__TOO_MANY_ACCOUNTS:
                        // Too many connections for this user
                        try {
                            // A non-JSONObject error throws ClassCastException, which the catch
                            // below handles. A null error shows no dialog.
                            final JSONObject errorTextString = (JSONObject) authResult.getError();
                            if (errorTextString != null) {
                                // getString throws JSONException when a key is missing, so both
                                // keys are required. Without them no dialog is shown and the
                                // exception is only reported.
                                String errorMessage = errorTextString.getString("textTooManyConnexion");
                                String urlSendMail = errorTextString.getString("urlSendEmail");
                                // If any of errorMessage/urlSendMail/email is present open dialog
                                if (StringUtils.isNotEmpty(errorMessage) || StringUtils.isNotEmpty(
                                        urlSendMail) || StringUtils.isNotEmpty(mEmail)) {
                                    // Logout before show dialog limited_connection
                                    SSOManager.logout(context, null);
                                    // open dialog ( message + button )
                                    LimitedConnectionMainFragment limiteUserLoginDialog = LimitedConnectionMainFragment
                                            .newInstance();
                                    // These keys are the arguments LimitedConnectionMainFragment
                                    // receives. The email comes from the stored mEmail, not from
                                    // authResult.
                                    final Bundle argument = new Bundle();
                                    argument.putString("extra.login", mEmail);
                                    argument.putString("extra.url_mail", urlSendMail);
                                    argument.putString("extra.message", errorMessage);
                                    limiteUserLoginDialog.setArguments(argument);
                                    limiteUserLoginDialog.show(fragmentManagerForLimiteUserLoginDialog, TAG);
                                }
                            }
                        } catch (Exception e) {
                            // The last argument is passed as true. This block only reports the
                            // exception and shows no message of its own.
                            ExceptionHelper.handleException(TAG, e, true);
                        }
                        break;
                    default:
                        // Unknown server side error
                        showUserUnknownError(context);
                        break;
                }
                break;
            // UNKNOWN_ERROR gets the network message, not the unknown-error one. Any status not
            // listed gets the unknown-error message.
            case UNKNOWN_ERROR:
            case NETWORK_ERROR:
                // Unknown api error
                showUserNetworkError(context);
                break;
            default:
                // Unknown error
                showUserUnknownError(context);
                break;
        }
    }

    /**
     * Shows an error message to the user. The context must be an instance of {@link AbstractBaseActivity}
     * to display the message. Otherwise, the message is just ignored by this class.
     *
     * @param context the UI context for showing the view (Activity)
     * @param resId The error message
     */
    private static void showUserError(Activity context, int resId) {
        if (context instanceof AbstractBaseActivity) {
            AbstractBaseActivity activity = (AbstractBaseActivity) context;
            activity.showUserError(resId);
        }
    }

    /**
     * Shows a network error message to the user. The context must be an instance of {@link AbstractBaseActivity}
     * to display the message. Otherwise, the message is just ignored by this class.
     *
     * @param context the UI context for showing the view (Activity)
     */
    private static void showUserNetworkError(Activity context) {
        if (context instanceof AbstractBaseActivity) {
            AbstractBaseActivity activity = (AbstractBaseActivity) context;
            activity.showUserNetworkError();
        }
    }

    /**
     * Shows an unknown error message to the user. The context must be an instance of {@link AbstractBaseActivity}
     * to display the message. Otherwise, the message is just ignored by this class.
     *
     * @param context the UI context for showing the view (Activity)
     */
    private static void showUserUnknownError(Activity context) {
        if (context instanceof AbstractBaseActivity) {
            AbstractBaseActivity activity = (AbstractBaseActivity) context;
            activity.showUserUnknownError();
        }
    }

}
