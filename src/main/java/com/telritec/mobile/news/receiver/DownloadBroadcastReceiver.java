/*
 * Queues replica newspaper zip downloads with the system DownloadManager and handles their
 * completion. startDownload titles the request with the edition or supplement name plus the
 * spelled-out issue date, saves it under a ".tmp" name, adds custom HTTP headers, deletes any
 * local copy of the newspaper and returns the download id. When a completion broadcast arrives,
 * onReceive finds the downloading newspaper with that reference, notifies
 * NewspaperDownloadManager, and on success renames the temp file to its ".zip" name before calling
 * ReaderManager.onDownloadFinished. The receiver is registered and unregistered on the activity it
 * was built with.
 */
package com.telritec.mobile.news.receiver;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import androidx.loader.app.LoaderManager;

import com.telritec.mobile.common.util.StringUtils;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.helper.communication.WebserviceHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.replica.NewspaperDownloadManager;
import com.telritec.mobile.news.manager.replica.ReaderManager;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Map;

public class DownloadBroadcastReceiver extends BroadcastReceiver implements Serializable {

    private static final String TAG = DownloadBroadcastReceiver.class.getSimpleName();
    /**
     * Used as the context for the download destination and registration, and passed to
     * ReaderManager when a download ends.
     */
    private Activity mActivity = null;
    private LoaderManager mLoaderManager = null;

    public DownloadBroadcastReceiver(Activity activity, LoaderManager loaderManager) {
        mActivity = activity;
        mLoaderManager = loaderManager;
    }

    /**
     * Permet le téléchargement d'un zip
     *
     * @return {@link Long}
     */
    public long startDownload(REPNewspaper newspaper) {
        final Uri source = Uri.parse(newspaper.getZipUrl());
        // The date is written out with weekday, day, month name and year in the app locale, then
        // capitalized.
        final String newspaperDateAsPlainText = StringUtils.capitalize(new SimpleDateFormat("EEEE dd MMMM yyyy", AppConfigurator.getLocale()).format(newspaper.getDate()));
        String downLoadTitle = String.format(AppConfigurator.getLocale(), "%s - %s", newspaper.getEditionName(), newspaperDateAsPlainText);
        if (newspaper.isSupplement()) {
            // Supplements are titled by their supplement name instead of the edition name.
            downLoadTitle = String.format(AppConfigurator.getLocale(), "%s - %s", newspaper.getSupplementName(), newspaperDateAsPlainText);
        }
        final DownloadManager.Request request = new DownloadManager.Request(source);
        request.setTitle(downLoadTitle);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        // Only the temp path's file name is used, so "/d/42.zip" saves as "42.zip.tmp" in the
        // Downloads folder of the app's external files directory.
        request.setDestinationInExternalFilesDir(mActivity, Environment.DIRECTORY_DOWNLOADS, new File(getNewspaperTempZipPath(newspaper)).getName());
        request.setMimeType("application/zip");
        final Map<String, String> customHeaders = WebserviceHelper.getCustomHttpRequestHeaders(mActivity);
        if (customHeaders != null) {
            for (String key : customHeaders.keySet()) {
                request.addRequestHeader(key, customHeaders.get(key));
            }
        }
        // Any local copy of the newspaper is deleted before the new download is queued.
        ReaderManager.deleteNewspaper(mActivity, newspaper);
        // onReceive later matches this id against each downloading newspaper's
        // getDownloadReference.
        return getDownloadManager(mActivity).enqueue(request);
    }

    /**
     * This function should be called when a broadcast is received
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Without the extra the id is -1, which only matches a newspaper whose reference is -1.
        final long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        for (final REPNewspaper newspaper : PreferencesManager.getAllPrefsReaderDownloadingNewspaper(context)) {
            if (newspaper != null && downloadId == newspaper.getDownloadReference()) {
                // Runs before the status is read, so it happens for failed downloads as well as
                // successful ones.
                NewspaperDownloadManager.downloadComplete(context, this, newspaper);
                final DownloadManager.Query query = new DownloadManager.Query();
                boolean isDownloadFinished = false;
                query.setFilterById(downloadId);
                final Cursor cursor = getDownloadManager(context).query(query);

                // Only a successful status triggers the rename; the local URI is turned into a
                // plain file path first.
                if (cursor.moveToFirst() && DownloadManager.STATUS_SUCCESSFUL == cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))) {
                    renameZipOnDownloadFinished(Uri.parse(cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI))).getPath());
                    isDownloadFinished = true;
                }
                ReaderManager.onDownloadFinished(mActivity, mLoaderManager, newspaper, isDownloadFinished);
                cursor.close();
                // Only the first newspaper with a matching reference is handled.
                break;
            }
        }
    }

    /**
     * register the broadcastReceiver to be notified of updates
     */
    public void registerDownloadEndedBroadcastReceiver() {
        mActivity.registerReceiver(this, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * Unregister the broadcastReceiver
     */
    public void unregisterDownloadEndedBroadcastReceiver() {
        if (mActivity != null) {
            try {
                mActivity.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which is reported here instead of propagating.
                ExceptionHelper.handleException(TAG, e, true);
            }
        }
    }

    public void cancelDownload(long reference) {
        getDownloadManager(mActivity).remove(reference);
    }

    /**
     * Get the download system service manager
     */
    public static DownloadManager getDownloadManager(Context context) {
        return (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * get the newspaper path of the temporary zip download
     */
    public static String getNewspaperTempZipPath(REPNewspaper newspaper) {
        // The File is formatted through its path string, so "/d/42.zip" becomes "/d/42.zip.tmp".
        return String.format(AppConfigurator.getLocale(), "%s.tmp", new File(newspaper.getZipAbsolutePath()));
    }

    /**
     * When a download is finished, rename the file removing the .tmp at its end
     */
    public static void renameZipOnDownloadFinished(String tmpnewspaperPath) {
        // Paths not ending in ".tmp" are left as they are.
        if (tmpnewspaperPath.endsWith(".tmp")) {
            final File source = new File(tmpnewspaperPath); // get the old file from it's path
            tmpnewspaperPath = tmpnewspaperPath.substring(0, tmpnewspaperPath.lastIndexOf(".tmp")); // delete the .tmp extension
            // Anything after ".zip" is cut off, so "x.zip-1" becomes "x.zip".
            if (!tmpnewspaperPath.endsWith(".zip") && tmpnewspaperPath.matches(".*\\.zip.+$")) {
                tmpnewspaperPath = tmpnewspaperPath.replaceAll("(.*)\\.zip.+$", "$1.zip");
            }
            final File destination = new File(tmpnewspaperPath); // get the new file from it's path
            // An older file with the target name is deleted first so the renamed download takes
            // its place.
            if (destination.exists()) {
                destination.delete();
            }
            source.renameTo(destination);
        }
    }

    /**
     * is the newspaper is currently downloading, if the status is paused or failed return false
     */
    public static boolean isNewspaperDownloading(Context context, REPNewspaper newspaper) {
        final boolean isNewspaperDownloading;
        // A reference of 0 means no download has been queued for this newspaper.
        if (newspaper.getDownloadReference() == 0) {
            isNewspaperDownloading = false;
        } else {
            final DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(newspaper.getDownloadReference());
            final Cursor cursor = getDownloadManager(context).query(query);
            // Only STATUS_RUNNING counts; pending, paused, failed, successful or unknown ids all
            // give false.
            isNewspaperDownloading = cursor != null && cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_RUNNING;
            if (cursor != null) {
                cursor.close();
            }
        }
        return isNewspaperDownloading;
    }
}
