/*
 * Resolves UI colours: each getter parses a given colour string with Color.parseColor when it is
 * non-empty and otherwise falls back to a fixed colour resource for that element.
 * getToolbarTitleFontColor takes no override, and getItemArticleLargeTextBackgroundColor derives
 * its colour from a section's colour or the app colour, then darkens it.
 */
package com.telritec.mobile.news.manager;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.util.ColorUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.entity.dpi.DPISection;

/**
 * This class will handle the default color scheme application wide
 * This scheme will depend first on the DPISection if has any else will be the default app_color
 */
public class ThemeManager {
    /**
     * Null or empty input falls back to R.color.app_color.
     */
    private static int defaultBehaviour(final Context context, final String color) {
        if (!TextUtils.isEmpty(color)) {
            // Color.parseColor throws IllegalArgumentException for text it cannot parse, such as a
            // name without a leading '#'; no getter here catches it.
            return Color.parseColor(color);
        }

        return ContextCompat.getColor(context, R.color.app_color);
    }

    public static int getStatusBackgroundColor(final Context context, final String color) {
        if (!TextUtils.isEmpty(color)) {
            return Color.parseColor(color);
        }

        return ContextCompat.getColor(context, R.color.statusbar__bgColor);
    }

    public static int getToolbarBackgroundColor(final Context context, final String color) {
        if (!TextUtils.isEmpty(color)) {
            return Color.parseColor(color);
        }

        return ContextCompat.getColor(context, R.color.toolbar__bgColor);
    }

    public static int getToolbarTitleFontColor(final Context context) {
        return ContextCompat.getColor(context, R.color.toolbar__bgColor__menuItem);
    }

    public static int getSwipeRefreshLayoutColor(final Context context, final String color) {
        if (!TextUtils.isEmpty(color)) {
            return Color.parseColor(color);
        }

        return ContextCompat.getColor(context, R.color.screen__bgColor__swipeToRefresh);
    }

    /**
     * A null section passes "" and so falls back to app_color; the chosen colour is then passed to
     * ColorUtils.darkerColor with a factor of 0.5f.
     */
    public static int getItemArticleLargeTextBackgroundColor(final Context context, DPISection section) {
        int mainColor = defaultBehaviour(context, section != null ? section.getColor() : "");
        return ColorUtils.darkerColor(mainColor, 0.5f);
    }
}
