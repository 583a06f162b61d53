package com.telritec.mobile.news.helper.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.StringRes;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.telritec.mobile.common.helper.ui.WindowHelper;
import com.telritec.mobile.news.R;
import com.telritec.mobile.news.activity.AbstractBaseActivity;
import com.google.android.material.snackbar.Snackbar;

/**
 * This class is a helper which shows user messages.
 */
public class UserMessageHelper {

    /**
     * Shared by the toast and snackbar variants, so both show the same text.
     */
    private static final int sNoNetworkResId = R.string.abstractSection__no_connection;
    private static final int sUnknownErrorResId = R.string.message__error__unknown;

    // *********************************************************************************************
    // Toasts related methods
    // *********************************************************************************************

    /**
     * This method displays a Toast for the user to read an information.
     *
     * @param context is the Context of the information.
     * @param messageResId is the String resource Id to display.
     */
    public static void showToastUserInfo(Context context, @StringRes int messageResId) {
        showToastUserInfo(context, context.getString(messageResId));
    }

    /**
     * This method displays a Toast for the user to read an information.
     *
     * @param context is the Context of the information.
     * @param message is the message to display.
     */
    public static void showToastUserInfo(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * This method displays a Toast for the user to read an error.
     *
     * @param context is the Context of the error.
     * @param messageResId is the String resource Id to display.
     */
    public static void showToastError(Context context, int messageResId) {
        Toast.makeText(context, context.getString(messageResId), Toast.LENGTH_LONG).show();
    }

    /**
     * This method displays a Toast for a network error.
     *
     * @param context is the Context of the error to show.
     */
    public static void showToastNetworkError(Context context) {
        Toast.makeText(context, context.getString(sNoNetworkResId), Toast.LENGTH_LONG).show();
    }

    /**
     * This method displays a Toast for an unknown error.
     *
     * @param context is the Context of the error to show.
     */
    public static void showToastUnknownError(Context context) {
        Toast.makeText(context, context.getString(sUnknownErrorResId), Toast.LENGTH_LONG).show();
    }

    // *********************************************************************************************
    // SnackBars related methods
    // *********************************************************************************************

    /**
     * This method displays a SnackBar for the user to read an information.
     *
     * @param context is the Context of the information. Only works if context is an instance of {@link AbstractBaseActivity}.
     * @param messageResId is the String resource Id to display.
     */
    public static void showSnackBarInfo(Context context, @StringRes int messageResId) {
        showSnackBarInfo(context, context.getString(messageResId));
    }

    /**
     * This method displays a SnackBar for the user to read an information.
     *
     * @param context is the Context of the information. Only works if context is an instance of {@link AbstractBaseActivity}.
     * @param message is the message to display.
     */
    public static void showSnackBarInfo(Context context, String message) {
        if (isInstanceOfAbstractBaseActivity(context)) {
            // android.R.id.content is the root content view of any activity, so no coordinator
            // layout is required.
            Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.snackBar_info_bg));
            // snackbar_text is the Material library's id for the snackbar's message view.
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            // Toasts are showed when SnackBars cannot be showed
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * This method delegates a network error to {@link #showSnackBarError(Context, int)}.
     *
     * @param context is the Context of the error to show.
     */
    public static void showSnackBarNetworkError(Context context) {
        showSnackBarError(context, sNoNetworkResId);
    }

    /**
     * This method delegates an unknown error to {@link #showSnackBarError(Context, int)}.
     *
     * @param context is the Context of the error to show.
     */
    public static void showSnackBarUnknownError(Context context) {
        showSnackBarError(context, sUnknownErrorResId);
    }

    /**
     * This method displays a SnackBar for an error.
     *
     * @param context is the Context of the error.
     * @param messageResId is the message of the error.
     */
    public static void showSnackBarError(Context context, int messageResId) {
        showSnackBarError(context, context.getString(messageResId));
    }

    /**
     * This method displays a SnackBar for an error.
     *
     * @param context is the Context of the error to show. Only works if context is an instance of {@link AbstractBaseActivity}.
     * @param message is the message of the error to show.
     */
    public static void showSnackBarError(Context context, String message) {
        // Contexts that are not an AbstractBaseActivity, such as an application context, fall back
        // to a toast.
        if (isInstanceOfAbstractBaseActivity(context)) {

            Snackbar snackbar = Snackbar.make(((Activity) context).findViewById(android.R.id.content), message, Snackbar.LENGTH_LONG);
            View sbView = snackbar.getView();
            sbView.setBackgroundColor(ContextCompat.getColor(context, R.color.snackBar_error_bg));
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        } else {
            // Toasts are showed when SnackBars cannot be showed
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    // *********************************************************************************************
    // Progress bars related methods
    // *********************************************************************************************

    /**
     * This method shows a locked progress bar.
     *
     * @param context is the Activity context where to display the progress bar.
     * @param progressResId is the message to show in the progress bar.
     * @return the progress dialog.
     */
    public static ProgressDialog showProgressView(Activity context, @StringRes int progressResId) {

        // The dialog is created on the calling thread, but show() is posted to the UI thread, so
        // this method may be called from a background thread.
        final ProgressDialog progressView = createProgressDialog(context, context.getString(progressResId));

        context.runOnUiThread(new Runnable() {
            public void run() {
                progressView.show();
            }
        });

        // Avoid to change screen orientation
        WindowHelper.lockOrientation(context);

        // Avoid screen to turn off
        context.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The caller keeps this instance and must pass it to hideProgressView. Being
        // non-cancelable, it is closed only there.
        return progressView;
    }

    /**
     * This method hides progress bar.
     *
     * @param context is the context where to hide the progress bar.
     * @param progressView is the progress dialog to close.
     */
    public static void hideProgressView(Activity context, ProgressDialog progressView) {
        // Accepts a null dialog, so it can be called even if showProgressView was never called.
        // Orientation and screen flags are still reset.
        if (progressView != null) {
            progressView.dismiss();
        }

        // Unlock screen orientation
        WindowHelper.unlockOrientation(context);

        // Let the screen turn off again
        if (context != null && context.getWindow() != null) {
            context.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    // *********************************************************************************************
    // Private methods
    // *********************************************************************************************

    /**
     * This method creates a progress dialog.
     *
     * @param context is the context where to show the progress bar.
     * @param message is the message to show in the progress bar.
     * @return the progress dialog to display.
     */
    private static ProgressDialog createProgressDialog(Activity context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        // Ties the dialog to the activity it is shown over.
        progressDialog.setOwnerActivity(context);
        progressDialog.setIndeterminate(true);
        // Back press cannot dismiss the dialog, which keeps the activity blocked until
        // hideProgressView runs.
        progressDialog.setCancelable(false);
        progressDialog.setMessage(message);

        // getWindow() can return null, so the background is only set when a window exists.
        if (progressDialog.getWindow() != null) {
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }

        return progressDialog;
    }

    private static boolean isInstanceOfAbstractBaseActivity(Context context) {
        return context instanceof AbstractBaseActivity;
    }

    private static CoordinatorLayout getCoordinatorLayout(Context context) {
        return (((AbstractBaseActivity) context).getCoordinatorLayout());
    }

}
