package com.telritec.mobile.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;

public class MarketUtils {

    private static final String MARKET_URL = "market://details?id=%s";
    private static final String WEB_MARKET_URL = "https://play.google.com/store/apps/details?id=%s";

    /**
     * Open the store page of an application: in the store app, or in the browser without one.
     *
     * @param context     Context
     * @param packageName package name of the application.
     */
    public static void goToMarket(@NonNull Context context, @NonNull String packageName) {
        try {
            context.startActivity(marketIntent(context, String.format(MARKET_URL, packageName)));
        } catch (ActivityNotFoundException e) {
            context.startActivity(marketIntent(context, String.format(WEB_MARKET_URL, packageName)));
        }
    }

    private static Intent marketIntent(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
