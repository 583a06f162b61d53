/*
 * Drives Google sign-in and reports the signed-in account to a delegate as an SSOAuthentication.
 * configureGoogleSignInButton builds options that request an ID token for the configured client ID
 * plus the email, keeps them and the delegate in static fields, and makes the button start the
 * sign-in activity with request code 20. The host activity must forward its activity result to
 * handleSignInResult. That method passes the account to the delegate, or signs out on a null
 * account or an ApiException.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.interfaces.manager.ISocialLoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

/**
 * Google SignIn manager
 */
public class GoogleSignInManager {

    /**
     * TAG
     */
    public static final String TAG = GoogleSignInManager.class.getSimpleName();

    /**
     * REQUEST CODE
     */
    private static final int REQUEST_CODE__GOOGLE_SIGN_IN = 20;

    /**
     * Google SignIn options
     */
    private static GoogleSignInOptions sGoogleSignInOptions;

    /**
     * Manager delegate
     */
    private static ISocialLoginManager sDelegate;

    /**
     * Configure the Google SignIn button
     *
     * @param activity Activity
     * @param button   Google SignIn button
     */
    public static void configureGoogleSignInButton(final Activity activity, final ISocialLoginManager delegate, final View button) {

        String clientId = AppConfigurator.getServicesGoogleSignInClientId(activity);
        // Static, so the delegate from the most recent configuration receives every result.
        sDelegate = delegate;

        // Kept in a static field because logout needs the same options to rebuild a client.
        sGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(clientId)
                .requestEmail()
                .build();
        GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(activity, sGoogleSignInOptions);

        // The result returns to the activity's onActivityResult, not here, and reaches this class
        // through handleSignInResult.
        button.setOnClickListener(view -> activity.startActivityForResult(googleSignInClient.getSignInIntent(), REQUEST_CODE__GOOGLE_SIGN_IN));
    }

    /**
     * Handle sign in result
     *
     * @param requestCode request code
     * @param data        data
     */
    public static void handleSignInResult(final Context context, final int requestCode, final Intent data) {
        // Results with any other request code are ignored, so the caller can forward every
        // activity result here.
        if (REQUEST_CODE__GOOGLE_SIGN_IN == requestCode) {
            try {
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                // Throws ApiException when the sign-in task failed; the catch below signs out and
                // reports it.
                GoogleSignInAccount account = task.getResult(ApiException.class);
                if (account != null) {
                    delegateCallback(account);
                } else {
                    logout(context);
                }
            } catch (ApiException e) {
                logout(context);
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
    }

    /**
     * Delegate
     *
     * @param account GoogleSignInAccount
     */
    private static void delegateCallback(final GoogleSignInAccount account) {

        SSOAuthentication ssoAuthentication = new SSOAuthentication();
        ssoAuthentication.setType(SSOAuthentication.Type.GOOGLE);
        // An ID token is expected because the options requested one for the configured client ID.
        ssoAuthentication.setSocialToken(account.getIdToken());
        ssoAuthentication.setEmail(account.getEmail());

        sDelegate.onGetSocialToken(ssoAuthentication);
    }

    /**
     * Logout Google account
     *
     * @param context Context
     */
    public static void logout(final Context context) {
        // Does nothing until configureGoogleSignInButton has built the options.
        if (sGoogleSignInOptions != null) {
            GoogleSignInClient googleSignInClient = GoogleSignIn.getClient(context, sGoogleSignInOptions);
            googleSignInClient.signOut();
        }
    }
}
