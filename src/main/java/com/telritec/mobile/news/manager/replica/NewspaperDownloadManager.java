package com.telritec.mobile.news.manager.replica;

import android.app.Activity;
import android.content.Context;

import com.telritec.mobile.common.exception.ExternalStorageUnmountedException;
import com.telritec.mobile.common.helper.AppHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.factory.builder.AccengageManagerFactory;
import com.telritec.mobile.news.factory.builder.AccessManagerFactory;
import com.telritec.mobile.news.factory.impl.accengage.AccengageManagerImpl;
import com.telritec.mobile.news.helper.replica.ReplicaFilesHelper;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.interfaces.manager.IDownloadManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.SSOManager;
import com.telritec.mobile.news.receiver.DownloadBroadcastReceiver;
import com.google.gson.Gson;

import java.io.File;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * Allows one active download, tracked in preferences, and up to five pending ones. The pending
 * queue is in memory only, so it is lost with the process, while the downloading entries persist.
 */
public class NewspaperDownloadManager {

    private static final String TAG = NewspaperDownloadManager.class.getSimpleName();
    private static final int MAX_DOWNLOADING_NEWSPAPERS = 1;
    private static final int MAX_PENDING_NEWSPAPERS = 5;
    /**
     * Null until init() runs. download, isPending and cancel need it.
     */
    private static ArrayBlockingQueue<REPNewspaper> mQueuePendingDownloads;
    private static REPNewspaper mLastNewspaperCancelled;

    public static void init() {
        mQueuePendingDownloads = new ArrayBlockingQueue<REPNewspaper>(MAX_PENDING_NEWSPAPERS);
    }

    private static synchronized void start(Context context, DownloadBroadcastReceiver downloadBroadcastReceiver, REPNewspaper newspaper){
        long downloadReference = downloadBroadcastReceiver.startDownload(newspaper);
        // The reference must be set before serialising, so the stored JSON carries it for cancel.
        newspaper.setDownloadReference(downloadReference);
        // This entry is what isDownloading checks and what counts against
        // MAX_DOWNLOADING_NEWSPAPERS.
        PreferencesManager.addPrefReaderDownloadingNewspaper(context, newspaper.getId(), new Gson().toJson(newspaper));
    }

    /**
     * Checks run in this order: already downloading, pending, access, network, storage. The first
     * failure returns. The access check shows no message here.
     */
    public static synchronized void download(Activity activity, final IDownloadManager downloadManager, final DownloadBroadcastReceiver downloadBroadcastReceiver, final REPNewspaper newspaper, boolean checkSSO) {
        // Newspaper already downloading
        if(isDownloading(activity,newspaper)){
            UserMessageHelper.showSnackBarError(activity,R.string.message__store__newspaper_downloading);
            return;
        }
        // Newspaper in pending mode
        if(isPending(newspaper)){
            UserMessageHelper.showSnackBarError(activity,R.string.message__store__newspaper_pending);
            return;
        }
        // Newspaper access control
        if(!AccessManagerFactory.getInstance().canDownloadNewspaper(activity,newspaper)){
            return;
        }
        // Newspaper network control
        if(!AppHelper.isNetworkConnection(activity)){
            UserMessageHelper.showSnackBarNetworkError(activity);
            return; // Do nothing
        }
        // Storage control write access on sdCard
        if(!AppHelper.isExternalStorageWritable()){
            UserMessageHelper.showSnackBarError(activity, R.string.message__store__error_storage);
            return; // Do nothing
        }
        // With SSO active the start waits for a valid token and runs in the callback.
        // runOnUiThread lets the UI callbacks work from either thread.
        if(AppConfigurator.isGeneralAccountSSOEnabled(activity) && SSOManager.isAuthenticated(activity)) {
            // Checks pending mode or ask for start download once the token is valid
            SSOManager.ensureValidToken(activity,
                    (callbackActivity, parameters) -> checksAndStartsDownload(activity, downloadManager, downloadBroadcastReceiver, newspaper),
                    null);
        }
        else{
            checksAndStartsDownload(activity, downloadManager, downloadBroadcastReceiver, newspaper);
        }
    }

    /**
     * Synchronized impl to ensure not having more newspapers parallel downloads.
     */
    private static synchronized void checksAndStartsDownload(final Activity activity, final IDownloadManager downloadManager, final DownloadBroadcastReceiver downloadBroadcastReceiver, final REPNewspaper newspaper) {
        // Downloading limit
        if(PreferencesManager.countPrefsReaderDownloadingNewspaper(activity) < MAX_DOWNLOADING_NEWSPAPERS) {
            // start now
            start(activity, downloadBroadcastReceiver, newspaper);
            // Sets up the download UI notification, which runs on the UI thread.
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    // notify UI that the download started
                    downloadManager.onDownloadStarted(newspaper);
                }
            });
        } else {
            // Pending limit
            if(mQueuePendingDownloads.size() < MAX_PENDING_NEWSPAPERS ) {
                // File download pending
                mQueuePendingDownloads.add(newspaper);
                // The size is checked before add(), since ArrayBlockingQueue.add throws once full.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // notify UI that the download is pending
                        downloadManager.onDownloadPending(newspaper);
                    }
                });
            } else {
                // Message max pending reached
                UserMessageHelper.showSnackBarError(activity, R.string.message__store__newspaper_pending_max);
            }
        }
    }

    public static synchronized void cancel(Context context, DownloadBroadcastReceiver downloadBroadcastReceiver, REPNewspaper newspaperToDelete) {

        // Recorded even when the newspaper is neither downloading nor pending.
        mLastNewspaperCancelled = newspaperToDelete;
        try {
            // Downloading
            if(isDownloading(context,newspaperToDelete)) {

                long downloadReference = getDownloadReference(context,newspaperToDelete);
                // 0 means no stored entry, so there is nothing to cancel in the receiver.
                if(downloadReference != 0){
                    downloadBroadcastReceiver.cancelDownload(downloadReference);
                }
                // Passing the receiver makes downloadComplete start the next pending newspaper
                // before this one's files are deleted.
                downloadComplete(context,downloadBroadcastReceiver,newspaperToDelete);
                ReplicaFilesHelper.deleteAllFiles(context,newspaperToDelete);
            }

            // Pending
            else if(isPending(newspaperToDelete)) {
                // Uses REPNewspaper.equals, as isPending does.
                mQueuePendingDownloads.remove(newspaperToDelete);
            }

        } catch (ExternalStorageUnmountedException e) {
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

    /**
     * Called when a download ends or is cancelled
     */
    public static void downloadComplete(Context context, DownloadBroadcastReceiver downloadBroadcastReceiver, REPNewspaper newspaperToRemove) {

        // Accengage update lastDownloadPaper
        AccengageManagerFactory.getInstance().updateSingleDeviceInformationWithDate(context, AccengageManagerImpl.DEVICE_INFO_KEY_LAST_DOWNLOAD_PAPER, new Date());

        // Remove newspaper data object from shared preferences
        PreferencesManager.removePrefReaderDownloadingNewspaper(context,newspaperToRemove.getId());

        // We have pending files
        if(downloadBroadcastReceiver != null && !mQueuePendingDownloads.isEmpty()) {

            // Get next file in pending
            REPNewspaper newspaperToDownload = mQueuePendingDownloads.element();

            // Remove it from the pending queue
            mQueuePendingDownloads.remove(newspaperToDownload);

            // We can start download it
            start(context, downloadBroadcastReceiver, newspaperToDownload);
        }
    }

    /**
     * Passes a null receiver, so finished downloads found here do not start the pending queue.
     */
    public static void handleDownloadsEnded(Context context){
        List<REPNewspaper> downloadingNewspapers = PreferencesManager.getAllPrefsReaderDownloadingNewspaper(context);
        // For all newspaper in pref of Downloading, we check if download is ended
        // If downloading is ended, rename the downloaded ZIP file and complete the download
        for (REPNewspaper newspaper : downloadingNewspapers){

            if(!DownloadBroadcastReceiver.isNewspaperDownloading(context, newspaper)){

                // Rename ZIP file in download and verify files
                DownloadBroadcastReceiver.renameZipOnDownloadFinished(new File(DownloadBroadcastReceiver.getNewspaperTempZipPath(newspaper)).getAbsolutePath());

                // Download is complete
                downloadComplete(context,null,newspaper);

                // Refresh infos in READER
                ReaderManager.onDownloadFinished(context,newspaper);
            }
        }
    }

    public static boolean isDownloading(Context context, REPNewspaper newspaper){
        return PreferencesManager.containsPrefReaderDownloadingNewspaper(context, newspaper.getId());
    }

    public static boolean isPending(REPNewspaper newspaper){
        return mQueuePendingDownloads.contains(newspaper);
    }

    /**
     * Retrieve the download reference stored in prefs
     * @return the download reference, or 0 if none is stored
     */
    private static long getDownloadReference(Context context, REPNewspaper newspaper){
        // Get complete newspaper infos
        REPNewspaper completeNewspaper = PreferencesManager.getPrefReaderDownloadingNewspaper(context, newspaper.getId());
        if(completeNewspaper != null){
            return completeNewspaper.getDownloadReference();
        }

        return 0;
    }

    public static REPNewspaper getLastNewspaperCancelled() {
        return mLastNewspaperCancelled;
    }

    /**
     * Skips the duplicate, access, network and storage checks of download().
     */
    public static void restartDownload(Activity activity, IDownloadManager downloadManager, DownloadBroadcastReceiver downloadBroadcastReceiver, REPNewspaper newspaper) {
        checksAndStartsDownload(activity, downloadManager, downloadBroadcastReceiver, newspaper);
    }

    /**
     * Retrieve next newspaper in pending queue that has to start downloading
     * @return the next pending newspaper, or null if the queue is empty
     */
    public static REPNewspaper checkForNextNewspaperInQueue() {
        REPNewspaper newspaperToReturn = null;
        if(mQueuePendingDownloads.size() > 0 ){
            // element() throws on an empty queue, hence the size check. remove() then drops the
            // head.
            newspaperToReturn = mQueuePendingDownloads.element();
            mQueuePendingDownloads.remove(newspaperToReturn);
        }
        return newspaperToReturn;
    }
}
