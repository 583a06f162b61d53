package com.telritec.mobile.news.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;

/**
 * Helper class to handle application upgrades.
 */
class AppUpgrade {

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // METHODS
    ////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Reset all categories push once.
     *
     * @param activity
     */
    static void resetThematicsPushs(final Activity activity) {
        // Get application preferences
        final SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);

        // Is migration OK
        boolean hasMigrationBeenDone = mPreferences.getBoolean("resetPushs_updateDone", Boolean.FALSE);

        // The done flag is written before the push calls, so this block runs at most once even if
        // those calls fail. When the notification setting is absent it counts as enabled and the
        // category pushes are reset.
        if (!hasMigrationBeenDone) {
            // Update share preferences
            mPreferences.edit().putBoolean("resetPushs_updateDone", true).apply();

            // Get notification preference
            final boolean isNotificationPreferenceEnabled = mPreferences.getBoolean("settings_preference.notificationsEnabled", true);
            // If notifications preference is enable
            if (isNotificationPreferenceEnabled) {
                // Reset category push
                AccengageManagerFactory.getInstance().resetPushs(activity, null);
            } else {
                // Disable global push
                AccengageManagerFactory.getInstance().enablePushs(activity, false);
            }
        }
    }

    /**
     * This function remove ArticlePreferences
     *
     * @param c
     */
    static void removeArticlesPreference(final Context c) {
        // Called from doUpgrades on every start, so this file is emptied each launch.
        // getSharedPreferences creates the file if it does not exist.
        final SharedPreferences prefArticles = c.getSharedPreferences("prefs_article", Context.MODE_PRIVATE);

        if (prefArticles != null) {
            prefArticles.edit().clear().apply();
        }
    }

    /**
     * This function remove VolleyPreferences
     *
     * @param c
     */
    static void removeVolleyPreference(final Context c) {
        // Same rule as removeArticlesPreference: the file is cleared on every start.
        final SharedPreferences prefVolley = c.getSharedPreferences("prefs_volley", Context.MODE_PRIVATE);

        if (prefVolley != null) {
            prefVolley.edit().clear().apply();
        }
    }

    /**
     * Migrate newspapers preferences if needed.
     *
     * @param c
     */
    static void migrateNewspapersPreference(final Context c) {
    }

}
