package com.telritec.mobile.news.webservice.urlbuilder;

import android.content.Context;
import android.text.TextUtils;

import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.menu.NewsEdition;
import com.telritec.mobile.news.helper.app.AppHelper;
import com.telritec.mobile.news.manager.PreferencesManager;

import java.util.Locale;

public abstract class AbstractUrlBuilder {

    /**
     * Get current base URL
     * @return base url
     */
    public static String getBaseUrl(Context context) {
        // Stage builds take the stage base URL from preferences only, with no fallback to the
        // current edition.
        if (AppHelper.isStageDPI(context)) {
            return PreferencesManager.getPrefConfigBaseUrlStage(context);
        } else {
            String baseUrl = PreferencesManager.getPrefConfigBaseUrlProd(context);

            // A null or empty prod preference falls back to the current edition's base URL; with
            // no edition, that null or empty value is returned as is.
            if (TextUtils.isEmpty(baseUrl)) {

                // If no DPI configured from preference, get DPI from current edition
                NewsEdition newsEdition = AppHelper.getCurrentNewsEdition(context);
                if (newsEdition != null) {
                    baseUrl = newsEdition.getBaseUrlProd();
                }
            }

            return baseUrl;
        }
    }

    /**
     * Get current Locale
     * @return current locale
     */
    protected static Locale getLocale() {
        return AppConfigurator.getLocale();
    }

    /**
     * Clean URL
     * @param url Input URL
     * @return Cleaned URL
     */
    private static String clean(String url) {
        if (url == null) {
            return null;
        }
        return url.replace("//", "/").replace("http:/", "http://").replace("https:/", "https://");
    }

    /**
     * Format URL, starts from base URL if not complete
     * @param context App context
     * @param url URL to format
     * @return Formatted URL
     */
    protected static String format(Context context, String url) {
        // Only relative paths get the base URL prefixed; null, empty and anything starting with
        // "http" (so also "https") come back unchanged. Base URL and path are joined with no
        // separator between them.
        if (!TextUtils.isEmpty(url) && !url.startsWith("http")) {
            return String.format(getLocale(), "%s%s", getBaseUrl(context), url);
        }
        return url;
    }

}
