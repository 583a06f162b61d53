/*
 * Opens a URL in a Custom Tab built with default settings; a null URL does nothing, and the string
 * is passed to Uri.parse without any checks.
 */
package com.telritec.mobile.common.helper.android;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.browser.customtabs.CustomTabsIntent;

public class IntentHelper {

    public static void openURLInBrowser(@NonNull Context context, @Nullable String url) {
        if (url == null) {
            return;
        }
        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.launchUrl(context, Uri.parse(url));
    }
}
