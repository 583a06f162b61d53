/*
 * Talks to the single sign-on web service to log users in (with email and password, a social token
 * or a stored long-term token), create and update profiles, read profile data and entitlements,
 * record purchases and check whether the login token is still valid. Every request goes through
 * makeSecurePOST_VOLLEY or makeSecureGET_VOLLEY, which attach headers signed by
 * getSecureRequestHeaders using a server-aligned timestamp built from the offset that
 * updateServerTime stores. A successful login runs onLoginSuccess, then getProfile, then
 * updateServices, writing results into UserManager before the caller is told. Two static fields
 * hold shared state: sEnsureValidTokenCallbacks queues concurrent ensureValidToken callers behind
 * a single check, and sLastTimeCheckUserServices throttles updateServices.
 */
package com.telritec.mobile.news.manager;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.Request;
import com.telritec.mobile.common.entity.VolleyParams;
import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.exception.SecureRequestHeaderException;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.interfaces.IVolleyCallback;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.common.manager.VolleyManager;
import com.telritec.mobile.common.util.CryptographyUtils;
import com.telritec.mobile.common.util.JsonUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.RegistrationOptIn;
import com.telritec.mobile.news.entity.SSOAuthentication;
import com.telritec.mobile.news.entity.SSOPurchase;
import com.telritec.mobile.news.entity.SSORegistration;
import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.eventbus.UserInfoUpdatedMessageEvent;
import com.telritec.mobile.news.factory.builder.AnalyticsFactory;
import com.telritec.mobile.news.fragment.LimitedConnectionInfoFragment;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.interfaces.manager.ISSO;
import com.telritec.mobile.news.interfaces.manager.ISSOLogin;
import com.telritec.mobile.news.interfaces.manager.ISSOPurchase;
import com.telritec.mobile.news.interfaces.manager.ISSOToken;
import com.telritec.mobile.news.manager.replica.ReplicaManager;
import com.telritec.mobile.news.webservice.urlbuilder.SSOUrlBuilder;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import javax.annotation.Nullable;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class manage all SSO process.
 */
public class SSOManager {

    /**
     * TAG.
     */
    private static final String TAG = SSOManager.class.getSimpleName();

    /**
     * Request parameter names.
     */
    private static final String PARAM__ANONYMOUS_ID = "anonymousID";
    /**
     * Keys for form and query parameters and for fields read from or written to service JSON;
     * several serve both ways, so renaming one changes the request and the response parsing at
     * once.
     */
    private static final String PARAM__LOGIN = "login";
    private static final String PARAM__PASSWORD = "password";
    private static final String PARAM__UNIT_ID = "unitId";
    private static final String PARAM__LOGIN_TOKEN = "loginToken";
    private static final String PARAM__BIRTHDATE = "birthDate";
    private static final String PARAM__FIRST_NAME = "firstName";
    private static final String PARAM__LAST_NAME = "lastName";
    private static final String PARAM__FULL_NAME = "fullName";
    private static final String PARAM__POSTCODE = "postalCode";
    /**
     * Greetings key, read from the profile contact and written back by updateProfile; getProfile
     * stores its value as the user's civility.
     */
    private static final String PARAM__GREETINGS= "greetings";
    private static final String PARAM__CONTACT = "contact";
    private static final String PARAM__DEFAULT = "default";
    private static final String PARAM__STRUCTURED = "structured";
    /**
     * Key of the newsletters array in the profile; each entry holds a newsletter id under
     * PARAM__NEWSLETTER and a boolean under PARAM__NEWSLETTER_active.
     */
    private static final String PARAM__NEWSLETTERS = "newsletters";
    private static final String PARAM__NEWSLETTER = "newsletter";
    private static final String PARAM__NEWSLETTER_active = "active";
    /**
     * Path contact.addresses.default.postalCode is where updateProfile writes the postal code and
     * where getProfile reads it back.
     */
    private static final String PARAM__ADDRESSES = "addresses";
    /**
     * Key of the object whose boolean members grant access; setCredentialAccess maps news,
     * replica, light-ena and light-replica onto SSOService values.
     */
    private static final String PARAM__ACCESS_LIST = "accessList";
    private static final String PARAM__ACCESS_SERVICE_NEWS = "news";
    private static final String PARAM__ACCESS_SERVICE_REPLICA = "replica";
    private static final String PARAM__ACCESS_SERVICE_LIGHT_ENA = "light-ena";
    private static final String PARAM__ACCESS_SERVICE_LIGHT_REPLICA ="light-replica";
    /**
     * Only hasAccessToResource reads this key, both as the "access" query value and as the member
     * of accessList it checks.
     */
    private static final String PARAM__ACCESS_SERVICE_ENA_GRATUIT = "ena-gratuit";

    /**
     * Http keys parameters name.
     */
    public static final String PARAM__LOGIN_ID = "loginId";
    /**
     * Sent by getRegisterWallConfiguration, with the profile unit id as its value.
     */
    public static final String PARAM__FEDERATION_ID = "federationID";
    /**
     * Used as a query parameter for the services request and as a field of the purchase JSON in
     * insertPurchase.
     */
    private static final String PARAM__APPLICATION_ID = "applicationID";
    public static final String PARAM__EXTERNAL_ID = "externalId";
    public static final String PARAM__RESOURCE = "resource";

    /**
     * Check user timeout period.
     */
    private static final long TIME_CHECK_USER_SERVICES = 60 * 60; // 1 heure

    // region Http request codes.

    public static final int HTTP_REQUEST_CODE__LOGIN__ERROR = 400;

    /**
     * HTTP status values compared against VolleyResult.getHTTPRequestCode(); several are shared,
     * so the request id is what tells the cases apart.
     */
    public static final int HTTP_REQUEST_CODE__LOGIN__FACEBOOK__INVALID_TOKEN = 404;

    public static final int HTTP_REQUEST_CODE__LOGIN__FACEBOOK__EMAIL_NOT_FOUND = 403;

    public static final int HTTP_REQUEST_CODE__LOGIN__TOO_MANY_ACCOUNTS = 429;

    public static final int HTTP_REQUEST_CODE__CREDENTIALS__ERROR = 401;

    public static final int HTTP_REQUEST_CODE__CREATE_USER__USER_EXISTING = 409;

    /**
     * Same value as HTTP_REQUEST_CODE__LOGIN__ERROR (400); only the request it came from
     * distinguishes a bad login from a bad registration.
     */
    public static final int HTTP_REQUEST_CODE__CREATE_USER__INVALID_REQUEST = 400;

    /**
     * Compared in onLoginSuccess with the status code of the services response; a match makes
     * login post a fresh profile through updateProfile.
     */
    private static final int HTTP_REQUEST_CODE__CREATE_USER = 201;

    // endregion

    static final SimpleDateFormat sDateFormatRFC3339 =  new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

    // region Volley requests codes.

    /**
     * Request identifier for log in.
     */
    public static final int REQUEST__LOGIN = 1;

    /**
     * Request identifier for log out.
     */
    public static final int REQUEST__LOGOUT = 2;

    /**
     * Request identifier for disconnect all sessions.
     */
    private static final int REQUEST__DISCONNECT_ALL = 3;

    /**
     * Request identifier for recover password.
     */
    private static final int REQUEST__RECOVER_PASSWORD = 4;

    /**
     * Request identifier for create user.
     */
    public static final int REQUEST__CREATE_USER = 5;

    /**
     * Request identifier for link a social account.
     */
    private static final int REQUEST__LINK_SOCIAL_ACCOUNT = 6;

    /**
     * Request identifier for update the profile (used to update user preferences).
     */
    private static final int REQUEST__UPDATE_PROFILE = 7;

    /**
     * Request identifier for get the profile (used to get user preferences).
     */
    private static final int REQUEST__GET_PROFILE = 8;

    /**
     * Request identifier for insert a purchase.
     */
    private static final int REQUEST__INSERT_PURCHASE = 9;

    /**
     * Request identifier for update server time.
     */
    private static final int REQUEST__UPDATE_SERVER_TIME = 10;

    /**
     * Request identifier for update user services (used to update content).
     */
    private static final int REQUEST__UPDATE_SERVICES = 11;

    /**
     * Request identifier to check if the login token is valid.
     */
    private static final int REQUEST__IS_LOGIN_TOKEN_VALID = 12;

    /**
     * Request identifier to update register wall configuration.
     */
    private static final int REQUEST__GET_REGISTER_WALL_CONFIGURATION = 13;

    /**
     * Request identifier to check if a user has a resource subscribed.
     */
    private static final int REQUEST__HAS_ACCESS_TO_RESOURCE = 14;

    /**
     * Request identifier to send email validation (confirmation mail or activation mail depending of the user status).
     */
    private static final int REQUEST__EMAIL_VALIDATION = 15;

    // endregion

    /**
     * List of waiting callback to ensure valid token if a similar is in progress.
     */
    private static List<ISSOToken> sEnsureValidTokenCallbacks = new ArrayList<>();

    /**
     * Last time user services have been checked.
     */
    private static long sLastTimeCheckUserServices = -1;

    /**
     * Login with email and password.
     *
     * @param context Context.
     * @param authentication SSO authentication object.
     * @param callback       Callback to get the result.
     */
    public static void loginWithCredentials(Context context, SSOAuthentication authentication, boolean fromLongTermToken, ISSOLogin callback) {
        log(String.format(Locale.getDefault(), "\nloginWithCredentials():\n\t%s", authentication.toString()));

        // Both fields are required; if either is missing the callback gets PARAMETER_ERROR at once
        // and no request is made. fromLongTermToken is passed through so login's failure path
        // knows whether this attempt may still fall back.
        if (TextUtils.isEmpty(authentication.getEmail()) || TextUtils.isEmpty(authentication.getPassword())) {
            callback.onFinished(new VolleyResult(context, REQUEST__LOGIN, VolleyResult.Status.PARAMETER_ERROR));
        }
        else {
            login(context, authentication, fromLongTermToken, callback);
        }
    }

    /**
     * Login with email and social token.
     *
     * @param context        Context.
     * @param authentication SSO authentication object.
     * @param callback       Callback to get the result.
     */
    public static void loginWithSocial(Context context, SSOAuthentication authentication, ISSOLogin callback) {
        log(String.format(Locale.getDefault(), "\nloginWithSocial():\n\t%s", authentication.toString()));

        // Only the social token is required here. fromLongTermToken is false, so a failed request
        // may still fall back to the stored email and password when a long-term token was sent.
        if (TextUtils.isEmpty(authentication.getSocialToken())) {
            callback.onFinished(new VolleyResult(context, REQUEST__LOGIN, VolleyResult.Status.PARAMETER_ERROR));
        }
        else {
            login(context, authentication, false, callback);
        }
    }

    /**
     * Login with stored SSO token.
     *
     * @param context  Context.
     * @param callback Callback to get the result.
     */
    private static void loginWithLongTermToken(Context context, ISSOLogin callback) {
        // The token itself is never logged; the message shows "***" when one is stored and an
        // empty string otherwise.
        log(String.format(Locale.getDefault(), "\nloginWithLongTermToken():\n[long term token: %s]", TextUtils.isEmpty(UserManager.getLongTermToken(context)) ? "" : "***"));
        // Only the long-term token is set, so in login() putIfValid drops the empty email,
        // password or social fields and the request authenticates by longTermToken alone.
        SSOAuthentication authentication = new SSOAuthentication();
        authentication.setLongTermToken(UserManager.getLongTermToken(context));
        login(context, authentication, false, callback);
    }

    /**
     * Login to SSO.
     *
     * @param context        Context.
     * @param authentication SSO authentication object.
     * @param callback       Callback to get the result.
     */
    private static void login(Context context, SSOAuthentication authentication, boolean fromLongTermToken, ISSOLogin callback) {
        // Builds the login form, posts it, and on failure may retry once with stored credentials;
        // on success hands the JSON to onLoginSuccess, which completes the chain.
        log(String.format(Locale.getDefault(), "\nlogin():\n\t%s", authentication.toString()));

        // Pre-built UNKNOWN_ERROR result, reported on the early exits that happen before a
        // response exists.
        final VolleyResult result = new VolleyResult(context, REQUEST__LOGIN, VolleyResult.Status.UNKNOWN_ERROR);
        // Without a network connection the callback gets NETWORK_ERROR synchronously and nothing
        // is sent.
        if (!AppHelper.isNetworkConnection(context)) {
            result.setStatus(VolleyResult.Status.NETWORK_ERROR);
            callback.onFinished(result);
            return;
        }

        // === SET PARAMETERS.

        HashMap<String, String> parameters = new HashMap<>();
        try {
            // Unit and device identifiers.
            parameters.put(PARAM__UNIT_ID, AppConfigurator.getServicesSSOLoginManagerUnitId(context));
            // The anonymous id doubles as the device identifier for the session.
            parameters.put("deviceId", UserManager.getAnonymousId(context));

            // Pragmatic information.
            parameters.put("deviceName", URLEncoder.encode(Build.MODEL, "UTF-8"));
            // Always "true"; onLoginSuccess reads a longTermToken field from the response and
            // getString throws JSONException when it is absent.
            parameters.put("longTerm", "true");

            // NATIVE sends login and password; any other type, including null, takes the social
            // branch, where socialType is left out when the type is null.
            if (SSOAuthentication.Type.NATIVE == authentication.getType()) {
                // Login and password.
                putIfValid(parameters, PARAM__LOGIN, authentication.getEmail());
                putIfValid(parameters, PARAM__PASSWORD, authentication.getPassword());
            }
            else {
                // Social token and type.
                putIfValid(parameters, "socialToken", authentication.getSocialToken());
                putIfValid(parameters, "socialType", authentication.getType() != null ? authentication.getType().ssoType : null);
            }

            // Added for every type whenever non-empty, which is how loginWithLongTermToken
            // authenticates.
            putIfValid(parameters, "longTermToken", authentication.getLongTermToken());
        }
        catch (UnsupportedEncodingException exception) {
            // An encoding failure is reported with the pre-built UNKNOWN_ERROR result.
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            callback.onFinished(result);
            return;
        }

        // === MAKE REQUEST.

        IVolleyCallback requestCallback = volleyResult -> {
            // An HTTP error code or a body that is not a JSONObject counts as a failed login; both
            // are reported as WEBSERVICE_ERROR.
            if (volleyResult.hasHTTPRequestCodeError() || !isValidJsonObject(volleyResult)) {
                volleyResult.setStatus(VolleyResult.Status.WEBSERVICE_ERROR);
                volleyResult.setHTTPRequestCode(volleyResult.getHTTPRequestCode());

                // True when this attempt is already the fallback (or the caller asked for that
                // behaviour), so a failure wipes the local session through logout and stops
                // retrying.
                if (fromLongTermToken) {
                    logout(context, null);
                    callback.onFinished(volleyResult);
                }
                else {
                    // Status was just set to WEBSERVICE_ERROR, so this branch depends only on
                    // whether a long-term token was sent. Example: loginWithLongTermToken fails,
                    // login reruns with the stored email and password and fromLongTermToken true;
                    // if that fails too, logout runs and the callback gets the second failure. The
                    // retry skips loginWithCredentials, so empty stored credentials are still
                    // posted.
                    if (!TextUtils.isEmpty(authentication.getLongTermToken()) && VolleyResult.Status.SUCCESS != volleyResult.getStatus()) {
                        // Try to do a classic login.
                        SSOAuthentication authentication1 = new SSOAuthentication();
                        authentication1.setEmail(UserManager.getEmail(context));
                        authentication1.setPassword(UserManager.getPassword(context));
                        login(context, authentication1, true, callback);
                    }
                    else {
                        callback.onFinished(volleyResult);
                    }
                }
                return;
            }

            // Get result.
            JSONObject output = (JSONObject) volleyResult.get();

            // Fail login, open activity webview for link social account.
            if (JsonUtils.hasValidString(output, "urlLinkSocial")) {
                // A urlLinkSocial field means the social account must be linked first; the caller
                // receives the URL together with the original authentication, which
                // linkSocialAccount can later use to finish the login.
                try {
                    String urlLinkSocial = output.getString("urlLinkSocial");
                    if (!TextUtils.isEmpty(urlLinkSocial)) {
                        callback.displayLinkSocialAccount(urlLinkSocial, authentication);
                        return;
                    }
                }
                catch (JSONException exception) {
                    ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
                }

                // Reached when the link URL is empty or cannot be read; the callback gets the raw
                // result with its status unchanged.
                callback.onFinished(volleyResult);
                return;
            }

            // Success login.
            onLoginSuccess(context, authentication, output, callback);
        };

        try {
            // isJSONObject is true so the response is parsed as JSON; any exception while signing
            // or queuing the request reports UNKNOWN_ERROR.
            makeSecurePOST_VOLLEY(context, REQUEST__LOGIN, SSOUrlBuilder.getLoginUrl(context), parameters, null, true, requestCallback);
        }
        catch (Exception exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            callback.onFinished(result);
        }
    }

    /**
     * Store user information on SSO Login success.
     *
     * @param context        Context.
     * @param authentication SSO authentication object.
     * @param loginResult    Result of the login.
     * @param callback       Callback to get the result.
     */
    public static void onLoginSuccess(Context context, SSOAuthentication authentication, JSONObject loginResult, ISSOLogin callback) {
        // Stores the session from the login response, then fetches the profile and the
        // entitlements before telling the caller how the login ended.
        log(String.format(Locale.getDefault(), "\nonLoginSuccess():\n\t%s", authentication.toString()));

        // status, loginId, loginToken and longTermToken are read with getString, which throws when
        // a key is missing; the catch reports UNKNOWN_ERROR, and any values already stored before
        // the missing key stay written.
        try {
            String status = loginResult.getString("status");
            // Social and token logins may carry no email, so the address is taken from the
            // response's "mail" field in that case.
            UserManager.setEmail(context, authentication.getEmail() != null ? authentication.getEmail() : loginResult.getString("mail"));
            UserManager.setPassword(context, authentication.getPassword());
            UserManager.setLoginId(context, loginResult.getString(PARAM__LOGIN_ID));
            // A null type is stored as NATIVE so later reads of the login type never get null.
            UserManager.setLoginType(context, authentication.getType() != null ? authentication.getType() : SSOAuthentication.Type.NATIVE);
            UserManager.setLoginToken(context, loginResult.getString("loginToken"));
            UserManager.setLongTermToken(context, loginResult.getString("longTermToken"));

            // Force the next check of the user services.
            sLastTimeCheckUserServices = -1;

            // Get user account entitlements.
            getProfile(context, volleyResult -> {
                // Set login status.
                IVolleyCallback updateServiceCallback = updateServiceResult -> {
                    // Runs after the entitlements request finishes, so the dump includes the
                    // freshly stored services.
                    UserManager.logAll(context);
                    // The result comes from the services request; its id is rewritten so callers
                    // see a login result.
                    updateServiceResult.setRequestId(REQUEST__LOGIN);

                    // update user profile.
                    if (HTTP_REQUEST_CODE__CREATE_USER == updateServiceResult.getHTTPRequestCode()) {
                        // A services response with code 201 triggers a profile update built from
                        // the login's type and greetings plus the configured opt-ins; the update
                        // is fire-and-forget and does not delay the reply below.
                        SSORegistration registration = new SSORegistration();
                        registration.setLoginType(authentication.getType());
                        registration.setGreetings(authentication.getGreetings());
                        registration.setOptIns(AppConfigurator.getWebserviceSsoV2ProfileManagerOptIns(context));
                        updateProfile(context, registration);
                    }

                    // The status read from the login response picks the outcome: "linked" and
                    // "created" go to their display methods and onFinished is not called; any
                    // other value reports SUCCESS even when getProfile or updateServices failed.
                    // Example: a throttled updateServices answers UNKNOWN_ERROR, yet the login
                    // still ends as SUCCESS.
                    switch (status) {
                        // If the social account is already linked
                        case "linked":
                            callback.displaySuccessLinked();
                            break;

                        // If the login has been created.
                        case "created":
                            callback.displaySuccessCreated();
                            break;

                        // Success login.
                        default:
                            updateServiceResult.setStatus(VolleyResult.Status.SUCCESS);
                            callback.onFinished(updateServiceResult);
                    }
                };

                // getProfile's own result is not checked; the services update starts whatever its
                // status. updateServices invokes this callback only when a long-term token is
                // stored, which the lines above write first.
                updateServices(context, authentication, updateServiceCallback);
            });

        }
        catch (JSONException exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            callback.onFinished(new VolleyResult(context, REQUEST__LOGIN, VolleyResult.Status.UNKNOWN_ERROR));
        }
    }

    /**
     * Link a social account to a classical account, then make a login on SSO.
     *
     * @param context        Context.
     * @param socialToken    Social token (token or code).
     * @param authentication Authentication object.
     * @param callback       Callback to get the result.
     */
    public static void linkSocialAccount(Context context, String socialToken, SSOAuthentication authentication, ISSOLogin callback) {
        // Exchanges a social token for a linked account and, on a JSON reply, completes the login
        // through onLoginSuccess.
        log(String.format(Locale.getDefault(), "\nlinkSocialAccount():\n\t%s", authentication.toString()));

        final VolleyResult result = new VolleyResult(context, REQUEST__LINK_SOCIAL_ACCOUNT, VolleyResult.Status.UNKNOWN_ERROR);
        // An empty token ends with PARAMETER_ERROR before any URL is built.
        if (TextUtils.isEmpty(socialToken)) {
            result.setStatus(VolleyResult.Status.PARAMETER_ERROR);
            callback.onFinished(result);
            return;
        }

        // Get url.
        String url = SSOUrlBuilder.getLinkSocialAccountUrl(context, socialToken);

        // === MAKE REQUEST.

        IVolleyCallback requestCallback = volleyResult -> {
            // A non-JSON reply is passed on as-is, with no fallback login as in login().
            if (!isValidJsonObject(volleyResult)) {
                callback.onFinished(volleyResult);
                return;
            }

            // The link response is treated as a login response, so it must carry the same status
            // and token fields onLoginSuccess reads.
            onLoginSuccess(context, authentication, (JSONObject) volleyResult.get(), callback);
        };

        try {
            // Signed GET with an empty body; the token travels in the URL built by SSOUrlBuilder.
            makeSecureGET_VOLLEY(context, REQUEST__LINK_SOCIAL_ACCOUNT, url, true, requestCallback);
        }
        catch (SecureRequestHeaderException exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            callback.onFinished(result);
        }
    }

    /**
     * Send mail to the user with his new password.
     *
     * @param context  Context.
     * @param callback Callback to get the result.
     */
    public static void recoverPassword(Context context, ISSO callback, String email) {
        // Asks the service to email the user a new password; every exit path goes through
        // callback.onFinished.
        log(String.format(Locale.getDefault(), "\nrecoverPassword():\n\t[email: %s]", email));

        // Created without a status; each exit path below sets one before reporting.
        VolleyResult result = new VolleyResult(context, REQUEST__RECOVER_PASSWORD);
        try {
            // No network gives NETWORK_ERROR and an empty email gives PARAMETER_ERROR, both
            // without a request.
            if (!AppHelper.isNetworkConnection(context)) {
                result.setStatus(VolleyResult.Status.NETWORK_ERROR);
                callback.onFinished(result);
                return;
            }

            if (TextUtils.isEmpty(email)) {
                result.setStatus(VolleyResult.Status.PARAMETER_ERROR);
                callback.onFinished(result);
                return;
            }

            // Set parameter.
            HashMap<String, String> parameters = new HashMap<>();
            parameters.put(PARAM__LOGIN, email);
            parameters.put(PARAM__UNIT_ID, AppConfigurator.getServicesSSOLoginManagerUnitId(context));
            // Any response, whatever its HTTP code or body, is reported as SUCCESS.
            IVolleyCallback requestCallback = volleyResult -> {
                volleyResult.setStatus(VolleyResult.Status.SUCCESS);
                callback.onFinished(volleyResult);
            };

            // Exceptions while signing or queuing land in the catch and are reported as
            // UNKNOWN_ERROR.
            makeSecurePOST_VOLLEY(context, REQUEST__RECOVER_PASSWORD, SSOUrlBuilder.getPasswordRecoveryUrl(context), parameters, null, true, requestCallback);
        }
        catch (Exception exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            result.setStatus(VolleyResult.Status.UNKNOWN_ERROR);
            callback.onFinished(result);
        }
    }

    /**
     * Disconnect from user account.
     *
     * @param context Context.
     */
    public static void logout(Context context, ISSO issoCallback) {
        // Clears the local session first and only then tells the server; the local logout stands
        // even when the server call fails or is skipped.
        log("\nlogout()");

        // Captured before emptyCredentials runs, so the server logout still has a token to send
        // after local state is reset.
        String loginToken = UserManager.getLoginToken(context);

        // Empty user credentials and disconnect from third-party application.
        UserManager.emptyCredentials(context);
        // Also signs out of the social sign-in managers so the next social login does not reuse
        // their sessions.
        FacebookManager.logout(context);
        GoogleSignInManager.logout(context);

        // The caller hears SUCCESS right away, before the server request is made; login() passes
        // null here.
        if (issoCallback != null)
            issoCallback.onFinished(new VolleyResult(context, REQUEST__LOGOUT, VolleyResult.Status.SUCCESS));

        // Offline, or with no stored token, the server is never told.
        if (AppHelper.isNetworkConnection(context) && loginToken != null) {
            try {
                // Set parameter.
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put(PARAM__LOGIN_TOKEN, loginToken);

                // Runs on any response, success or error: analytics properties are refreshed, the
                // logout event tracked, the replica cache forced to refresh and
                // UserInfoUpdatedMessageEvent posted.
                IVolleyCallback requestCallback = volleyResult -> {
                    AnalyticsFactory.getInstance().updateUserProperties(context);
                    AnalyticsFactory.getInstance().trackFirebaseEvent(context, context.getString(R.string.analytics__sso__event__logoutSuccess), null);

                    // Refresh cache.
                    ReplicaManager.setForceRefreshCache();

                    EventBus.getDefault().post(new UserInfoUpdatedMessageEvent());
                };

                makeSecurePOST_VOLLEY(context, REQUEST__LOGOUT, SSOUrlBuilder.getLogoutUrl(context), parameters, null, true, requestCallback);
            }
            catch (Exception exception) {
                // Failures building or queuing the request are only logged; the caller has already
                // been told.
                ExceptionHelper.handleException(TAG, exception, true);
            }
        }
    }

    /**
     * Disconnect user on all sessions.
     *
     * @param context  Context.
     * @param callback Callback to get the result.
     */
    public static void disconnectAllSessions(Context context, String url, String login, IVolleyCallback callback) {
        // Ends every session of the given login; the URL comes from the caller rather than
        // SSOUrlBuilder.
        log(String.format(Locale.getDefault(), "\ndisconnectAllSessions():\n\t[url: %s]\n\t[login: %s]", url, login));

        final VolleyResult result = new VolleyResult(context, REQUEST__DISCONNECT_ALL, VolleyResult.Status.UNKNOWN_ERROR);

        // Set parameters.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(PARAM__UNIT_ID, AppConfigurator.getServicesSSOLoginManagerUnitId(context));
        parameters.put(PARAM__LOGIN, login);

        // Make request.
        try {
            // isJSONObject is false, so the callback receives the raw string response; a signing
            // or JSON failure reports UNKNOWN_ERROR through the same callback.
            makeSecurePOST_VOLLEY(context, REQUEST__DISCONNECT_ALL, url, parameters, null, false, callback);
        }
        catch (SecureRequestHeaderException | JSONException exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            callback.onFinished(result);
        }
    }

    //region Profile.

    /**
     * Create a user on SSO and get the login id as result.
     *
     * @param context       Context.
     * @param callback      Callback to get the result.
     * @param registration  SSO Registration object.
     */
    public static void createUser(Context context, ISSO callback, SSORegistration registration) {

        // Convert the login to lowercase.
        if (!TextUtils.isEmpty(registration.getLogin())) {
            registration.setLogin(registration.getLogin().toLowerCase(Locale.ROOT));
        }

        // The password is masked as "***" when present; the birth date is logged as milliseconds,
        // or "/" when absent.
        log(String.format(Locale.getDefault(),
                "\ncreateUser():\n\t[login: %s]\n\t[password: %s]\n\t[firstName: %s]\n\t[lastName: %s]\n\t[birthDate: %s]\n\t[postalCode: %s]\n\t[gender: %s]\n\t[optins: %s]\n\t",
                registration.getLogin(),
                (TextUtils.isEmpty(registration.getPassword()) ? "" : "***"),
                registration.getFirstName(),
                registration.getLastName(),
                (registration.getBirthDate() != null ? registration.getBirthDate().getTime() : "/"),
                registration.getPostalCode(),
                registration.getGreetings(),
                (registration.getOptIns() != null ? Arrays.toString(registration.getOptIns().toArray()) : "")));

        final VolleyResult result = new VolleyResult(context, REQUEST__CREATE_USER, VolleyResult.Status.UNKNOWN_ERROR);

        // Offline gives NETWORK_ERROR; a missing login or password gives PARAMETER_ERROR; neither
        // sends anything.
        if (!AppHelper.isNetworkConnection(context)) {
            result.setStatus(VolleyResult.Status.NETWORK_ERROR);
            callback.onFinished(result);
            return;
        }

        // Check if mandatory values are valid.
        if (TextUtils.isEmpty(registration.getLogin()) || TextUtils.isEmpty(registration.getPassword())) {
            result.setStatus(VolleyResult.Status.PARAMETER_ERROR);
            callback.onFinished(result);
            return;
        }

        // === SET PARAMETERS.

        Map<String, String> parameters = new HashMap<>();
        // Only unit id, login and password go in this request; the other registration fields are
        // sent by updateProfile once the new loginId is known.
        parameters.put(PARAM__UNIT_ID, AppConfigurator.getServicesSSOLoginManagerUnitId(context));
        parameters.put(PARAM__LOGIN, registration.getLogin());
        parameters.put(PARAM__PASSWORD, registration.getPassword());

        if (registration.emailShouldBeVerified()) {
            // Marks the account as not yet verified when the registration says the email must be
            // checked.
            parameters.put("notVerified", "1");
        }

        // === MAKE REQUEST.

        IVolleyCallback requestCallback = volleyResult -> {
            // 409 (login already taken) is mapped to PARAMETER_ERROR so the form can flag the
            // login; any other HTTP error becomes WEBSERVICE_ERROR.
            if (volleyResult.hasHTTPRequestCodeError()) {
                if (HTTP_REQUEST_CODE__CREATE_USER__USER_EXISTING == volleyResult.getHTTPRequestCode()) {
                    result.setStatus(VolleyResult.Status.PARAMETER_ERROR); // Warn user that his login is already used.
                }
                else {
                    result.setStatus(VolleyResult.Status.WEBSERVICE_ERROR);
                }

                callback.onFinished(result);
                return;
            }

            // A body that is not a JSONObject is reported with the pre-built UNKNOWN_ERROR result.
            if (!isValidJsonObject(volleyResult)) {
                callback.onFinished(result);
                return;
            }

            try {
                // Get new login id.
                JSONObject output = (JSONObject) volleyResult.get();
                // Without a loginId in the reply the result stays UNKNOWN_ERROR and no profile or
                // email request is made.
                if (JsonUtils.hasValidObject(output, PARAM__LOGIN_ID)) {
                    String loginId = output.getString(PARAM__LOGIN_ID);
                    // Stored before updateProfile and sendSubscriptionConfirmationEmail because
                    // both read the loginId from UserManager.
                    UserManager.setLoginId(context, loginId);
                    updateProfile(context, registration);

                    // SUCCESS is set without waiting for the profile update or the email; both are
                    // fire-and-forget and failures are only logged.
                    result.setStatus(VolleyResult.Status.SUCCESS);

                    sendSubscriptionConfirmationEmail(context);
                }
            }
            catch (JSONException exception) {
                ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            }

            callback.onFinished(result);
        };

        try {
            // isJSONObject is true so the reply arrives as a JSONObject for the checks above.
            makeSecurePOST_VOLLEY(context, REQUEST__CREATE_USER, SSOUrlBuilder.getRegistrationUrl(context), parameters, null, true, requestCallback);
        }
        catch (Exception exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            callback.onFinished(result);
        }
    }

    /**
     * Get user information on SSO.
     *
     * @param context  Context.
     * @param callback Callback to get the result.
     */
    public static void getProfile(Context context, IVolleyCallback callback) {
        // Reads the profile of the stored loginId, copies its fields into UserManager and then
        // calls the optional callback; the loginId must already be stored.
        log("\ngetProfile()");

        // Create uri with parameters.
        Uri uri = Uri.parse(SSOUrlBuilder.getReadProfileUrl(context))
                .buildUpon()
                .appendQueryParameter(PARAM__UNIT_ID, AppConfigurator.getServicesSSOProfileManagerUnitId(context))
                .appendQueryParameter(PARAM__LOGIN_ID, UserManager.getLoginId(context))
                .appendQueryParameter(PARAM__STRUCTURED, "true")
                .build();

        // === SET PARAMETERS.

        final VolleyResult result = new VolleyResult(context, REQUEST__CREATE_USER, VolleyResult.Status.UNKNOWN_ERROR);

        // === MAKE REQUEST.

        try {
            IVolleyCallback requestCallback = volleyResult -> {
                // A non-JSON reply is forwarded unchanged; callback may be null here and is
                // checked before every use.
                if (!isValidJsonObject(volleyResult)) {
                    if (callback != null)
                        callback.onFinished(volleyResult);
                    return;
                }

                try {
                    // Get user information.
                    JSONObject output = (JSONObject) volleyResult.get();

                    // Get user email verified

                    if(output.has("mailNotVerified")) {
                        // Only the presence of the mailNotVerified key matters; its value is never
                        // read.
                        UserManager.setEmailVerified(context,false);
                    }
                    else {
                        UserManager.setEmailVerified(context, true);
                    }


                    // Get user email verified maximum date
                    if (output.has("needVerifiedUntil")) {
                        // A missing or unparsable needVerifiedUntil leaves the previously stored
                        // date in place; parse errors are logged and do not stop the rest of the
                        // profile from loading.
                        try {


                            Date userEmailVerifiedMaxDate = sDateFormatRFC3339.parse(
                                output.getString("needVerifiedUntil"));
                            UserManager.setEmailVerifiedMaxDate(context,userEmailVerifiedMaxDate);


                        } catch (Exception e) {
                            ExceptionHelper.handleException(TAG, e, true, e.getMessage());
                        }
                    }

                    // Get newsletters.
                    if (JsonUtils.hasValidString(output, PARAM__NEWSLETTERS)) {
                        JSONArray newsletters = output.getJSONArray(PARAM__NEWSLETTERS);
                        // The list concatenates every active newsletter id followed by "/":
                        // entries a (active), b (inactive) and c (active) give "a/c/" and true;
                        // with none active it stores "" and false.
                        boolean isSubscribeToOneNewsLetters = false;
                        String newsLettersList = "";
                        for (int i = 0; i < newsletters.length(); i++) {
                            JSONObject item = newsletters.getJSONObject(i);
                            // getBoolean throws when an entry lacks its active flag; the catch
                            // below then skips the contact fields that follow.
                            if (item.getBoolean(PARAM__NEWSLETTER_active)) {
                                newsLettersList += item.getString(PARAM__NEWSLETTER);
                                newsLettersList += "/";
                                isSubscribeToOneNewsLetters = true;
                            }
                        }
                        UserManager.setIsSubscribeToOneNewsLetters(context, isSubscribeToOneNewsLetters);
                        UserManager.setNewsLettersList(context, newsLettersList);
                    }

                    // Get contact.
                    if (JsonUtils.hasValidObject(output, PARAM__CONTACT)) {
                        // Each contact field is written only when present, so fields missing from
                        // the reply keep their older stored values.
                        JSONObject contact = output.getJSONObject(PARAM__CONTACT);

                        // Set first name.
                        if (JsonUtils.hasValidString(contact, PARAM__FIRST_NAME)) {
                            UserManager.setFirstName(context, contact.getString(PARAM__FIRST_NAME));
                        }

                        // Set last name.
                        if (JsonUtils.hasValidString(contact, PARAM__LAST_NAME)) {
                            UserManager.setLastName(context, contact.getString(PARAM__LAST_NAME));
                        }

                        // Set full name.
                        if (JsonUtils.hasValidString(contact, PARAM__FULL_NAME)) {
                            UserManager.setFullName(context, contact.getString(PARAM__FULL_NAME));
                        }

                        // Set greetings.
                        if (JsonUtils.hasValidString(contact, PARAM__GREETINGS)) {
                            // The greetings value is stored as the user's civility.
                            UserManager.setCivility(context, contact.getString(PARAM__GREETINGS));
                        }

                        // Set email hash.
                        if (JsonUtils.hasValidString(contact, "emailHash")) {
                            UserManager.setEmailHash(context, contact.getString("emailHash"));
                        }

                        // Set birth date.
                        if (JsonUtils.hasValidString(contact, PARAM__BIRTHDATE)) {
                            UserManager.setBirthDay(context, contact.getString(PARAM__BIRTHDATE));
                        }

                        // Get addresses.
                        if (JsonUtils.hasValidObject(contact, PARAM__ADDRESSES)) {
                            JSONObject addresses = contact.getJSONObject(PARAM__ADDRESSES);
                            if (JsonUtils.hasValidObject(addresses, PARAM__DEFAULT)) {
                                // Follows the contact.addresses.default.postalCode nesting that
                                // updateProfile writes.
                                JSONObject postalCode = addresses.getJSONObject(PARAM__DEFAULT);
                                if (JsonUtils.hasValidString(postalCode, PARAM__POSTCODE)) {
                                    UserManager.setPostCode(context, postalCode.getString(PARAM__POSTCODE));
                                }
                            }
                        }

                    }

                    // SUCCESS is set only after every read above completes without a
                    // JSONException.
                    volleyResult.setStatus(VolleyResult.Status.SUCCESS);
                    if (callback != null)
                        callback.onFinished(volleyResult);
                }
                catch (JSONException exception) {
                    // On a parse error the callback gets the reply with its transport status;
                    // fields stored before the error remain.
                    ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
                    if (callback != null)
                        callback.onFinished(volleyResult);
                }
            };

            // isJSONObject is true so the reply can be cast to JSONObject above.
            makeSecureGET_VOLLEY(context, REQUEST__GET_PROFILE, uri.toString(), true, requestCallback);
        }
        catch (SecureRequestHeaderException exception) {
            // A signing failure reports the pre-built UNKNOWN_ERROR result when a callback is
            // given.
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            if (callback != null)
                callback.onFinished(result);
        }
    }

    /**
     * Update user information on SSO.
     *
     * @param context      Context.
     * @param registration Registration informations.
     */
    private static void updateProfile(Context context, SSORegistration registration) {
        // Posts the full profile for the stored loginId; nothing is reported back, and every
        // failure is only logged.
        log(registration.toString());

        // Read from UserManager, so createUser and login must have stored it before this call.
        String loginId = UserManager.getLoginId(context);

        try {
            // === CREATE JSON BODY.

            // Create object and array.
            JSONObject root = new JSONObject();
            // The body shape is {loginId, unitId, profile: {contact, newsletters, optins,
            // freeData}}.
            JSONObject profile = new JSONObject();
            JSONObject contact = new JSONObject();
            JSONArray newsletters = new JSONArray();
            JSONObject optins = new JSONObject();
            JSONObject freeData = new JSONObject();

            // Fill contact information.
            JsonUtils.safePut(contact, PARAM__FIRST_NAME, registration.getFirstName());
            JsonUtils.safePut(contact, PARAM__LAST_NAME, registration.getLastName());
            // String.format prints null as "null": first name "Ana" with no last name gives "Ana
            // null".
            JsonUtils.safePut(contact, PARAM__FULL_NAME, String.format("%s %s", registration.getFirstName(), registration.getLastName()));
            // "m" when greetings are null or equal to the "mr" radio button label; any other
            // greetings value gives "f".
            JsonUtils.safePut(contact, "gender", (registration.getGreetings() != null && !registration.getGreetings().equals(context.getString(R.string.includeRegistrationForm_radioButton_mr)) ? "f" : "m"));
            JsonUtils.safePut(contact, PARAM__GREETINGS, registration.getGreetings());
            JsonUtils.safePut(contact, "idSSO", loginId);
            // Register-wall registrations send "reg_wall"; all others send the login type's
            // ssoType.
            JsonUtils.safePut(contact, "origin", SSORegistration.Type.REGISTER_WALL == registration.getType() ? "reg_wall" : registration.getLoginType().ssoType);
            JsonUtils.safePut(contact, "originSite", AppConfigurator.getServicesSSOProfileManagerOriginSite(context));
            // Set to the current time in the shared RFC 3339 pattern each time the profile is
            // posted.
            JsonUtils.safePut(contact, "createdDate", sDateFormatRFC3339.format(new Date()));

            // Birth date and address are added only when present, so an empty postal code leaves
            // out the whole addresses object.
            if (registration.getBirthDate() != null) {
                contact.put(PARAM__BIRTHDATE, sDateFormatRFC3339.format(registration.getBirthDate()));
            }

            if (!TextUtils.isEmpty(registration.getPostalCode())) {
                JSONObject addresses = new JSONObject();
                JSONObject postalCode = new JSONObject();
                JsonUtils.safePut(postalCode, PARAM__POSTCODE, registration.getPostalCode());
                addresses.put(PARAM__DEFAULT, postalCode);
                contact.put(PARAM__ADDRESSES, addresses);
            }

            // Fill optins.
            if (CollectionUtils.isNotEmpty(registration.getOptIns())) {
                // Each opt-in is written twice: as a newsletters entry {newsletter: id, active:
                // checked} and as optins[id] = checked. With a repeated id, newsletters keeps both
                // entries while optins keeps the last value.
                for (RegistrationOptIn optin : registration.getOptIns()) {
                    // Add newsletter.
                    JSONObject newsletter = new JSONObject();
                    JsonUtils.safePut(newsletter, PARAM__NEWSLETTER, optin.getId());
                    JsonUtils.safePut(newsletter, PARAM__NEWSLETTER_active, optin.isChecked());
                    newsletters.put(newsletter);

                    // Add optins.
                    optins.put(optin.getId(), optin.isChecked());
                }
            }

            // safePut is used here, so a missing postal code is left to JsonUtils' handling
            // instead of throwing.
            JsonUtils.safePut(freeData, "rw_default_postal_code", registration.getPostalCode());

            // Fill all information.
            root.put(PARAM__LOGIN_ID, loginId);
            root.put(PARAM__UNIT_ID, AppConfigurator.getServicesSSOProfileManagerUnitId(context));
            profile.put(PARAM__CONTACT, contact);
            profile.put(PARAM__NEWSLETTERS, newsletters);
            profile.put("optins", optins);
            profile.put("freeData", freeData);
            root.put("profile", profile);

            // parameters is null, so the signature covers root.toString(); the string response is
            // ignored because no callback is passed.
            makeSecurePOST_VOLLEY(context, REQUEST__UPDATE_PROFILE, SSOUrlBuilder.getUpdateProfileUrl(context), null, root.toString(), false, null);

            // Update tracker user properties.
            AnalyticsFactory.getInstance().updateUserProperties(context);
        }
        catch (Exception exception) {
            // Any exception, including JSON building errors, is only logged; the caller is never
            // told.
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
        }
    }

    /**
     * Update user services.
     *
     * @param context        Context.
     * @param authentication SSO authentication object.
     * @param callback       Callback to get the result.
     */
    public static void updateServices(Context context, @Nullable SSOAuthentication authentication, IVolleyCallback callback) {
        // Fetches the user's entitlements and stores them through setCredentialAccess, subject to
        // the throttle in sLastTimeCheckUserServices.
        log("\nupdateServices()");

        // Without a long-term token every service is denied and the method returns without
        // invoking the callback, which is why GetUserServicesAfterPurchaseAsyncTask awaits its
        // latch only when authenticated.
        if (!isAuthenticated(context)) {
            UserManager.denyAccessToAllServices(context);
            return;
        }

        long date = new Date().getTime();

        // TIME_CHECK_USER_SERVICES is in seconds, hence * 1000 against milliseconds: a failure
        // recorded at t blocks calls until t + 3,600,000 ms; the value -1, set by login and
        // purchase, disables the check.
        if (sLastTimeCheckUserServices != -1 && sLastTimeCheckUserServices + TIME_CHECK_USER_SERVICES * 1000 > date) {
            // Within the hour after a failed check, the caller hears of that failure again.
            if (callback != null)
                callback.onFinished(new VolleyResult(context, REQUEST__UPDATE_SERVICES, VolleyResult.Status.UNKNOWN_ERROR));
            return;
        }

        // Reported only when signing fails below.
        final VolleyResult result = new VolleyResult(context, REQUEST__UPDATE_SERVICES, VolleyResult.Status.UNKNOWN_ERROR);
        String url = SSOUrlBuilder.getServicesUrl(context);

        // The query carries the application id, the anonymous id and, for authenticated users, the
        // loginID.
        Uri uri = isAuthenticated(context) ? Uri.parse(url)
                .buildUpon()
                .appendQueryParameter(PARAM__APPLICATION_ID, AppConfigurator.getServicesSSOPurchaseManagerAppId(context))
                .appendQueryParameter(PARAM__ANONYMOUS_ID, UserManager.getAnonymousId(context))
                .appendQueryParameter("loginID", UserManager.getLoginId(context))
                .build() :

                Uri.parse(url)
                        .buildUpon()
                        .appendQueryParameter(PARAM__APPLICATION_ID, AppConfigurator.getServicesSSOPurchaseManagerAppId(context))
                        .appendQueryParameter(PARAM__ANONYMOUS_ID, UserManager.getAnonymousId(context))
                        .build();

        try {
            IVolleyCallback requestCallback = volleyResult -> {
                // A non-JSON reply is forwarded unchanged; entitlements stay as they were.
                if (!isValidJsonObject(volleyResult)) {
                    if (callback != null)
                        callback.onFinished(volleyResult);
                    return;
                }

                try {
                    JSONObject output = (JSONObject) volleyResult.get();

                    // Get entitlements.
                    setCredentialAccess(output, context);

                    // Refresh cache.
                    ReplicaManager.setForceRefreshCache();

                    // UserInfoUpdatedMessageEvent is posted unless the authentication holds a
                    // registration of a type other than CLASSICAL.
                    if (authentication == null || authentication.getRegistration() == null || SSORegistration.Type.CLASSICAL == authentication.getRegistration().getType()) {
                        EventBus.getDefault().post(new UserInfoUpdatedMessageEvent());
                    }

                    // SUCCESS only after setCredentialAccess parsed the reply; a JSONException
                    // leaves the transport status.
                    volleyResult.setStatus(VolleyResult.Status.SUCCESS);
                }
                catch (JSONException exception) {
                    ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
                }

                if (callback != null)
                    callback.onFinished(volleyResult);
            };

            makeSecureGET_VOLLEY(context, REQUEST__UPDATE_SERVICES, uri.toString(), true, requestCallback);
            return; // sLastTimeCheckUserServices is only saved when the call has failed (in catch).
        }
        catch (SecureRequestHeaderException exception) {
            // If the headers cannot be signed, every service is denied before the failure is
            // reported, and the timestamp below is then recorded.
            UserManager.denyAccessToAllServices(context);
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            if (callback != null)
                callback.onFinished(result);
        }

        // Save last call.
        sLastTimeCheckUserServices = new Date().getTime();
    }

    /**
     * Insert purchase on SSO patform.
     *
     * @param context     Context.
     * @param ssoPurchase SSO purchase.
     */
    static void insertPurchase(Context context, ISSOPurchase delegate, SSOPurchase ssoPurchase, Bundle extras) {
        // Records a store purchase on the service, then refreshes entitlements before telling the
        // delegate.
        try {
            // Fill main information.
            JSONObject purchase = new JSONObject();
            // putIfValid skips null and empty strings, so optional fields are absent from the JSON
            // rather than sent empty.
            putIfValid(purchase, "id", ssoPurchase.getId());
            putIfValid(purchase, "loginID", ssoPurchase.getLoginID());
            putIfValid(purchase, PARAM__ANONYMOUS_ID, ssoPurchase.getAnonymousID());
            putIfValid(purchase, PARAM__APPLICATION_ID, ssoPurchase.getApplicationID());
            putIfValid(purchase, "offerID", ssoPurchase.getOfferID());
            putIfValid(purchase, "paymentID", ssoPurchase.getPaymentID());
            putIfValid(purchase, "campaign", ssoPurchase.getCampaign());
            putIfValid(purchase, "type", ssoPurchase.getType());
            putIfValid(purchase, "paymentMode", ssoPurchase.getPaymentMode());
            putIfValid(purchase, "purchaseDate", ssoPurchase.getPurchaseDate());
            putIfValid(purchase, "end", ssoPurchase.getEndDate());
            // Always present, unlike the string fields above.
            purchase.put("renewable", ssoPurchase.isRenewable());

            // Fill access parameters information.
            if (ssoPurchase.hasAccessParameters()) {
                JSONObject accessParameters = new JSONObject();
                putIfValid(accessParameters, "lg", ssoPurchase.getEditionLg());
                putIfValid(accessParameters, "zone", ssoPurchase.getEditionZone());
                putIfValid(accessParameters, "date", ssoPurchase.getEditionDate());
                purchase.put("accessParameters", accessParameters);
            }

            // Fill purchase information.
            if (ssoPurchase.hasPurchaseParameters()) {
                JSONObject purchaseMiddleware = new JSONObject();
                putIfValid(purchaseMiddleware, "sku", ssoPurchase.getSku());
                putIfValid(purchaseMiddleware, "token", ssoPurchase.getToken());
                purchase.put("purchaseParameters", purchaseMiddleware);
            }

            log(String.format(Locale.getDefault(), "\ninsertPurchase():\n\t[purchase: %s]\n\t", purchase.toString()));

            // Make request.
            IVolleyCallback requestCallback = result -> {
                // On success the throttle is reset so the background task's updateServices really
                // queries the server, and the delegate hears of the purchase only after the
                // entitlements are refreshed.
                if (VolleyResult.Status.SUCCESS == result.getStatus()) {
                    // Update old purchase User services.
                    sLastTimeCheckUserServices = -1;
                    GetUserServicesAfterPurchaseAsyncTask task = new GetUserServicesAfterPurchaseAsyncTask(context, delegate, ssoPurchase, extras);
                    task.execute();
                }
                else if (delegate != null) {
                    // On a non-success status the delegate is called at once with true and no
                    // services refresh runs; only an exception thrown before sending passes false.
                    delegate.onItemPurchased(context, ssoPurchase, extras, true);
                }
            };

            // The JSON is sent as the body and signed as such; the response is requested as a
            // string.
            makeSecurePOST_VOLLEY(context, REQUEST__INSERT_PURCHASE, SSOUrlBuilder.getInsertPurchaseUrl(context), null, purchase.toString(), false, requestCallback);
        }
        catch (Exception exception) {
            ExceptionHelper.handleException(TAG, exception, true);
            delegate.onItemPurchased(context, ssoPurchase, extras, false);
        }
    }


    /**
     * Check if token is valid and reset it if needed.
     *
     * @param context  Context.
     * @param delegate Callback to catch the result.
     */
    public static void ensureValidToken(Activity context, ISSOToken delegate, final Bundle extras) {

        // Checks the login token once for any number of concurrent callers and hands every queued
        // delegate onValidToken when the check or a re-login finishes.
        log("\nensureValidToken() - Start");

        // When not authenticated the delegate is not queued and is never called.
        if (!isAuthenticated(context)) {
            log("ensureValidToken() - Not authenticated.");
            return;
        }

        // Check user entitlements then call delegate.
        if (delegate != null)
            sEnsureValidTokenCallbacks.add(delegate);

        // Execute only once.
        if (sEnsureValidTokenCallbacks.size() != 1)
            return;

        // Only the caller that made the list size exactly 1 reaches here. Example: A is queued
        // (size 1) and starts the check, B is queued (size 2) and returns; on success both get
        // onValidToken. A null delegate with an empty list leaves size 0, so no check starts.
        ISSO checkCallback = volleyResult -> {

            // On success, onValidToken is called on every added ISSOToken.
            if (VolleyResult.Status.SUCCESS == volleyResult.getStatus()) {
                Log.i("ssoflow", "SUCCESS");
                handleEnsureValidTokenCallback(context, extras);
            }
            // login request has been done if token has expired.
            else if (isAuthenticated(context)) {
                // A failed check with a long-term token still stored triggers a re-login; its
                // onFinished flushes the queue whatever the login result and tracks an automatic
                // login event.
                ISSOLogin loginCallback = new ISSOLogin() {
                    @Override
                    public void onFinished(VolleyResult result) {
                        Log.i("ssoflow", "onFinished");
                        handleEnsureValidTokenCallback(context, extras);
                        AnalyticsFactory.getInstance().trackFirebaseEvent(context, context.getString(R.string.analytics__sso__event__loginAuto), null);
                    }

                    // Link and created outcomes are ignored here; only onFinished empties the
                    // queue.
                    @Override
                    public void displayLinkSocialAccount(String url, SSOAuthentication authentication) {
                    }

                    @Override
                    public void displaySuccessLinked() {
                    }

                    @Override
                    public void displaySuccessCreated() {
                    }
                };

                loginWithLongTermToken(context, loginCallback);
            }
            else {
                // A failed check with no long-term token left, such as after isLoginTokenValid's
                // "020" branch emptied the credentials, drops every queued delegate without
                // calling it.
                Log.i("ssoflow", "sEnsureValidTokenCallbacks.clear()");
                sEnsureValidTokenCallbacks.clear();
            }
        };

        isLoginTokenValid(context, checkCallback);
    }

    /**
     * Call the delegate if activity exist to let it handle valid token.
     *
     * @param context Context.
     */
    private static void handleEnsureValidTokenCallback(Activity context, Bundle extras) {
        // Every queued delegate receives the context and extras of the caller that started the
        // check; later callers' extras are not used.
        for (ISSOToken callback : sEnsureValidTokenCallbacks) {
            callback.onValidToken(context, extras);
        }
        // Emptying the list lets the next ensureValidToken call start a fresh check.
        sEnsureValidTokenCallbacks.clear();
    }

    /**
     * Check if the login token is still valid.
     *
     * @param context  Context.
     * @param callback Callback to catch the result.
     */
    private static void isLoginTokenValid(Context context, ISSO callback) {
        // Asks the service which loginId owns the stored login token; only a JSON reply containing
        // loginId counts as SUCCESS.
        log("\nisLoginTokenValid()");

        // Create uri with parameters.
        Uri uri = Uri.parse(SSOUrlBuilder.getLoginIdUrl(context))
                .buildUpon()
                .appendQueryParameter(PARAM__LOGIN_TOKEN, UserManager.getLoginToken(context))
                .build();

        try {
            IVolleyCallback requestCallback = volleyResult -> {

                // Check the login token validity
                if (isValidJsonObject(volleyResult)) {

                    // Get result output
                    JSONObject output = (JSONObject) volleyResult.get();

                    // Token valid
                    if (output.has(PARAM__LOGIN_ID)) {
                        // A JSON reply without a loginId counts as UNKNOWN_ERROR, the same as an
                        // error reply.
                        VolleyResult result = new VolleyResult(context, REQUEST__IS_LOGIN_TOKEN_VALID, VolleyResult.Status.SUCCESS, true, false);
                        callback.onFinished(result);
                    }

                    // Token not valid (should not happen)
                    else {
                        VolleyResult result = new VolleyResult(context, REQUEST__IS_LOGIN_TOKEN_VALID, VolleyResult.Status.UNKNOWN_ERROR, true, false);
                        callback.onFinished(result);
                    }
                }
                else {

                    try {

                        // Check the JSON error because sometimes the login_token is unfound
                        JSONObject error = (JSONObject) volleyResult.getError();
                        if (error != null) {
                            String errorCode = error.getString("code");

                            if (StringUtils.isNotEmpty(errorCode)) {
                                switch (errorCode) {

                                    // Token unfound
                                    case "020":
                                        // For code "020" the session is wiped, listeners are told
                                        // through the event bus and a disconnected dialog is
                                        // shown; the cast needs context to be a FragmentActivity,
                                        // otherwise it throws into the catch.
                                        UserManager.emptyCredentials(context);
                                        EventBus.getDefault().post(new UserInfoUpdatedMessageEvent());

                                        LimitedConnectionInfoFragment fragment = LimitedConnectionInfoFragment.newInstance();
                                        Bundle bundle = new Bundle();
                                        // The block type is passed as the enum's string value
                                        // under "extra.blocType".
                                        bundle.putSerializable("extra.blocType", String.valueOf(LimitedConnectionInfoFragment.BlocType.DISCONNECTED));
                                        fragment.setArguments(bundle);
                                        fragment.show(((FragmentActivity) context).getSupportFragmentManager().beginTransaction(), TAG);

                                        break;
                                }
                            }
                        }
                    }
                    catch (Exception exception) {
                        ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
                    }

                    // Whatever the error body, the caller always gets UNKNOWN_ERROR.
                    VolleyResult result = new VolleyResult(context, REQUEST__IS_LOGIN_TOKEN_VALID, VolleyResult.Status.UNKNOWN_ERROR);
                    callback.onFinished(result);
                }
            };

            makeSecureGET_VOLLEY(context, REQUEST__IS_LOGIN_TOKEN_VALID, uri.toString(), true, requestCallback);
        }
        catch (SecureRequestHeaderException exception) {
            // A signing failure denies every service and reports UNKNOWN_ERROR.
            UserManager.denyAccessToAllServices(context);
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());

            VolleyResult result = new VolleyResult(context, REQUEST__IS_LOGIN_TOKEN_VALID, VolleyResult.Status.UNKNOWN_ERROR);
            callback.onFinished(result);
        }
    }

    /**
     * Get server time and update local time.
     */
    public static void updateServerTime(Context context) {
        // Measures the offset between server and device clocks in seconds; the request is sent
        // without the signed headers that the other requests use.
        log("\nupdateServerTime()");

        try {
            VolleyParams params = new VolleyParams(context, Request.Method.GET, REQUEST__UPDATE_SERVER_TIME, SSOUrlBuilder.getLoginServerTimeUrl(context), result -> {
                // A null result or a non-string body is ignored and the stored offset is kept.
                if (result == null || !(result.get() instanceof String)) {
                    return;
                }

                // Get server timestamp.
                String strServerTimeStamp = (String) result.get();
                long serverTimeStamp = Long.parseLong(strServerTimeStamp);

                // Get device timestamp.
                long deviceTimeStamp = new Date().getTime() / 1000;

                // Get the difference.
                long differenceTimeStamp = serverTimeStamp - deviceTimeStamp;
                PreferencesManager.setPrefSSOServerTimeDifference(context, differenceTimeStamp);

                log(String.format(Locale.getDefault(), "Server time: %d\tDevice time: %d\tDifference time: %d", serverTimeStamp, deviceTimeStamp, differenceTimeStamp));
            });

            VolleyManager.getInstance().requestForString(params);
        }
        catch (Exception exception) {
            ExceptionHelper.handleException(TAG, exception, true);
        }
    }

    /**
     * Calculate the SSO sync timestamp (server timestamp).
     *
     * @return Timestamp;
     */
    private static long getSyncTime(Context context) {
        log("\ngetSyncTime()");

        // Device time in whole seconds, integer division dropping milliseconds.
        long deviceTimeStamp = new Date().getTime() / 1000;
        long differenceTimeStamp = PreferencesManager.getPrefSSOServerTimeDifference(context);
        // Example: device 4880 s plus a stored offset of 120 gives 5000, the value
        // getSecureRequestHeaders signs.
        long syncTimeStamp = deviceTimeStamp + differenceTimeStamp;
        log(String.format(Locale.getDefault(), "Sync time: %d", syncTimeStamp));

        return syncTimeStamp;
    }

    /**
     * Fetch the register wall configuration.
     *
     * @param context  Context
     */
    public static void getRegisterWallConfiguration(Context context) {
        // Loads the register-wall period and article limit into preferences; nothing is reported
        // to a caller.
        log("\ngetRegisterWallInformation()");

        // Create uri with parameters.
        Uri uri = Uri.parse(SSOUrlBuilder.getFreemiumInfoUrl(context))
                .buildUpon()
                .appendQueryParameter(PARAM__FEDERATION_ID, AppConfigurator.getServicesSSOProfileManagerUnitId(context))
                .build();

        // === MAKE REQUEST.

        try {
            IVolleyCallback requestCallback = volleyResult -> {
                // The status is set on the local result only; no caller sees it.
                volleyResult.setStatus(VolleyResult.Status.SUCCESS);

                if (volleyResult.get() == null) {
                    return;
                }

                try {
                    // The reply is requested as a string and parsed as a JSON array, of which only
                    // the first element is read; an empty array throws a JSONException that is
                    // logged.
                    JSONArray output = new JSONArray(volleyResult.get().toString());
                    JSONObject object = output.getJSONObject(0);

                    if (JsonUtils.hasValidString(object, "validityRWAnonymous")) {
                        String duration = object.getString("validityRWAnonymous");
                        // The value is a count followed by a one-character unit: "30d" stores
                        // count 30 and unit "d".
                        PreferencesManager.setPrefSSORegisterWallConfigurationPeriodCount(context, Integer.parseInt(duration.substring(0, duration.length() - 1)));
                        PreferencesManager.setPrefSSORegisterWallConfigurationPeriodUnit(context, String.valueOf(duration.charAt(duration.length() - 1)));
                    }

                    if (JsonUtils.hasValidString(object, "nbViewRWAnonymous")) {
                        // getInt also accepts a numeric string, so "5" stores 5.
                        PreferencesManager.setPrefSSORegisterWallConfigurationMaxArticles(context, object.getInt("nbViewRWAnonymous"));
                    }
                }
                catch (JSONException exception) {
                    ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
                }
            };

            makeSecureGET_VOLLEY(context, REQUEST__GET_REGISTER_WALL_CONFIGURATION, uri.toString(), false, requestCallback);
        }
        catch (SecureRequestHeaderException exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
        }
    }

    /**
     * Check if an user can show a resource.
     *
     * @param context  Context.
     * @param callback Callback to get the result.
     */
    public static void hasAccessToResource(Context context, String resorceName, IVolleyCallback callback) {
        // Queries whether an anonymous user may open the named resource and reports the answer in
        // the result's success value.
        log("\nhasAccessToResource()");

        // Authenticated users return here without the callback being invoked.
        if (isAuthenticated(context)) {
            return;
        }

        final VolleyResult result = new VolleyResult(context, REQUEST__HAS_ACCESS_TO_RESOURCE, VolleyResult.Status.UNKNOWN_ERROR);

        String url = SSOUrlBuilder.getServicesUrl(context);
        // The query adds the resource name and access=ena-gratuit to the usual application and
        // anonymous ids.
        Uri uri = Uri.parse(url)
                .buildUpon()
                .appendQueryParameter(PARAM__APPLICATION_ID, AppConfigurator.getServicesSSOPurchaseManagerAppId(context))
                .appendQueryParameter(PARAM__ANONYMOUS_ID, UserManager.getAnonymousId(context))
                .appendQueryParameter(PARAM__RESOURCE, resorceName)
                .appendQueryParameter("access", "ena-gratuit")
                .build();

        try {
            IVolleyCallback requestCallback = volleyResult -> {
                // A non-JSON reply returns without invoking the callback.
                if (!isValidJsonObject(volleyResult)) {
                    return;
                }

                try {
                    volleyResult.setStatus(VolleyResult.Status.SUCCESS);
                    JSONObject output = new JSONObject(volleyResult.get().toString());
                    if (output.has(PARAM__ACCESS_LIST)) {
                        JSONObject accessList = output.getJSONObject(PARAM__ACCESS_LIST);

                        boolean hasAccess = false;
                        // A missing ena-gratuit member counts as no access.
                        if (accessList.has(PARAM__ACCESS_SERVICE_ENA_GRATUIT)) {
                            hasAccess = accessList.getBoolean(PARAM__ACCESS_SERVICE_ENA_GRATUIT);
                        }

                        VolleyResult result2 = new VolleyResult(context, REQUEST__HAS_ACCESS_TO_RESOURCE, VolleyResult.Status.SUCCESS);
                        result2.setSuccessValue(hasAccess);
                        callback.onFinished(result2);

                        return;
                    }
                }
                catch (Exception exception) {
                    ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
                }

                // Every other case, including a reply without accessList or a parse error, reports
                // false.
                if (callback != null) {
                    volleyResult.setSuccessValue(false);
                    callback.onFinished(volleyResult);
                }
            };

            makeSecureGET_VOLLEY(context, REQUEST__HAS_ACCESS_TO_RESOURCE, uri.toString(), true, requestCallback);
        }
        catch (SecureRequestHeaderException exception) {
            // A signing failure denies every service and reports false.
            UserManager.denyAccessToAllServices(context);
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());

            if (callback != null) {
                result.setSuccessValue(false);
                callback.onFinished(result);
            }
        }
    }

    /**
     * Send activation email, the account is not verified on SSO.
     *
     * @param context     Context.
     * @param callback    Callback to get the result.
     * @param email       Email to activation.
     */
    public static void sendActivationEmail(Context context, String email, IVolleyCallback callback) {
        // Passes the email so it is sent as the login parameter alongside the stored loginId.
        log("\nsendActivationEmail()");

        sendEmail(context, SSOUrlBuilder.getEmailActivationUrl(context), email, callback);
    }

    /**
     * Send confirmation email, the account has already been verified on SSO.
     *
     * @param context Context.
     */
    public static void sendSubscriptionConfirmationEmail(Context context) {
        // No email and no callback: the request is fire-and-forget.
        log("\nsendConfirmationSubscriptionEmail()");

        sendEmail(context,  SSOUrlBuilder.getEmailSubscriptionConfirmationUrl(context), null, null);
    }

    /**
     * Send email (subscription confirmation email or email activation depending of the user status on the SSO).
     *
     * @param context  Context.
     * @param callback Callback to get the result.
     * @param email    Email to activation (optional).
     */
    private static void sendEmail(Context context, String ulr, String email, IVolleyCallback callback) {
        // Posts the stored loginId and optional login to the given URL; the response arrives as a
        // string.
        log("\nsendEmail()");

        VolleyResult result = new VolleyResult(context, REQUEST__EMAIL_VALIDATION, VolleyResult.Status.UNKNOWN_ERROR);

        // Set parameters.
        HashMap<String, String> parameters = new HashMap<>();
        parameters.put(PARAM__UNIT_ID, AppConfigurator.getServicesSSOLoginManagerUnitId(context));
        parameters.put(PARAM__LOGIN_ID, UserManager.getLoginId(context));
        // The login parameter is included only for activation emails, where an address is
        // supplied.
        if (email != null)
            parameters.put(PARAM__LOGIN, email);

        // Make request.
        try {
            makeSecurePOST_VOLLEY(context, REQUEST__EMAIL_VALIDATION, ulr, parameters, null, false, callback);
        }
        catch (SecureRequestHeaderException | JSONException exception) {
            ExceptionHelper.handleException(TAG, exception, true, exception.getMessage());
            // Signing or JSON failures reach the callback only when one was given.
            if (callback != null)
                callback.onFinished(result);
        }
    }
    //endregion

    //region Services.

    /**
     * Check if a used is logged.
     *
     * @param context  Context.
     * @return True if use is logged.
     */
    public static boolean isAuthenticated(Context context) {
        // Authentication depends only on a non-empty long-term token; the short-lived login token
        // is not checked here.
        String longTermToken = UserManager.getLongTermToken(context);
        return !TextUtils.isEmpty(longTermToken);
    }

    /**
     * Check if a user can access to paid news articles.
     *
     * @param context  Context.
     * @return True if user can access all news articles.
     */
    public static boolean hasNewsAccess(Context context) {
        // Light article access also counts as news access.
        return UserManager.hasAccessToService(context, SSOService.NEWS) || UserManager.hasAccessToService(context, SSOService.LIGHT_ENA);
    }

    /**
     * Check if a user can access to replica.
     *
     * @param context  Context.
     * @return True if user can access replica.
     */
    public static boolean hasReplicaAccess(Context context) {
        // Light replica access also counts as replica access.
        return UserManager.hasAccessToService(context, SSOService.REPLICA) || UserManager.hasAccessToService(context, SSOService.LIGHT_REPLICA);
    }

    /**
     * Check if a user has a light access to news articles or replica.
     *
     * @param context  Context.
     * @return True if user has a light access to news articles or replica.
     */
    public static boolean hasLightAccess(Context context) {
        return UserManager.hasAccessToService(context, SSOService.LIGHT_ENA)
                || UserManager.hasAccessToService(context, SSOService.LIGHT_REPLICA);
    }

    /**
     * Check if a user can access to paid news articles and replica.
     *
     * @param context  Context.
     * @return True if user can access all news articles and replica.
     */
    public static boolean hasFullAccess(Context context) {
        // Example: only LIGHT_ENA and LIGHT_REPLICA granted still gives true, since each counts
        // for its side.
        return hasNewsAccess(context) && hasReplicaAccess(context);
    }

     /**
     * Set user access to old SSO services.
     *
     * @param jsonObject JSON with credentials.
     * @throws JSONException The JSON document is incorrectly structured.
     */
    private static void setCredentialAccess(JSONObject jsonObject, Context context) throws JSONException {
        // Without accessList nothing changes; each flag is written only when its key is present,
        // so absent keys keep their old value. getBoolean throws on a non-boolean and the
        // exception reaches the caller.
        if (jsonObject.has(PARAM__ACCESS_LIST)) {
            JSONObject accessList = jsonObject.getJSONObject(PARAM__ACCESS_LIST);

            if(accessList.has(PARAM__ACCESS_SERVICE_NEWS)){
                UserManager.setHasAccessToService(context, SSOService.NEWS, accessList.getBoolean(PARAM__ACCESS_SERVICE_NEWS));
            }

            if(accessList.has(PARAM__ACCESS_SERVICE_REPLICA)) {
                UserManager.setHasAccessToService(context, SSOService.REPLICA, accessList.getBoolean(PARAM__ACCESS_SERVICE_REPLICA));
            }

            if(accessList.has(PARAM__ACCESS_SERVICE_LIGHT_ENA)) {
                UserManager.setHasAccessToService(context, SSOService.LIGHT_ENA, accessList.getBoolean(PARAM__ACCESS_SERVICE_LIGHT_ENA));
            }

            if(accessList.has(PARAM__ACCESS_SERVICE_LIGHT_REPLICA)) {
                UserManager.setHasAccessToService(context, SSOService.LIGHT_REPLICA, accessList.getBoolean(PARAM__ACCESS_SERVICE_LIGHT_REPLICA));
            }
        }
    }

    //endregion

    //region Utils.

    /**
     * New implementation using Volley to perform the request.
     */
    public static void makeSecurePOST_VOLLEY(Context context, int requestCode, String url, Map<String, String> parameters, String jsonBody, boolean isJSONObject, IVolleyCallback callback) throws SecureRequestHeaderException, JSONException {
        // Use the right body to compute signature.
        String requestBody = (parameters != null ? VolleyManager.getBodyToSign(parameters) : jsonBody);

        // Create params.
        VolleyParams params = new VolleyParams(context, Request.Method.POST, requestCode, url, callback);
        // The signed body is the form body from getBodyToSign when parameters are given, otherwise
        // the JSON string; with both null an empty body is signed.
        params.setHeaders(getSecureRequestHeaders(context, requestBody));
        params.setParameters(parameters);
        // A malformed jsonBody throws JSONException to the caller before anything is queued.
        params.setJsonBody(!TextUtils.isEmpty(jsonBody) ? new JSONObject(jsonBody) : null);

        // Send request.
        if (isJSONObject) {
            // The flag picks how the response is parsed; callbacks that cast results to JSONObject
            // need true.
            VolleyManager.getInstance().requestForJSON(params);
        }
        else {
            VolleyManager.getInstance().requestForString(params);
        }
    }

    /**
     * New implementation using Volley to perform the request.
     */
    public static void makeSecureGET_VOLLEY(Context context, int requestCode, String url, boolean isJSONObject, IVolleyCallback callback) throws SecureRequestHeaderException {
        // Create params.
        VolleyParams params = new VolleyParams(context, Request.Method.GET, requestCode, url, callback);
        // GET requests sign an empty body.
        params.setHeaders(getSecureRequestHeaders(context, null));

        // Send request.
        if (isJSONObject) {
            VolleyManager.getInstance().requestForJSON(params);
        }
        else {
            VolleyManager.getInstance().requestForString(params);
        }
    }

    /**
     * Get headers needed for secure requests.
     *
     * @param context     Context.
     * @param requestBody Request body (may be null if there is no body).
     * @return Headers.
     */
    public static Map<String, String> getSecureRequestHeaders(Context context, String requestBody) throws SecureRequestHeaderException {
        try {
            // Get SSO timestamp and body.
            String timestamp = String.format(AppConfigurator.getLocale(), "%d", getSyncTime(context));
            String body = requestBody != null ? requestBody : ""; // Always need a body to sign.

            // Generate signature.
            byte[] signature_Bytes = CryptographyUtils.sha256(String.format(AppConfigurator.getLocale(), "%s;%s;%s", AppConfigurator.getServicesSSOSecretKey(context), timestamp, body));
            String signature = Base64.encodeToString(signature_Bytes, Base64.DEFAULT).replace("\n", "");

            // Create headers map.
            Map<String, String> headers = new HashMap<>();
            // The API key, timestamp and signature are sent together on every secure request.
            headers.put("X-Apikey", AppConfigurator.getServicesSSOApiKey(context));
            headers.put("X-Timestamp", timestamp);
            headers.put("X-Signature", signature);
            // Stage environments also get a configured cookie header.
            if(com.telritec.mobile.news.helper.app.AppHelper.isStageSSO(context)) {
                headers.put("Cookie", AppConfigurator.getServicesSSOCookieCharlie(context));
            }

            return headers;
        }
        catch (IOException | NoSuchAlgorithmException exception) {
            // Hashing errors are logged and fall through to the exception below, so callers never
            // get a partial header map.
            ExceptionHelper.handleException(TAG, exception, true);
        }

        // Error while setting headers.
        throw new SecureRequestHeaderException("Cannot make signature.");
    }

    /**
     * Put only non null values.
     *
     * @param jsonObject JSON object.
     * @param key        JSON key.
     * @param value      Value.
     */
    private static void putIfValid(JSONObject jsonObject, String key, String value) {
        // Null and empty strings are skipped; a JSONException is only logged.
        try {
            if (!TextUtils.isEmpty(value)) {
                jsonObject.put(key, value);
            }
        }
        catch (JSONException exception) {
            ExceptionHelper.handleException(TAG, exception, true);
        }
    }

    /**
     * Put only non null values.
     *
     * @param map   Map.
     * @param name  Name.
     * @param value Value.
     */
    private static void putIfValid(HashMap<String, String> map, String name, String value) {
        // Put only not null values.
        if (!TextUtils.isEmpty(value)) {
            // Null and empty strings are skipped, so the key is absent rather than sent empty.
            map.put(name, value);
        }
    }

    /**
     * Get SSOManager logs.
     *
     * @param message Text to be logged.
     */
    private static void log(String message) {
        // Messages are written only when SSO logging is enabled.
        if (LogsManager.LogEvent.SSO.isEnabled())
            LogsManager.log(LogsManager.LogEvent.SSO, message);
    }

    /**
     * Check object from VolleyResult.
     *
     * @param volleyResult Result of the request made with Volley.
     * @return True: the object is a not null JSONObject, False: the JSON is invalid (null or not a JSONObject).
     */
    public static boolean isValidJsonObject(VolleyResult volleyResult) {
        // instanceof already fails for null, so the null check only returns early.
        return volleyResult.get() != null && volleyResult.get() instanceof JSONObject;
    }

    //endregion

    private static class GetUserServicesAfterPurchaseAsyncTask extends AsyncTask<Void, Void, Void> {
        /**
         * Holds the purchase data so onPostExecute can report it after the entitlements refresh.
         */
        private Context mContext;
        private ISSOPurchase mDelegate;
        private SSOPurchase mSsoPurchase;
        private Bundle mExtras;

        GetUserServicesAfterPurchaseAsyncTask(Context context, ISSOPurchase delegate, SSOPurchase ssoPurchase, Bundle extras) {
            mContext = context;
            mDelegate = delegate;
            mSsoPurchase = ssoPurchase;
            mExtras = extras;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // One count, released by the updateServices callback whatever its status.
            CountDownLatch latch = new CountDownLatch(1);
            SSOManager.updateServices(mContext, null, result -> latch.countDown());
            // Waits only when authenticated, because updateServices otherwise returns without
            // calling back and the latch would never reach zero.
            if (SSOManager.isAuthenticated(mContext)) {
                try {
                    // doInBackground runs off the main thread, so this wait does not block the UI.
                    latch.await();
                }
                catch (InterruptedException exception) {
                    // Restores the interrupt flag; the delegate is still notified in
                    // onPostExecute.
                    Thread.currentThread().interrupt();
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            if (mDelegate != null) {
                // Runs on the main thread after the refresh and always reports true.
                mDelegate.onItemPurchased(mContext, mSsoPurchase, mExtras, true);
            }
        }
    }
}
