package com.telritec.mobile.news.manager.replica;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.telritec.mobile.common.entity.VolleyResult;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.common.manager.LogsManager;
import com.telritec.mobile.news.entity.NewspaperIdLabel;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.helper.replica.ReplicaEditionsHelper;
import com.telritec.mobile.news.helper.replica.ReplicaFilesHelper;
import com.telritec.mobile.news.interfaces.manager.IReplicaManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.webservice.dataprovider.ReplicaDataProvider;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Manager of the replica module.
 */
public class ReplicaManager {

    /**
     * Maps an edition to its newspapers. It starts empty and is replaced whole on each successful
     * download. Cached reads before the first download get the empty map.
     */
    private static Map<String, List<REPNewspaper>> mNewspapers;

    /**
     * Set by setForceRefreshCache and cleared only by a successful download, so a failed download
     * is retried on the next call.
     */
    private static boolean mForceRefreshCache;

    static {
        mNewspapers = new HashMap<>();
    }

    /**
     * Initializes the replica manager.
     * @param activity {@link Activity} that call the initialization of the {@code ReplicaManager}.
     */
    public static void init(Activity activity) {
        // With a null manager the download only fills the cache and preferences.
        log("init()");

        // Download  editions available to read.
        downloadNewspapers(activity, null, null);
    }

    /**
     * Returns a map containing the newspapers list for each available edition for the current user.
     * @param activity {@link Activity} that calls the method.
     * @param manager  {@link IReplicaManager} that manages the category.
     * @param bundle   {@link android.os.Bundle} containing optional parameters.
     * @param useCache if {@code true}, cached data is used unless a refresh is forced or there is no network.
     */
    public static void getNewspapers(final Activity activity, final IReplicaManager manager, final Bundle bundle, boolean useCache) {

        // With no network the cache is used even when useCache is false. With network, useCache
        // true and a forced refresh pending, a download happens.
        boolean fromCache = (useCache && !needToForceRefreshCache(activity)) || !AppHelper.isNetworkConnection(activity);

        if (fromCache) {
            log("getNewspapers(): [fromCache: true]");
            manager.onGetNewspapers(activity, mNewspapers, bundle);

        } else {

            // Test if the user is authenticated.
            boolean logged = SSOManager.isAuthenticated(activity);

            if (logged) {
                log("getNewspapers(): [from cache: false]  [authenticated: true]");

                // Ensure user token validity.
                SSOManager.ensureValidToken(activity, (returnActivity, returnBundle) -> downloadNewspapers(returnActivity, manager, bundle), null);
            } else {
                log("getNewspapers(): [from cache: false]  [authenticated: false]");
                downloadNewspapers(activity, manager, bundle);
            }
        }
    }

    /**
     * Returns the cached newspapers map.
     * @return the cached newspapers map.
     */
    public static Map<String, List<REPNewspaper>> getNewspapers() {
        // Returns the field itself. A later download replaces it, so a reference kept by a caller
        // does not see new data.
        return mNewspapers;
    }

    /**
     * Downloads the newspaper list.
     * @param activity     {@link Activity} that calls the method.
     * @param manager      {@link IReplicaManager} that manages the category.
     * @param bundle       {@link android.os.Bundle} containing optional parameters.
     */
    private static void downloadNewspapers(final Activity activity, final IReplicaManager manager, final Bundle bundle) {
        log("downloadNewspapers() ...");
        // The last argument is true when there is no network connection.
        ReplicaDataProvider.getNewspapers(activity, 1, result -> {
            if (VolleyResult.Status.SUCCESS == result.getStatus()) {

                // Cache response.
                mNewspapers = (Map) result.get();
                // Uses a fixed locale so the log text does not depend on device settings.
                log(String.format(Locale.FRANCE, "downloadNewspapers() ... OK [editions: %d]", mNewspapers.size()));

                // Save the editions in the preferences.
                PreferencesManager.clearPrefsReaderEditions(activity);
                for (NewspaperIdLabel editionPref : ReplicaEditionsHelper.getEditions()) {
                    PreferencesManager.addPrefReaderEdition(activity, editionPref.getId(), editionPref.getLabel());
                }

                // Update the daily newspaper info's cache.
                updateDailyNewspaperInfoCache(activity);

                // The cache is fresh again.
                mForceRefreshCache = false;

            } else {
                log("downloadNewspapers() ... KO");
            }

            // The manager is called on failure too and then gets the previous map. That map may
            // still be the initial empty one.
            if (manager != null) {
                manager.onGetNewspapers(activity, mNewspapers, bundle);
            }

        }, !AppHelper.isNetworkConnection(activity));
    }

    /**
     * Sets the force refresh property to true.
     */
    public static void setForceRefreshCache() {
        log("setForceRefreshCache()");
        mForceRefreshCache = true;
    }

    /**
     * Returns {@code true} if the cache must be refreshed.
     * @param context {@link android.content.Context} calling the method.
     * @return {@code true} if a refresh is forced and the network is available, {@code false} otherwise.
     */
    public static boolean needToForceRefreshCache(Context context) {
        // A pending forced refresh is ignored while offline, and the flag stays set until a
        // download succeeds.
        boolean forceCache = AppHelper.isNetworkConnection(context) && mForceRefreshCache;
        log(String.format("needToForceRefreshCache(): %b", forceCache));
        return forceCache;
    }

    /**
     * Updates the caches of daily newspaper info.
     * @param context {@link android.content.Context} calling the method.
     */
    public static void updateDailyNewspaperInfoCache(Context context) {
        log("updateDailyNewspaperInfoCache()");
        // When this is null, all daily newspaper preferences keep their previous values.
        REPNewspaper mostRecentNewspaper = ReplicaEditionsHelper.getMostRecentNewspaper(context);

        if (mostRecentNewspaper != null) {
            // Update the daily newspaper's caches.
            PreferencesManager.setPrefNewspapersDailyNewspaperFullUrl(  context, mostRecentNewspaper.getThumbnailFullUrl()                 );
            PreferencesManager.setPrefNewspapersDailyNewspaperHalfUrl(  context, mostRecentNewspaper.getThumbnailHalfUrl()                 );
            // The date is stored as its getTime() value.
            PreferencesManager.setPrefNewspapersDailyNewspaperDate(     context, mostRecentNewspaper.getDate().getTime()                   );
            PreferencesManager.setPrefNewspapersDailyNewspaperIsPurchased(context, mostRecentNewspaper.hasAccess()                         );
            PreferencesManager.setPrefNewspapersDailyNewspaperIsOnDisk( context, ReplicaFilesHelper.isOnDisk(context, mostRecentNewspaper) );
        }
    }

    /**
     * Logs a message.
     * @param message message to log.
     */
    private static void log(String message) {
        LogsManager.log(LogsManager.LogEvent.REPLICA, message);
    }
}
