/*
 * Stores and reads the last article URL and ID kept for crash reports through PreferencesManager.
 * The ID is returned as stored, while the URL is rebuilt on every read.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;

import com.telritec.mobile.news.webservice.urlbuilder.AbstractUrlBuilder;

import java.util.Locale;

/**
 * Manager to manage crashs report data cached in preferences: last article URL and last article ID.
 */
public class CrashsReportManager {

    public static void updateLastArticleURL(Context context, String pLastArticleURL) {
        PreferencesManager.setPrefCrashReportLastArticleURL(context, pLastArticleURL);
    }

    public static String getLastArticleURL(Context context) {
        // Joins the configured base URL and the stored value with no separator, so a base "B" and
        // a stored "P" read back as "BP". The result is therefore not the value that was passed to
        // updateLastArticleURL.
        return String.format(Locale.getDefault(), "%s%s", AbstractUrlBuilder.getBaseUrl(context), PreferencesManager.getPrefCrashReportLastArticleURL(context));
    }

    public static void updateLastArticleID(Context context, String pLastArticleID) {
        PreferencesManager.setPrefCrashReportLastArticleID(context, pLastArticleID);
    }

    public static String getLastArticleID(Context context) {
        return PreferencesManager.getPrefCrashReportLastArticleID(context);
    }
}
