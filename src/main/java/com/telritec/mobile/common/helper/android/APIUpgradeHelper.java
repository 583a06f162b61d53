/*
 * Wraps layout inflation and HTML parsing behind overloads that each funnel into a single
 * framework call. An omitted root defaults to null and an omitted attachToRoot to false. fromHtml
 * calls the flags-taking framework method on API 24 and later and the single-argument one below
 * it, where the flags are dropped.
 */
package com.telritec.mobile.common.helper.android;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Any Android APIs which are dependent on the API level will be written in this class.
 */

public class APIUpgradeHelper {

    public static View inflate(@NonNull LayoutInflater inflater,
                               @LayoutRes int resource) {
        return inflate(inflater, resource, null, false);
    }

    public static View inflate(@NonNull LayoutInflater inflater,
                               @LayoutRes int resource, @Nullable ViewGroup root) {
        // The root only supplies layout parameters here; the inflated view is not attached to it.
        return inflater.inflate(resource, root, false);
    }

    public static View inflate(@NonNull LayoutInflater inflater,
                               @LayoutRes int resource, boolean attachToRoot) {
        return inflate(inflater, resource, null, attachToRoot);
    }

    public static View inflate(@NonNull LayoutInflater inflater,
                               @LayoutRes int resource, @Nullable ViewGroup root, boolean attachToRoot) {

        return inflater.inflate(resource, root, attachToRoot);
    }

    public static Spanned fromHtml(@NonNull String source) {
        // Flags 0 selects the legacy parsing mode on newer APIs.
        return fromHtml(source, 0);
    }

    public static Spanned fromHtml(@NonNull String source, int flags) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(source, flags);
        } else {
            return Html.fromHtml(source);
        }
    }
}
