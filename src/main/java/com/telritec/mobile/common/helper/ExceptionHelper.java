package com.telritec.mobile.common.helper;

import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/*
    Centralises the logging of caught exceptions.
 */
public class ExceptionHelper {

    /**
     * Method handling an exception outside of the try/catch when is catch
     *
     * @param tag                 tag name of the exception origin.
     * @param exception           exception catch.
     * @param additionalTextError additional information to the exception.
     */
    public static void handleException(@NonNull String tag, @Nullable Throwable exception, @Nullable String additionalTextError) {
        // A null exception is ignored entirely, including any additional text.
        if (exception != null) {
            // A null or empty message is logged as an empty string. Passing the throwable also
            // writes its stack trace to the log, and printStackTrace writes it again to standard
            // error.
            Log.e(tag, String.format("Exception: %s", !TextUtils.isEmpty(exception.getMessage()) ? exception.getMessage() : ""), exception);
            if (!TextUtils.isEmpty(additionalTextError)) {
                Log.e(tag, additionalTextError);
            }
            exception.printStackTrace();
        }
    }

    /**
     * Method handling an exception without additional text to specify it.
     *
     * @param tag       tag name to the exception origin.
     * @param exception exception catch.
     */
    public static void handleException(@NonNull String tag, @Nullable Throwable exception) {
        handleException(tag, exception, null);
    }
}
