/*
 * Applies this module's slide and fade transition animations when activities change. Enter
 * animations pair the incoming animation with empty_animation for the activity being covered; exit
 * animations pass 0, which means no animation, for the activity that is revealed. The start
 * helpers call startActivity first and the transition right after, because
 * overridePendingTransition applies to the transition that was just requested.
 */
package com.telritec.mobile.common.helper.ui;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.telritec.mobile.utils.R;

/* -----------------------------------------------------
    Activity management
----------------------------------------------------- */

public class ActivityHelper {

    public static void animEnterFromRight(@NonNull Activity activity) {
        activity.overridePendingTransition(R.anim.slide_from_right, R.anim.empty_animation);
    }

    public static void animExitToRight(@NonNull Activity activity) {
        // Meant to follow finish(), so the second argument animates the activity that is closing.
        activity.overridePendingTransition(0, R.anim.slide_to_right);
    }

    public static void animEnterFromFading(@NonNull Activity activity) {
        activity.overridePendingTransition(R.anim.fade_in, R.anim.empty_animation);
    }

    public static void animExitFromFading(@NonNull Activity activity) {
        activity.overridePendingTransition(0, R.anim.fade_out);
    }

    public static void animEnterFromBottom(@NonNull Activity activity) {
        activity.overridePendingTransition(R.anim.slide_from_bottom, R.anim.empty_animation);
    }

    public static void animExitToBottom(@NonNull Activity activity) {
        activity.overridePendingTransition(0, R.anim.slide_to_bottom);
    }

    public static void startActivityFromRight(@NonNull Activity activity, @NonNull Intent intent) {
        activity.startActivity(intent);
        ActivityHelper.animEnterFromRight(activity);
    }

    public static void startActivityFromBottom(@NonNull Activity activity, @NonNull Intent intent) {
        activity.startActivity(intent);
        ActivityHelper.animEnterFromBottom(activity);
    }

    public static void startActivityFromFading(@NonNull Activity activity, @NonNull Intent intent) {
        activity.startActivity(intent);
        ActivityHelper.animEnterFromFading(activity);
    }
}
