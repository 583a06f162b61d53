package com.telritec.mobile.news.helper.replica;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.telritec.mobile.common.exception.ExternalStorageUnmountedException;
import com.telritec.mobile.common.util.FileUtils;
import com.telritec.mobile.common.util.ZipUtils;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.enums.NewspaperStatus;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.eventbus.NewspapersUpdatedMessageEvent;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.manager.replica.DBNewspapersManager;
import com.telritec.mobile.news.manager.replica.NewspaperDownloadManager;
import com.telritec.mobile.news.manager.replica.ReplicaManager;
import com.telritec.mobile.news.receiver.DownloadBroadcastReceiver;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * File-system handling for downloaded newspapers, plus the database and preference updates that go
 * with deleting them.
 */
public class ReplicaFilesHelper {

    private static final String TAG = ReplicaFilesHelper.class.getSimpleName();

    /**
     * Check if a given newspaper is on the device
     * @return true if its PDF file are stored in internal storage, false otherwise
     */
    @WorkerThread
    public static boolean isOnDisk(final Context context, final REPNewspaper newspaper) {
        // A newspaper counts as on disk only when it is not downloading, not pending and not the
        // last cancelled one. This keeps files from an unfinished download from being reported. A
        // null unzip folder path counts as present, so such a newspaper passes even without its
        // zip.
        return !NewspaperDownloadManager.isDownloading(context, newspaper)
                && !NewspaperDownloadManager.isPending(newspaper)
                && !(NewspaperDownloadManager.getLastNewspaperCancelled() != null && NewspaperDownloadManager.getLastNewspaperCancelled().getId().equals(newspaper.getId()))
                && (existsUnzipDirectory(newspaper) || existsZip(newspaper));
    }

    /**
     * Get file corresponding to failed newspapers zip download
     * @param tryNumber 1 if first retry, 2 if second, etc
     * @return File corresponding to this retry number
     */
    private static File getNewspaperZipFailed(final Context context, final REPNewspaper newspaper, final int tryNumber) {
        // Example: a zip path ending in "abc.zip" with tryNumber 2 gives "abc-2.zip" in the app
        // files dir. A name with no dot makes lastIndexOf return -1, and substring then throws.
        final String zipPathFromJSON = new File(newspaper.getZipAbsolutePath()).getName();
        final String zipWithoutExtension = zipPathFromJSON.substring(0, zipPathFromJSON.lastIndexOf('.'));
        return new File(context.getFilesDir(), String.format(AppConfigurator.getLocale(), "%s-%d.zip", zipWithoutExtension, tryNumber));
    }

    /**
     * Unzip the newspaper's zip file
     * @return true if unzipped without errors, false otherwise
     */
    public static boolean unzipNewspaper(final REPNewspaper newspaper) {
        try {
            // An IOException is reported and turned into false. Other exceptions reach the caller.
            ZipUtils.unzip(newspaper.getZipAbsolutePath(), newspaper.getUnzippedFilesFolderAbsolutePath(), false, true);
            return true;
        }
        catch (IOException exception) {
            ExceptionHelper.handleException(TAG, exception, true, "Exception: cannot unzip newspaper.");
            return false;
        }
    }

    /**
     * Check if a newspaper's zip file exists on the disk
     * @return true if exists, false otherwise
     */
    public static boolean existsZip(final REPNewspaper newspaper) {
        return new File(newspaper.getZipAbsolutePath()).exists();
    }

    /**
     * Check if a newspaper's full PDF file exists on the disk
     * @return true if exists, false otherwise
     */
    private static boolean existsFullPdf(final REPNewspaper newspaper) {
        return newspaper.getFullPdfAbsolutePath() != null && new File(newspaper.getFullPdfAbsolutePath()).exists();
    }

    /**
     * Check if a newspaper's unzip files directory exists on the disk
     * @return true if exists or if no directory path is set, false otherwise
     */
    public static boolean existsUnzipDirectory(final REPNewspaper newspaper) {
        // A null folder path is treated as existing.
        return newspaper.getUnzippedFilesFolderAbsolutePath() == null || new File(newspaper.getUnzippedFilesFolderAbsolutePath()).exists();
    }

    /**
     * Delete newspaper zip file
     */
    public static void deleteZip(final Context context, final REPNewspaper newspaper) {
        // Does nothing while the newspaper is downloading, pending or was last cancelled. The
        // result of delete() is ignored.
        if (isOnDisk(context, newspaper)) {
            final File zip = new File(newspaper.getZipAbsolutePath());
            if (zip.exists()) {
                zip.delete();
            }
        }
    }

    /**
     * Delete newspaper full pdf file
     */
    private static void deleteFullPdf(final REPNewspaper newspaper) {
        if (existsFullPdf(newspaper)) {
            final File zip = new File(newspaper.getFullPdfAbsolutePath());
            zip.delete();
        }
    }

    /**
     * Delete all files (zip, extracted files) of a given newspaper (whether it has been successfully downloaded, unzipped or not)
     */
    @WorkerThread
    public static void deleteAllFiles(final Context context, final REPNewspaper newspaper) throws ExternalStorageUnmountedException {
        // delete all failed zip
        for (int failedCount = 1; failedCount < 10; ++failedCount) {
            // Only retries 1 through 9 are looked for. Files from a tenth or later retry are left
            // behind.
            final File failedZip = getNewspaperZipFailed(context, newspaper, failedCount);
            if (failedZip.exists()) {
                failedZip.delete();
            }
        }

        // delete temporary download zip
        final File failedZip = new File(DownloadBroadcastReceiver.getNewspaperTempZipPath(newspaper));
        if (failedZip.exists()) {
            failedZip.delete();
        }

        // The zip and the unzipped folder are removed only when isOnDisk holds, so files of a
        // running or pending download stay.
        if (isOnDisk(context, newspaper)) {
            // delete zip file
            final File zipFile = new File(newspaper.getZipAbsolutePath());
            if (zipFile.exists()) {
                zipFile.delete();
            }

            // delete unzipped pdfs folder
            final File unzipFolder = newspaper.getUnzippedFilesFolderAbsolutePath() != null ? new File(newspaper.getUnzippedFilesFolderAbsolutePath()) : null;
            if (unzipFolder != null && unzipFolder.exists()) {
                FileUtils.deleteDirectory(unzipFolder);
            }
        }

        // The full PDF is removed whatever the download state is.
        deleteFullPdf(newspaper);

        // The database and cache are updated before the event is posted, so subscribers that
        // reload see the removal.
        DBNewspapersManager.remove(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS, newspaper);
        DBNewspapersManager.remove(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS, newspaper);
        PreferencesManager.addPrefWorkflowNewspaperStatus(context, newspaper, NewspaperStatus.DELETED);
        ReplicaManager.updateDailyNewspaperInfoCache(context);

        EventBus.getDefault().post(new NewspapersUpdatedMessageEvent());
        
    }

    @WorkerThread
    public static void purgeAllNewspapers(final Context context) {
        try {
            // Only the PURCHASES_EMPTY_NEWSPAPERS entries are purged. An
            // ExternalStorageUnmountedException stops the loop and leaves the remaining
            // newspapers.
            final List<REPNewspaper> newspapers = DBNewspapersManager.getAll(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS);
            for (final REPNewspaper newspaper : newspapers) {
                deleteAllFiles(context, newspaper);
            }
        } catch (ExternalStorageUnmountedException exception) {
            ExceptionHelper.handleException(TAG, exception, true);
        }
    }
}
