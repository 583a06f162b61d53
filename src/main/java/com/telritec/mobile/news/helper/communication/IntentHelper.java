/*
 * Builds and launches intents for two account-related actions: opening the account management page
 * in the in-app web view, and composing a support email. displayManageAccount does its work inside
 * a callback passed to SSOManager.ensureValidToken, so the web view opens only when that call
 * invokes the callback. shareFeedbackByEmail collects app, device and user details, fills them
 * into a localized template, and hands the recipient, subject and body to
 * SharingIntentHelper.shareEmail.
 */
package com.telritec.mobile.news.helper.communication;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.telritec.mobile.common.entity.NavigationActivityType;
import com.telritec.mobile.common.helper.SharingIntentHelper;
import com.telritec.mobile.common.helper.android.AndroidSystemHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.telritec.mobile.news.activity.WebViewActivity;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.enums.SSOService;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.manager.UserManager;

import org.apache.commons.lang3.StringUtils;

public class IntentHelper {

    public static void displayManageAccount (final Activity activity) {
        // The callback uses the context it receives, not the activity argument. That context is
        // cast to AbstractBaseActivity at the end, so it must be an instance of that class or the
        // cast throws ClassCastException.
        SSOManager.ensureValidToken(activity, (context, extra) -> {
            Log.i("telritec", "extra : " + extra);

            Intent webviewIntent = new Intent(context, WebViewActivity.class);
            Bundle extras = new Bundle();
            extras.putString("extra.url", AppConfigurator.getServicesAccountManageAccountUrl(context));
            // valueOf(PUSH.name()) returns PUSH itself, so this stores PUSH's ordinal. The stored
            // number therefore depends on the declaration order of NavigationActivityType's
            // constants.
            extras.putInt("extra.navigation_activity_type", NavigationActivityType.valueOf(NavigationActivityType.PUSH.name()).ordinal());
            extras.putBoolean("extra.has_sso_cookie", true);
            webviewIntent.putExtras(extras);

            ((AbstractBaseActivity) context).startActivity(webviewIntent, NavigationActivityType.PUSH);
        }, null);

    }

    /**
     * Send supportEmail, app version, system OS version ,system device model
     *
     * @param activity
     * @param packageInfo
     * @param shortMessage
     */
    public static void shareFeedbackByEmail(final Activity activity, final PackageInfo packageInfo, final String shortMessage) {

        // The body arguments fill the placeholders of settings__support__content by position, so
        // adding or reordering a value here needs the same change in every translation of that
        // string. The three access lines become the localized yes or no strings, chosen by
        // UserManager.hasAccessToService for NEWS and REPLICA and by SSOManager.hasNewsAccess.
        SharingIntentHelper.shareEmail(
                activity,
                new String[]{AppConfigurator.getReferencesContactSupport(activity)},
                activity.getString(R.string.settings__support__title, activity.getString(R.string.app_name)),
                activity.getString(
                        R.string.settings__support__content,
                        StringUtils.defaultString(activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString(), ""),
                        StringUtils.defaultString(String.format("%s (%s)", packageInfo.versionName, packageInfo.versionCode), "N/A"),
                        StringUtils.defaultString(Build.VERSION.RELEASE, "N/A"),
                        StringUtils.defaultString(Build.BRAND + " " + Build.MODEL, "N/A"),
                        StringUtils.defaultString(UserManager.getAnonymousId(activity), "N/A"),
                        StringUtils.defaultString(AndroidSystemHelper.getAvailableMemory(), "N/A"),
                        StringUtils.defaultString(AndroidSystemHelper.getMemorySizeHumanized(activity), "N/A"),
                        StringUtils.defaultString(activity.getResources().getConfiguration().locale.getDisplayCountry(), "N/A"),
                        StringUtils.defaultString(UserManager.getLoginId(activity), "N/A"),
                        StringUtils.defaultString(activity.getString(UserManager.hasAccessToService(activity, SSOService.NEWS)?R.string.yes:R.string.no), "N/A"),
                        StringUtils.defaultString(activity.getString(UserManager.hasAccessToService(activity, SSOService.REPLICA)?R.string.yes:R.string.no), "N/A"),
                        StringUtils.defaultString(activity.getString(SSOManager.hasNewsAccess(activity)?R.string.yes:R.string.no), "N/A"),
                        StringUtils.defaultString(shortMessage, "N/A")
                )
        );
    }

}
