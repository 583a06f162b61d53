package com.telritec.mobile.common.helper.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/*
    Screen sizes, orientation, full screen and system bars.
 */
public class WindowHelper {

    /**
     * Convert a size in dp into pixels of the device, rounded to the nearest pixel.
     */
    public static int convertDpToPixel(@NonNull Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * Convert a size in pixels into dp of the device.
     */
    public static float convertPixelsToDp(@NonNull Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * Width of the screen in dp.
     */
    public static float getDeviceWidthInDp(@NonNull Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.widthPixels / displayMetrics.density;
    }

    public static boolean isActionBarVisible(@Nullable ActionBar actionBar) {
        return actionBar != null && actionBar.isShowing();
    }

    /**
     * Keep the current orientation until {@link #unlockOrientation(Activity)}.
     */
    public static void lockOrientation(@Nullable Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        }
    }

    public static void unlockOrientation(@Nullable Activity activity) {
        if (activity != null) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Hide the action bar and the status bar.
     */
    public static void setFullScreen(@NonNull Activity activity) {
        if (activity.getActionBar() != null) {
            activity.getActionBar().hide();
        }
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * Show the action bar and the status bar again.
     */
    public static void unsetFullScreen(@NonNull Activity activity) {
        if (activity.getActionBar() != null) {
            activity.getActionBar().show();
        }
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    public static void setStatusBarColor(@NonNull Activity activity, @ColorInt int color) {
        Window window = activity.getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }
}
