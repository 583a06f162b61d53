/*
 * Builds the HTTP headers sent with webservice requests: a cookie identifying the user, a
 * User-Agent describing the device and app, and, on Lollipop and later, a redirect-support flag.
 * getCustomHttpRequestHeaders is the entry point. It recomputes every value from UserManager and
 * the package manager on each call, so a login or logout shows up in the next request's headers.
 */
package com.telritec.mobile.news.helper.communication;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.util.WebservicesUtils;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.UserManager;

import java.util.HashMap;
import java.util.Map;

public class WebserviceHelper extends WebservicesUtils{

    private static final String TAG = WebserviceHelper.class.getSimpleName();

    /**
     * Method that get Headers attribute values depending on webservice
     *
     * @param context
     * @return
     */
    public static Map<String, String> getCustomHttpRequestHeaders(Context context) {
        // A new map is created on each call, so callers can add or remove entries without
        // affecting other requests.
        Map<String, String> headers = new HashMap<>();
        headers.put("Cookie", formatRequestHeaderCookies(context));
        headers.put("User-Agent", formatRequestHeaderUserAgent(context));
        // X-Redirect-Supported is added only on API 21 and above; older devices send just the
        // cookie and User-Agent headers.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            headers.put("X-Redirect-Supported", "true");
        }
        return headers;
    }

    private static String formatRequestHeaderCookies(Context context) {
        final StringBuilder sb = new StringBuilder();
        // A logged-in user sends the login token under the cookie name taken from configuration.
        // Otherwise the anonymous id goes under "externalId", so an anonymous id "abc" gives
        // "externalId=abc;".
        if (UserManager.getLoginToken(context) != null) {
            sb.append(String.format(AppConfigurator.getLocale(), "%s=%s;", AppConfigurator.getServicesSSOCookieLoginToken(context), UserManager.getLoginToken(context)));
        } else {
            sb.append(String.format("%s=%s;", "externalId", UserManager.getAnonymousId(context)));
        }
        return sb.toString();
    }

    private static String formatRequestHeaderUserAgent(final Context context) {

        // These defaults stay in the User-Agent when the package lookup fails, because the
        // exception is handled below and not rethrown.
        int versionCode = 0;
        String versionName = "Unknown";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionCode = pInfo.versionCode;
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ExceptionHelper.handleException(TAG, e, true, "Can't retrieve package info");
        }

        final String deviceType = AppHelper.isTablet(context) ? "Tablet" : "Smartphone";

        // The parts are joined with semicolons. A phone on Android 13 with version 2.1, code 45,
        // gives "Smartphone;MAKER MODEL;Android;13 (33);<package>;2.1 (45)". The locale from
        // AppConfigurator controls how the %d numbers are formatted.
        String userAgent = String.format(AppConfigurator.getLocale(), "%s;%s %s;Android;%s (%s);%s;%s (%d)",
                deviceType,
                Build.MANUFACTURER,
                Build.MODEL,
                Build.VERSION.RELEASE,
                Build.VERSION.SDK_INT,
                context.getPackageName(),
                versionName,
                versionCode);

        return userAgent;

    }



}
