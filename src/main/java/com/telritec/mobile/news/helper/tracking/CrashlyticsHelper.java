/*
 * Copies user identity and recent navigation values into Crashlytics as the user id and custom
 * keys, and forwards exceptions and log messages to the same Crashlytics instance.
 */
package com.telritec.mobile.news.helper.tracking;

import android.content.Context;

import com.telritec.mobile.news.manager.CrashsReportManager;
import com.telritec.mobile.news.manager.UserManager;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;

public class CrashlyticsHelper {
    /**
     * Save user information in Crashlytics
     */
    public static void updateUserInformation(final Context context) {
        // Any IllegalStateException thrown in this block is swallowed; keys are set one by one, so
        // one thrown midway leaves only the earlier keys set.
        try {
            FirebaseCrashlytics crashlytics = FirebaseCrashlytics.getInstance();

            // Identifier
            crashlytics.setUserId(UserManager.getLoginId(context));

            // Technical
            crashlytics.setCustomKey("Technical - Anonymous ID", UserManager.getAnonymousId(context));
            // Date.toString renders the current device time in the default time zone, captured
            // when this method runs rather than when a crash happens.
            crashlytics.setCustomKey("Technical - User date", new Date().toString());

            // SSO
            crashlytics.setCustomKey("SSO - Login ID", UserManager.getLoginId(context));

            // Navigation
            crashlytics.setCustomKey("Navigation - Last article URL", CrashsReportManager.getLastArticleURL(context));
            crashlytics.setCustomKey("Navigation - Last article ID", CrashsReportManager.getLastArticleID(context));
        }
        catch (IllegalStateException ise) {
            // Do nothing
        }
    }

    /**
     * Record a throwable in Crashlytics
     */
    public static void logException(final Throwable throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable);
    }

    /**
     * Log a user message in Crashlytics
     */
    public static void logMessage(final String message) {
        FirebaseCrashlytics.getInstance().log(message);
    }
}
