package com.telritec.mobile.common.helper.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.text.InputType;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.telritec.mobile.utils.R;

/* -----------------------------------------------------
    MD dialogs management
----------------------------------------------------- */

public class MaterialDialogHelper {

    /**
     * Holds only the latest progress dialog. A second showProgressDialog overwrites it, so only
     * that latest one can be hidden. The reference, and the context behind it, stays reachable
     * until it is replaced.
     */
    private static MaterialDialog mDialog;

    // ---------------------------------------------------------------
    // <editor-fold desc="INFO DIALOG"
    // If button is null or empty, show default button
    // ---------------------------------------------------------------

    /**
     * Make a info MaterialDialog with one valid button.
     *
     * @param context activity or fragment context.
     * @param content content message.
     */
    public static void showInfoDialog(@NonNull Context context, @Nullable String content) {
        // Uses the default OK label and no callback, so the button only closes the dialog.
        showInfoDialog(context, content, null, null);
    }

    /**
     * Make a info MaterialDialog with one valid button and with callback.
     *
     * @param context               activity or fragment context.
     * @param content               content message.
     * @param singleButtonCallback1 callback when clicking on the button (positive button).
     */
    public static void showInfoDialog(@NonNull Context context, @Nullable String content, @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1) {
        showInfoDialog(context, content, null, singleButtonCallback1);
    }

    /**
     * Make a info MaterialDialog with callback.
     *
     * @param context               activity or fragment context.
     * @param content               content message.
     * @param button                title button (positive button).
     * @param singleButtonCallback1 callback when clicking on the button (positive button).
     */
    public static void showInfoDialog(@NonNull Context context, @Nullable String content, @Nullable String button,
                                      @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1) {

        // A null or empty label falls back to the localized OK string. The same rule applies in
        // every dialog below.
        String positiveName = TextUtils.isEmpty(button) ? context.getString(R.string.action_ok) : button;

        // Not cancelable, so back presses and outside taps do not close it; only the button does.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .content(content)
                .positiveText(positiveName)
                .onPositive(singleButtonCallback1)
                .cancelable(false)
                .build();

        // Showing can fail once the context's window is gone, for example after its activity
        // finishes. showDialog swallows such failures, so the caller gets no signal.
        showDialog(dialog);
    }

    // </editor-fold>


    // ---------------------------------------------------------------
    // <editor-fold desc="ALERT DIALOG"
    // Allow to make a simple MD alert dialog.
    // ---------------------------------------------------------------

    /**
     * Make a simple alert dialog with one button.
     *
     * @param context               activity or fragment context.
     * @param title                 title string (can be null).
     * @param content               content/desc info string.
     * @param singleButtonCallback1 callback when clicking 'positive' (OK) button.
     */
    public static void showAlertDialog(@NonNull Context context, @Nullable String title, @Nullable String content,
                                       @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1) {
        showAlertDialog(context, title, content, null, singleButtonCallback1);
    }

    /**
     * Make a simple alert dialog with one button.
     *
     * @param context               activity or fragment context.
     * @param title                 title string (can be null).
     * @param content               content/desc info string.
     * @param button                positive button.
     * @param singleButtonCallback1 callback when clicking 'positive' button.
     */
    public static void showAlertDialog(@NonNull Context context, @Nullable String title, @Nullable String content, @Nullable String button,
                                       @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1) {

        String positiveName = TextUtils.isEmpty(button) ? context.getString(R.string.action_ok) : button;
        // An empty title becomes null, so empty and null titles are handled the same way.
        String titleName = TextUtils.isEmpty(title) ? null : title;

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(titleName)
                .content(content)
                .positiveText(positiveName)
                .onPositive(singleButtonCallback1)
                .cancelable(false)
                .build();

        showDialog(dialog);
    }

    // </editor-fold>


    // ---------------------------------------------------------------
    // <editor-fold desc="RETRY DIALOG"
    // Allow to make a simple MD retry dialog.
    // ---------------------------------------------------------------

    /**
     * Make a simple retry dialog with a positive and a retry button.
     *
     * @param context               activity or fragment context.
     * @param title                 title string (can be null).
     * @param content               content/desc info string.
     * @param singleButtonCallback1 callback when clicking 'neutral' (Retry) button.
     */
    public static void showRetryDialog(@NonNull Context context, @Nullable String title, @Nullable String content,
                                       @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1) {
        // The positive button gets the default label and no callback.
        showRetryDialog(context, title, content, null, singleButtonCallback1);
    }

    /**
     * Make a simple retry dialog with a positive and a retry button.
     *
     * @param context               activity or fragment context.
     * @param title                 title string (can be null).
     * @param content               content/desc info string.
     * @param button                positive button.
     * @param singleButtonCallback1 callback when clicking 'neutral' button.
     */
    public static void showRetryDialog(@NonNull Context context, @Nullable String title, @Nullable String content, @Nullable String button,
                                       @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1) {

        // Only the neutral Retry button runs the callback; the positive button just closes the
        // dialog.
        String positiveName = TextUtils.isEmpty(button) ? context.getString(R.string.action_ok) : button;
        String titleName = TextUtils.isEmpty(title) ? null : title;

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(titleName)
                .content(content)
                .positiveText(positiveName)
                .neutralText(R.string.action_retry)
                .onNeutral(singleButtonCallback1)
                .cancelable(false)
                .build();

        showDialog(dialog);
    }

    // </editor-fold>


    // ---------------------------------------------------------------
    // <editor-fold desc="ACCEPT DIALOG"
    // Allow to make a simple MD accept dialog.
    // ---------------------------------------------------------------

    /**
     * Make a simple accept dialog with two button.
     *
     * @param context                context activity or fragment context.
     * @param title                  title string (can be null).
     * @param content                content/desc info string.
     * @param singleButtonCallback1 callback when clicking 'positive' (OK) button.
     * @param singleButtonCallback2 callback when clicking 'negative' (Cancel) button.
     */
    public static void showAcceptDialog(@NonNull Context context, @Nullable String title, @Nullable String content,
                                        @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1,
                                        @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback2) {
        // The positive button gets the default label.
        showAcceptDialog(context, title, content, null, singleButtonCallback1, singleButtonCallback2);
    }

    /**
     * Make a simple accept dialog with two button.
     *
     * @param context               activity or fragment context.
     * @param title                 title string (can be null).
     * @param content               content/desc info string.
     * @param button                positive button.
     * @param singleButtonCallback1 callback when clicking 'positive' (OK) button.
     * @param singleButtonCallback2 callback when clicking 'negative' (Cancel) button.
     */
    public static void showAcceptDialog(@NonNull Context context, @Nullable String title, @Nullable String content, @Nullable String button,
                                        @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1,
                                        @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback2) {

        // The negative label is always the Cancel string and cannot be overridden here.
        String positiveName = TextUtils.isEmpty(button) ? context.getString(R.string.action_ok) : button;
        String titleName = TextUtils.isEmpty(title) ? null : title;

        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(titleName)
                .content(content)
                .positiveText(positiveName)
                .negativeText(R.string.action_cancel)
                .onPositive(singleButtonCallback1)
                .onNegative(singleButtonCallback2)
                .cancelable(false)
                .build();

        showDialog(dialog);
    }

    // </editor-fold>


    // ---------------------------------------------------------------
    // <editor-fold desc="CHOICE DIALOG"
    // Gather information by making single choice in dialog
    // ---------------------------------------------------------------

    public static void showChoiceDialog(@NonNull Context context, @Nullable String title, @Nullable String button,
                                        @NonNull final CharSequence[] items, final int checkedIndex, MaterialDialog.ListCallbackSingleChoice listCallbackSingleChoice) {

        String positiveName = TextUtils.isEmpty(button) ? context.getString(R.string.action_ok) : button;
        String titleName = TextUtils.isEmpty(title) ? null : title;

        // A negative attribute matches when that state is absent. Unchecked is listed first, then
        // checked, because the first matching row wins.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };
        int[] colors = new int[]{
                context.getResources().getColor(R.color.grey8),
                context.getResources().getColor(R.color.switch__bgColor__activated)
        };
        ColorStateList myList = new ColorStateList(states, colors);

        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(titleName)
                .items(items)
                .itemsCallbackSingleChoice(checkedIndex, listCallbackSingleChoice)
                .positiveText(positiveName)
                .negativeText(R.string.action_cancel)
                .choiceWidgetColor(myList)
                .cancelable(false)
                .show();
    }

    // </editor-fold>


    // ---------------------------------------------------------------
    // <editor-fold desc="PROGRESS DIALOG"
    // Simple progress dialog
    // ---------------------------------------------------------------

    /**
     * Allows to show a progress dialog.
     *
     * @param context activity or fragment context.
     * @param desc    desc info message.
     */
    public static void showProgressDialog(@NonNull Context context, @Nullable String desc) {

        // progress(true, 0) makes the progress indeterminate, so the max value 0 is unused. The
        // dialog is not marked non-cancelable, unlike the others.
        mDialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .content(desc)
                .progress(true, 0)
                .build();

        showDialog(mDialog);
    }

    /**
     * Allows to hide a progress dialog.
     */
    public static void hideProgressDialog() {
        // Does nothing if no progress dialog was ever shown. A dialog that was already closed
        // stays referenced and is dismissed again.
        if (mDialog != null) {
            dismissDialog(mDialog);
        }
    }

    // </editor-fold>


    // ---------------------------------------------------------------
    // <editor-fold desc="INPUT DIALOG"
    // Allow to ask for an input in a dialog.
    // ---------------------------------------------------------------

    /**
     * Allows to make an input dialog.
     *
     * @param context           activity or fragment context.
     * @param title             title string (can be null).
     * @param content           content/desc info string.
     * @param button            positive button.
     * @param hint              hint string.
     * @param prefill           prefill value.
     * @param inputType         input type
     * @param singleButtonCallback1 callback when clicking 'positive' (OK) button.
     * @param singleButtonCallback2 callback when clicking 'negative' (Cancel) button.
     * @param inputCallback     callback when the input value change.
     */
    public static void showInputDialog(@NonNull Context context, @Nullable String title, @Nullable String content, @Nullable String button,
                                       @Nullable String hint, @Nullable String prefill, int inputType,
                                       @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback1,
                                       @Nullable MaterialDialog.SingleButtonCallback singleButtonCallback2,
                                       @Nullable MaterialDialog.InputCallback inputCallback) {

        String positiveName = TextUtils.isEmpty(button) ? context.getString(R.string.action_ok) : button;
        String titleName = TextUtils.isEmpty(title) ? null : title;
        // Null hint and prefill become empty strings.
        String hintName = TextUtils.isEmpty(hint) ? "" : hint;
        String prefillName = TextUtils.isEmpty(prefill) ? "" : prefill;
        // An inputType of 0 means plain text input.
        int inType = inputType == 0 ? InputType.TYPE_CLASS_TEXT : inputType;

        // autoDismiss(false) means no button closes the dialog, including Cancel, so the callbacks
        // must dismiss it themselves. alwaysCallInputCallback makes inputCallback fire on every
        // text change, not only on confirmation.
        MaterialDialog dialog = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .title(titleName)
                .content(content)
                .positiveText(positiveName)
                .negativeText(R.string.action_cancel)
                .onPositive(singleButtonCallback1)
                .onNegative(singleButtonCallback2)
                .inputType(inType)
                .alwaysCallInputCallback()
                .input(hintName, prefillName, inputCallback)
                .cancelable(false)
                .autoDismiss(false)
                .build();

        showDialog(dialog);
    }

    // </editor-fold>


    // ---------------------------------------------------------------
    // <editor-fold desc="COMMON METHOD"
    // ---------------------------------------------------------------

    private static void showDialog(Dialog dialog) {

        // Any exception is swallowed, so the caller cannot tell whether the dialog appeared.
        try {
            dialog.show();
        } catch (Exception e) {
            // Failures to show the dialog are ignored.
        }
    }

    private static void dismissDialog(Dialog dialog) {

        // A null dialog is ignored.
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                // Failures to dismiss the dialog are ignored.
            }
        }

    }

    // </editor-fold>
}
