/*
 * Static helpers for a web-based login flow. configureLoginButton stores the login delegate in a
 * static field and wires a button to open PassmediaActivity, and configureUrl builds that screen's
 * start URL. getUserInfo fetches the user record with a signed GET; on success the JSON goes to
 * the stored delegate and the calling activity closes, while an HTTP 403 closes it and opens
 * ReconciliationPassmediaActivity with the uid from the error body. makeSimplePost and
 * getParamsPostMail send a form POST with configured keys and the uid. The only shared state is
 * the static delegate, so configureLoginButton must run before getUserInfo can deliver a login.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.telritec.mobile.common.entity.VolleyParams;
import com.telritec.mobile.common.exception.SecureRequestHeaderException;
import com.telritec.mobile.common.interfaces.IVolleyCallback;
import com.telritec.mobile.common.manager.VolleyManager;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.PassmediaActivity;
import com.telritec.mobile.news.activity.ReconciliationPassmediaActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.interfaces.manager.ISocialLoginManager;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PassmediaManager {

    public static final String TAG = PassmediaManager.class.getSimpleName();

    /**
     * Request codes passed into VolleyParams to tell the login GET (1) apart from the mail POST
     * (2).
     */
    public static final int REQUEST__LOGIN = 1;
    public static final int REQUEST__EMAIL = 2;

    public static final String PARAM__UID = "uid";

    /**
     * HTTP status that getUserInfo treats as an account whose email is not verified yet, leading
     * to the reconciliation screen.
     */
    public static final int HTTP_REQUEST_CODE__LOGIN__EMAIL_NOT_VERIFIED = 403;

    /**
     * Set only by configureLoginButton and read by delegateCallback; it is null until a button has
     * been configured.
     */
    private static ISocialLoginManager sDelegate;

    /**
     * The activity must be an AbstractBaseActivity, because the click handler casts it to use its
     * two-argument startActivity overload.
     */
    public static void configureLoginButton(final Activity activity, final ISocialLoginManager delegate, View button) {
        PassmediaManager.sDelegate = delegate;

        button.setOnClickListener(view -> {
            Intent intent = new Intent(activity, PassmediaActivity.class);
            ((AbstractBaseActivity) activity).startActivity(intent, PassmediaActivity.NAVIGATION_TYPE);
        });
    }

    /**
     * Fills the configured URL template in order: API key, redirect URL, then the current epoch
     * time in milliseconds, so each call yields a different URL.
     */
    public static String configureUrl(final Context context) {
        return String.format(AppConfigurator.getServicePassmediaUrl(context),
                             AppConfigurator.getServicesPassmediaApiKey(context),
                             AppConfigurator.getServicesPassmediaRedirectUrl(context),
                             Long.toString(new Date().getTime()));
    }

    public static String configureReconciliationText(final Context context) {
        // The app name is passed twice because the message template uses it in two places.
        return String.format(context.getString(R.string.reconcialiationPassmedia_text),
                             context.getString(R.string.app_name),
                             context.getString(R.string.app_name));
    }

    /**
     * Fetches the Passmedia user informations and delegates the login on success
     * @param activity activity
     * @param uid the request URL
     */
    public static void getUserInfo(final Activity activity, final String uid) {
        // The uid argument is used directly as the request URL of the GET.
        try {
            makeSecureGET_VOLLEY(activity, REQUEST__LOGIN, uid, result -> {
                if(SSOManager.isValidJsonObject(result)) {
                    JSONObject resultPassmedia = (JSONObject) result.get();
                    // A valid object without "loginId" is ignored, leaving the activity open.
                    if(resultPassmedia.has("loginId")) {
                        delegateCallback(resultPassmedia);
                        activity.finish();
                    }
                }
                else {
                    // Only 403 is handled; any other failure code leaves the activity open without
                    // further action.
                    switch(result.getHTTPRequestCode()) {
                        case HTTP_REQUEST_CODE__LOGIN__EMAIL_NOT_VERIFIED:
                            // start to login with Passmedia and send email address to reconciliate - to inform user for next action
                            JSONObject failedResult = (JSONObject) result.getError();
                            // Finishing first removes this screen from the back stack; the
                            // startActivity call below still works because finish only schedules
                            // the close.
                            activity.finish();
                            try {
                                activity.startActivity(ReconciliationPassmediaActivity.newIntent(activity,
                                                failedResult.getString(PassmediaManager.PARAM__UID)));
                            } catch (JSONException e) {
                                // Thrown when the error body has no uid; the reconciliation screen
                                // is then not opened, although this activity was already finished.
                                ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                            }
                            break;
                    }
                }
            });
        } catch (SecureRequestHeaderException exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
        }
    }


    /**
     * Delegate callback to calling class the return value
     * @param value user informations
     */
    private static void delegateCallback(final JSONObject value) {
        // Throws NullPointerException if configureLoginButton never set sDelegate.
        sDelegate.onGetSocialLogin(SSOAuthentication.Type.PASSMEDIA, value);
    }

    /**
     * Sends a form POST with no callback, so the response and any error are not reported back to
     * the caller.
     */
    public static void makeSimplePost(final Context context, final String uid) {
        // Instantiates the request
        VolleyParams volleyParams = new VolleyParams(context,
                                                     Request.Method.POST,
                                                     REQUEST__EMAIL,
                                                     AppConfigurator.getServicesPassmediaMailUrl(context),
                                                     null);
        volleyParams.setParameters(getParamsPostMail(context, uid));

        VolleyManager.getInstance().requestForString(volleyParams);
    }

    public static Map<String, String> getParamsPostMail(final Context context, final String uid) {
        // For post mail method used by Passmedia
        Map<String, String> params = new HashMap<>();
        // Form fields read by the mail service: the configured API key, secret and user key, plus
        // the UID of the account.
        params.put("apiKey", AppConfigurator.getServicesPassmediaApiKey(context));
        params.put("secret", AppConfigurator.getServicesPassmediaSecret(context));
        params.put("userKey", AppConfigurator.getServicesPassmediaUserKey(context));
        params.put("UID", uid);

        return params;
    }

    /**
     * Performs a GET request with the secure SSO headers, without retry
     *
     * @param context the context
     * @param requestCode the request code
     * @param url the final URL
     * @param callback the callback
     *
     * @throws SecureRequestHeaderException if the secure headers can't be built
     */
    public static void makeSecureGET_VOLLEY(final Context context, final int requestCode, final String url, final IVolleyCallback callback) throws SecureRequestHeaderException {
        VolleyParams volleyParams = new VolleyParams(context,
                                                     Request.Method.GET,
                                                     requestCode,
                                                     url,
                                                     callback);

        // Volley's DefaultRetryPolicy takes a 2500 ms initial timeout, 0 retries and a backoff
        // multiplier of 1.0, so the request is tried once and fails after 2.5 seconds without an
        // answer.
        volleyParams.setRetryPolicy(new RetryPolicy(2500, 0, 1.0f));
        // Can throw SecureRequestHeaderException, which stops the request before it is queued and
        // propagates to the caller.
        volleyParams.setHeaders(SSOManager.getSecureRequestHeaders(context, null));

        VolleyManager.getInstance().requestForJSON(volleyParams);
    }


    /**
     * Specialized class for retry request policy
     */
    private static class RetryPolicy extends DefaultRetryPolicy {
        public RetryPolicy(int timeout, int maxRetries, float multi) {
            super(timeout, maxRetries, multi);
        }
        @Override
        public void retry(final VolleyError error) throws VolleyError {
            super.retry(error);
        }
    }
}
