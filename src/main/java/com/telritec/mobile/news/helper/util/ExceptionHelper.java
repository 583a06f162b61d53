package com.telritec.mobile.news.helper.util;

import android.content.Context;

import com.telritec.mobile.news.R;
import com.telritec.mobile.news.helper.ui.UserMessageHelper;

/**
 * Adds news-app helpers on top of the common ExceptionHelper, whose static members this class
 * inherits.
 */
public class ExceptionHelper extends com.telritec.mobile.common.helper.ExceptionHelper {


    /**
     * Handle any exception even without stack trab.
     *
     * @param message          the message
     */
    public static void handleException(String message, Throwable exception, boolean displayDialog) {
        // Passes a null tag to the four-argument overload.
        handleException(message, exception, displayDialog, null);
    }

    /**
     * Handle any exception even without stack trab.
     *
     * @param message          the message
     */
    public static void handleException(String message, Throwable exception, boolean displayDialog, String tag) {

        // Delegates to the two-argument overload inherited from the common helper.
        ExceptionHelper.handleException(message, exception);
    }

    /**
     * Handle exception when the external storage is not mounted.
     *
     * @param activity the activity
     */
    public static void handleExternalStorageUnmountedException(final Context activity) {
        // Reports the unmounted storage to the user as an error snackbar with the storage error
        // message.
        UserMessageHelper.showSnackBarError(activity, R.string.message__store__error_storage);
    }

}
