/*
 * Wires Facebook login into the app and turns a successful login into an SSOAuthentication for the
 * caller. configureLoginButton stores the delegate in a static field, registers a login callback
 * on the shared LoginManager and makes the button start a read-permission login. On success, a
 * Graph me request fetches email and gender, and the result is passed to the delegate. Cancel and
 * error both call logout, which signs out only when Facebook login is enabled in the configuration
 * and a current access token with non-empty text exists.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.telritec.mobile.common.util.JsonUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.interfaces.manager.ISocialLoginManager;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;

import org.json.JSONException;

/**
 * Facebook manager class
 */
public class FacebookManager {

    /**
     * TAG
     */
    public static final String TAG = FacebookManager.class.getSimpleName();

    /**
     * Manager delegate
     */
    private static ISocialLoginManager sDelegate;

    /**
     * Initialize Facebook SDK
     *
     * @param application Application
     */
    public static void initializeSdk(final Application application) {
        AppEventsLogger.activateApp(application);
    }

    /**
     * @param activity        Activity
     * @param callbackManager Callback manager
     * @param loginButton     Facebook login button
     */
    public static void configureLoginButton(final Activity activity,
                                            final ISocialLoginManager delegate,
                                            final CallbackManager callbackManager,
                                            final View loginButton) {

        // Static and shared, so the delegate from the latest configureLoginButton call receives
        // every later result.
        sDelegate = delegate;

        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Stores the user's access token as the SDK client token before the request, so
                // getToken returns it when the Graph callback builds the SSOAuthentication.
                FacebookSdk.setClientToken(loginResult.getAccessToken().getToken());
                // Runs after the request completes. A JSONException while reading fields is
                // logged, and the delegate is not called.
                GraphRequest request = GraphRequest.newMeRequest(loginResult.getAccessToken(), (object, response) -> {
                    try {
                        String email = null;
                        String greeting = null;

                        // Email and greeting stay null when the response lacks those fields.
                        if (JsonUtils.hasValidObject(object, "email")) {
                            email = object.getString("email");
                        }
                        if (JsonUtils.hasValidObject(object, "gender")) {
                            // Any gender value other than male, for example female, selects the
                            // mme string.
                            int str = object.getString("gender").equals("male") ? R.string.includeRegistrationForm_radioButton_mr : R.string.includeRegistrationForm_radioButton_mme;
                            greeting = activity.getString(str);
                        }

                        SSOAuthentication ssoAuthentication = new SSOAuthentication();
                        ssoAuthentication.setType(SSOAuthentication.Type.FACEBOOK);
                        ssoAuthentication.setSocialToken(FacebookManager.getToken());
                        ssoAuthentication.setEmail(email);
                        ssoAuthentication.setGreetings(greeting);

                        sDelegate.onGetSocialToken(ssoAuthentication);
                    } catch (JSONException e) {
                        Log.e(TAG, "Cannot parse Facebook User Info.", e);
                    }
                });
                Bundle parameters = new Bundle();
                // Limits the response to email and gender, the only fields the callback reads.
                parameters.putString("fields", "email,gender");
                request.setParameters(parameters);
                request.executeAsync();

            }

            @Override
            public void onCancel() {
                logout(activity);
            }

            @Override
            public void onError(final FacebookException exception) {
                logout(activity);
            }
        });

        // The login result arrives through the callback registered above, via the CallbackManager
        // passed in.
        loginButton.setOnClickListener(v -> {
            LoginManager.getInstance()
                    .logInWithReadPermissions(activity, Arrays.asList("email", "public_profile", "user_friends", "user_birthday", "user_location", "user_likes"));
        });
    }

    /**
     * Get token
     *
     * @return token
     */
    public static String getToken() {
        // Holds the user access token once a login has succeeded, because onSuccess stores it as
        // the client token.
        return FacebookSdk.getClientToken();
    }

    /**
     * Logout Facebook
     *
     * @param context Context
     */
    public static void logout(final Context context) {
        if (AppConfigurator.isGeneralAccountFacebookLoginEnabled(context)) {
            if (AccessToken.getCurrentAccessToken() != null && !TextUtils.isEmpty(AccessToken.getCurrentAccessToken().getToken())) {
                LoginManager.getInstance().logOut();
            }
        }
    }
}
