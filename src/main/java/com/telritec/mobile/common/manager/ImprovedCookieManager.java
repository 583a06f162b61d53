package com.telritec.mobile.common.manager;

import android.webkit.CookieManager;

/**
 * Reads single cookie values from the shared WebView cookie store.
 */
public class ImprovedCookieManager {

    private CookieManager mCookieManager;

    /**
     * Retrieve the cookie corresponding to the url & to the cookie name
     *
     * @param url    url
     * @param cookie cookie to retrieve
     * @return cookie
     */
    public static String getCookie(String url, String cookie) {
        String cookieValue = null;
        CookieManager cookieManager = android.webkit.CookieManager.getInstance();
        String allCookies = cookieManager.getCookie(url);
        if (allCookies != null) {
            for (String cookieString : allCookies.split(";")) {
                // Matches only a cookie whose name equals the requested name.
                // The last match wins.
                if (cookieString.split("=", 2)[0].trim().equals(cookie)) {
                    // Split only on the first '=' so values containing '=' stay whole
                    String[] cookieResult = cookieString.split("=", 2);
                    if (cookieResult.length > 1) {
                        cookieValue = cookieResult[1];
                    }
                }
            }
        }
        // Null when the url has no cookies or none matches.
        return cookieValue;
    }
}
