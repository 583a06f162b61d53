package com.telritec.mobile.news.manager.replica;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.telritec.mobile.common.async.AbstractAsyncTaskLoader;
import com.telritec.mobile.common.exception.ExternalStorageUnmountedException;
import com.telritec.mobile.common.exception.ParseException;
import com.telritec.mobile.common.util.ParsingUtils;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.app.AppConfigurator;
import com.telritec.mobile.news.entity.enums.NewspaperStatus;
import com.telritec.mobile.news.entity.replica.REPNewspaper;
import com.telritec.mobile.news.eventbus.NewspapersUpdatedMessageEvent;
import com.telritec.mobile.news.helper.replica.ReplicaFilesHelper;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;
import com.telritec.mobile.news.helper.util.ExceptionHelper;
import com.telritec.mobile.news.interfaces.manager.IReaderManager;
import com.telritec.mobile.news.manager.PreferencesManager;
import com.telritec.mobile.news.parser.replica.REPNewspaperParser;
import com.radaee.pdf.Global;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.SortedMap;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs the processing of a downloaded newspaper (unzip, parse pages, store) as a chain of steps.
 * Each step persists its status, so a later startNewspaperWorkflow call resumes from the last
 * completed step. All state is static, so one workflow runs at a time.
 */
public class ReaderManager {

	private static final String TAG = ReaderManager.class.getSimpleName();

    private static final String ERROR_CODE_DOWNLOAD = "0121";
    private static final String ERROR_CODE_UNZIP    = "0122";
    private static final String ERROR_CODE_PARSING  = "0123";
    private static final String ERROR_CODE_UNKNOWN  = "0127";

    /**
     * Keeps a second workflow from starting while one runs. It is cleared by workflowSuccess, by
     * each of the four failure handlers and by the default case.
     */
    private static boolean      mLock = false;
    /**
     * Shared by the success and failure handlers, which hide it. Starting a new workflow replaces
     * it.
     */
    private static ProgressDialog mProgressDialog;
    private static boolean mOpenReader = true;
    /**
     * Status read at the start of the last startNewspaperWorkflow call. deleteAllFiles checks it,
     * so it must be set before any failure handler runs.
     */
    private static NewspaperStatus mInitialNewspaperWorkflowStatus;

    /**
     * Initializes the reader.
     * @param activity
     */
    public static void startReader(Activity activity) {
        Global.Init(activity, 0, AppConfigurator.getReaderRadaeeLicenceCompany(activity), AppConfigurator.getReaderRadaeeLicenceEmail(activity), AppConfigurator.getReaderRadaeeLicenceKey(activity));
	}

    /**
     * Returns the newspaper to read.
     * @return the newspaper to read.
     */
    public static REPNewspaper getNewspaperToRead(String id) {
        return DBNewspapersManager.get(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS, id);
    }

    /**
     * Deletes the newspaper.
     * @param activity  the activity calling this method.
     * @param newspaper the newspaper to delete.
     */
    public static void deleteNewspaper(Activity activity, REPNewspaper newspaper) {

        // Unlike the private deleteAllFiles, this removes only files on disk. The workflow status
        // and the database entry are left unchanged.
        try {

            // Delete physical files from disk (if necessary).
            ReplicaFilesHelper.deleteAllFiles(activity, newspaper);

        } catch (ExternalStorageUnmountedException e) {

            ExceptionHelper.handleExternalStorageUnmountedException(activity);
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

	/**
     * Handles the newspaper workflow.
     * @param activity  the activity calling this method.
     * @param manager   the loader manager.
     * @param newspaper the newspaper to process.
     */
    public static void startNewspaperWorkflow(Activity activity, LoaderManager manager, REPNewspaper newspaper) {

        // Get the current status of the workflow.
        mInitialNewspaperWorkflowStatus = PreferencesManager.getPrefWorkflowNewspaperStatus(activity, newspaper);

        // A call made while a workflow is running is dropped here. The status read above has
        // already been stored.
        if (mLock) {
            return;
        }

        // Lock acquired
        mLock = true;

        // Show progress.
        mProgressDialog = UserMessageHelper.showProgressView(activity, R.string.progressBar__app__loading);

        // Resumes from the persisted status. Each case first checks that the output of the
        // previous step exists, and reports the matching error if it does not.
        switch (mInitialNewspaperWorkflowStatus) {

            // A leftover DELETED status means an earlier cleanup was interrupted. unknownError
            // cleans up again and reports the failure.
            case DELETED:
                deleteAllFiles(activity, newspaper);
                unknownError(activity, newspaper);
                break;

            case NO:
                break;

            // The zip must still be on disk before it can be unzipped.
            case DOWNLOADED:
                if (ReplicaFilesHelper.existsZip(newspaper)) {
                    unzip(activity, manager, newspaper);
                } else {
                    downloadFailed(activity, newspaper);
                }
                break;

            // The unzip finished earlier, so only parsing is redone.
            case UNZIP:
                if (ReplicaFilesHelper.existsUnzipDirectory(newspaper)) {
                    loadPages(activity, manager, newspaper);
                } else {
                    unzipFailed(activity, newspaper);
                }
                break;

            // SERIALIZED is written only after the database insert in serialize(), so the entry
            // should be present. The remaining step is removing the zip.
            case SERIALIZED:
                if (DBNewspapersManager.contains(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS, newspaper.getId())) {
                    deleteZip(activity, newspaper);
                } else {
                    parsingFailed(activity, newspaper);
                }
                break;

            // Already processed. The database entry is still checked, since it can be removed
            // separately.
            case OK:
                if (DBNewspapersManager.contains(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS, newspaper.getId())) {
                    workflowSuccess(activity, newspaper, NewspaperStatus.OK);
                } else {
                    unknownError(activity, newspaper);
                }
                break;

            // Any other status ends here with the lock released.
            default:
                mLock = false;
                break;
        }
    }

    /**
     * Unzips the newspaper.
     * @param activity  the activity calling this method.
     * @param manager   the loader manager.
     * @param newspaper the newspaper to process.
     */
    private static void unzip(Activity activity, LoaderManager manager, REPNewspaper newspaper) {

        // UNZIP is persisted before parsing starts, so an interrupted parse resumes at loadPages
        // instead of unzipping again.
        if (ReplicaFilesHelper.unzipNewspaper(newspaper)) {

            // Add workflow status.
            PreferencesManager.addPrefWorkflowNewspaperStatus(activity, newspaper, NewspaperStatus.UNZIP);

            // Load the pages for parsing.
            loadPages(activity, manager, newspaper);

        } else {
            unzipFailed(activity, newspaper);
        }
    }

    /**
     * Loads the pages.
     * @param activity  the activity calling this method.
     * @param manager   the loader manager.
     * @param newspaper the newspaper to process.
     */
    private static void loadPages(Activity activity, LoaderManager manager, REPNewspaper newspaper) {
        Log.i(TAG, "----- loadPages()");

        // The loader id comes from the newspaper id's hash. restartLoader drops any earlier loader
        // with the same id, so running the workflow again always parses anew.
        manager.restartLoader(newspaper.getId().hashCode(), null, new NewspaperPagesLoaderCallback(activity, newspaper));
    }

    /**
     * Serializes the newspaper pages.
     * @param activity  the activity calling this method.
     * @param newspaper the newspaper to process.
     */
    private static void serialize(Activity activity, REPNewspaper newspaper) {
        // Order matters. The database entries are added before SERIALIZED is stored, so a resume
        // at SERIALIZED can rely on them. deleteZip then stores OK.
        Log.i(TAG, "----- serialize()");

        // Reset the supplements.
        newspaper.setSupplements(new ArrayList<>());

        // Add the newspaper in the full newspapers database
        DBNewspapersManager.add(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS, newspaper);

        // Add an empty newspaper in the uncompleted newspapers database.
        DBNewspapersManager.add(DBNewspapersManager.DB.PURCHASES_EMPTY_NEWSPAPERS, new REPNewspaper(newspaper));

        // Add workflow status.
        PreferencesManager.addPrefWorkflowNewspaperStatus(activity, newspaper, NewspaperStatus.SERIALIZED);

        // Delete the zip.
        deleteZip(activity, newspaper);
    }

    /**
     * Deletes the newspaper zip file.
     * @param activity  the activity calling this method.
     * @param newspaper the newspaper to process.
     */
    private static void deleteZip(Activity activity, REPNewspaper newspaper) {
        Log.i(TAG, "----- deleteZip()");

        // When resuming from SERIALIZED the zip may already be gone.
        if (ReplicaFilesHelper.existsZip(newspaper)) {
            ReplicaFilesHelper.deleteZip(activity, newspaper);
        }

        // Add workflow status.
        PreferencesManager.addPrefWorkflowNewspaperStatus(activity, newspaper, NewspaperStatus.OK);

        // Reports SERIALIZED, meaning freshly processed. A workflow that started at OK reports OK
        // instead.
        workflowSuccess(activity, newspaper, NewspaperStatus.SERIALIZED);
    }

    /**
     * Triggered when the download of the newspaper finished.
     * @param context   the context calling this method.
     * @param newspaper the downloaded newspaper.
     */
    static void onDownloadFinished(Context context, REPNewspaper newspaper) {

        // Add workflow status.
        PreferencesManager.addPrefWorkflowNewspaperStatus(context, newspaper, NewspaperStatus.DOWNLOADED);
    }

    /**
     * Triggered when the download of the newspaper finished; launches the process workflow on success.
     * @param activity  the activity calling this method.
     * @param manager   the loader manager.
     * @param newspaper the downloaded newspaper.
     * @param isSuccess {@code true} if the download was successful, {@code false} otherwise.
     */
    public static void onDownloadFinished(Activity activity, LoaderManager manager, REPNewspaper newspaper, boolean isSuccess) {

        if (isSuccess) {

            // Add workflow status.
            PreferencesManager.addPrefWorkflowNewspaperStatus(activity, newspaper, NewspaperStatus.DOWNLOADED);

            // Launch the process workflow.
            ReaderManager.startNewspaperWorkflow(activity, manager, newspaper);

            // Update Daily Newspaper info's Cache.
            ReplicaManager.updateDailyNewspaperInfoCache(activity);

            // Send an event to refresh the ui.
            EventBus.getDefault().post(new NewspapersUpdatedMessageEvent());

        } else {

            // Download has failed.
            downloadFailed(activity, newspaper);
        }
    }

    /**
     * Finalizes the workflow.
     * @param status the status of the workflow.
     */
    private static void workflowSuccess(Activity activity, REPNewspaper newspaper, NewspaperStatus status) {
        // The activity must implement IReaderManager, or this cast throws ClassCastException. The
        // same holds in every failure handler.
        UserMessageHelper.hideProgressView(activity, mProgressDialog);
        ((IReaderManager) activity).onWorkflowSuccess(newspaper, status);
        // Lock released.
        mLock = false;
        Log.i(TAG, "-- REMOVE LOCK");
    }

    /**
     * Finalizes the workflow in case of download failed.
     */
    private static void downloadFailed(Activity activity, REPNewspaper newspaper) {

        // Remove all the files.
        deleteAllFiles(activity, newspaper);

        // Hide progress bar.
        UserMessageHelper.hideProgressView(activity, mProgressDialog);

        // Show error message.
        String errorMessage = activity.getString(R.string.message__store__workflow_error_download, ERROR_CODE_DOWNLOAD);
        // The error code is inserted into the message, so the four failure paths can be told apart
        // on screen.
        UserMessageHelper.showSnackBarError(activity, errorMessage);
        ((IReaderManager) activity).onWorkflowError();

        // Lock released.
        mLock = false;
        Log.i(TAG, "-- REMOVE LOCK");
    }

    /**
     * Finalizes the workflow in case of unzip failed.
     * @param activity  the activity calling this method.
     * @param newspaper the newspaper to process.
     */
    private static void unzipFailed(Activity activity, REPNewspaper newspaper) {

        // Remove all the files.
        deleteAllFiles(activity, newspaper);

        // Hide progress bar.
        UserMessageHelper.hideProgressView(activity, mProgressDialog);

        // Show error message.
        String errorMessage = activity.getString(R.string.message__store__workflow_error_unzip, ERROR_CODE_UNZIP);
        UserMessageHelper.showSnackBarError(activity, errorMessage);
        ((IReaderManager) activity).onWorkflowError();

        // Lock released.
        mLock = false;
        Log.i(TAG, "-- REMOVE LOCK");
    }

    /**
     * Finalizes the workflow in case of parsing failed.
     * @param activity  the activity calling this method.
     * @param newspaper the newspaper to process.
     */
    private static void parsingFailed(Activity activity, REPNewspaper newspaper) {

        // Remove all the files.
        deleteAllFiles(activity, newspaper);

        // Hide progress bar.
        UserMessageHelper.hideProgressView(activity, mProgressDialog);

        // Show error message.
        String errorMessage = activity.getString(R.string.message__store__workflow_error_parsing, ERROR_CODE_PARSING);
        UserMessageHelper.showSnackBarError(activity, errorMessage);
        ((IReaderManager) activity).onWorkflowError();

        // Lock released.
        mLock = false;
        Log.i(TAG, "-- REMOVE LOCK");
    }

    /**
     * Finalizes the workflow in case of unknown error.
     * @param activity  the activity calling this method.
     * @param newspaper the newspaper to process.
     */
    private static void unknownError(Activity activity, REPNewspaper newspaper) {

        // Remove all the files.
        deleteAllFiles(activity, newspaper);

        // Hide progress bar.
        UserMessageHelper.hideProgressView(activity, mProgressDialog);

        // Show error message.
        String errorMessage = activity.getString(R.string.message__store__workflow_error_unknown, ERROR_CODE_UNKNOWN);
        UserMessageHelper.showSnackBarError(activity, errorMessage);
        ((IReaderManager) activity).onWorkflowError();

        // Lock released.
        mLock = false;
        Log.i(TAG, "-- REMOVE LOCK");
    }

    /**
     * Deletes all the files.
     * @param activity  the activity calling this method.
     * @param newspaper the newspaper to process.
     */
    private static void deleteAllFiles(Activity activity, REPNewspaper newspaper) {

        // When the workflow started at NO, nothing is deleted and neither the status nor the
        // database is touched. The check uses the status of the last startNewspaperWorkflow call.
        if (NewspaperStatus.NO == mInitialNewspaperWorkflowStatus) {
            return;
        }

        // Add workflow status.
        PreferencesManager.addPrefWorkflowNewspaperStatus(activity, newspaper, NewspaperStatus.DELETED);

        // Delete newspaper from db.
        DBNewspapersManager.remove(DBNewspapersManager.DB.PURCHASES_FULL_NEWSPAPERS, newspaper);

        // If storage is unmounted, the status and database have already changed even though files
        // may remain.
        try {

            // Delete physical files from disk (if necessary).
            ReplicaFilesHelper.deleteAllFiles(activity, newspaper);

        } catch (ExternalStorageUnmountedException e) {
            ExceptionHelper.handleExternalStorageUnmountedException(activity);
            ExceptionHelper.handleException(TAG, e, true);
        }
    }

	public static SortedMap<Integer, String> getAdvertisingInterstitial(Context pUIContext) {
        return AppConfigurator.getAdvertisingDFPReaderUnitId(pUIContext);
	}

    public static boolean isOpenreader(){
        return mOpenReader;
    }

    public static void setOpenReader(boolean openReader){
        mOpenReader = openReader;
    }

    /**
     * Loader callbacks that load the pages.
     */
    private static class NewspaperPagesLoaderCallback implements LoaderManager.LoaderCallbacks<Boolean> {

        private Activity       mActivity;
        private REPNewspaper   mNewspaper;

        NewspaperPagesLoaderCallback(Activity activity, REPNewspaper newspaper) {
            mActivity  = activity;
            mNewspaper = newspaper;
        }

        @Override
        public Loader<Boolean> onCreateLoader(int id, Bundle args) {
            Log.i(TAG, "onCreateLoader");
            // The args bundle is ignored. The loader works on the newspaper captured when this
            // callback was built.
            return new NewspaperPagesLoaderAsync(mActivity, mNewspaper);
        }

        @Override
        public void onLoaderReset(Loader<Boolean> loader) {
            Log.i(TAG, "onLoaderReset");
        }

        @Override
        public void onLoadFinished(Loader<Boolean> loader, Boolean success) {
            Log.i(TAG, "onLoadFinished." + success);
            // Runs on the main thread once parsing ends. Success stores the newspaper, and failure
            // removes everything.
            if (success) {
                serialize(mActivity, mNewspaper);
            } else {
                parsingFailed(mActivity, mNewspaper);
            }
        }
    }

    /**
     * Asynchronous task that loads the pages using the parsers.
     */
    private static class NewspaperPagesLoaderAsync extends AbstractAsyncTaskLoader<Boolean> {

        private REPNewspaper mNewspaper;

        NewspaperPagesLoaderAsync(Context context, REPNewspaper newspaper) {
            super(context);
            mNewspaper = newspaper;
        }

        @Override
        public Boolean loadInBackground() {

            // Get the directory containing the unzipped files.
            File directory = new File(mNewspaper.getUnzippedFilesFolderAbsolutePath());

            // Keep only the journal index XML files.
            File[] index = directory.listFiles((file, name) -> name.matches("journal.*\\.xml"));

            Log.i(TAG, "Load in background.");

            // listFiles returns null if the folder is missing or cannot be read. Exactly one index
            // file is required, and zero or several both lead to false.
            if (index == null || index.length < 1) {
                Log.e(TAG, "Index file not found.");
            } else if (index.length > 1) {
                Log.e(TAG, "Too many index files found");
            } else {

                try {

                    // Parse the newspaper.
                    REPNewspaperParser parserPages = new REPNewspaperParser(getContext(), mNewspaper, directory);
                    BufferedInputStream stream = new BufferedInputStream(new FileInputStream(index[0]));
                    ParsingUtils.parse(stream, parserPages);
                    // True only when parsing finished without a declared exception. Other runtime
                    // exceptions are not caught here.
                    return true;

                } catch (FileNotFoundException | ParseException e) {
                    // The error is logged and false is returned, which leads to parsingFailed.
                    ExceptionHelper.handleException(TAG, e, true);
                }
            }

            return false;
        }
    }
}
