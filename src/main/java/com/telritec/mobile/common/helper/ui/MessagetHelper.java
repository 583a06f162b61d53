/*
 * Shows a long-duration Snackbar styled as an error, with the snackBar_error_bg background and
 * white message text. The overload that takes a resource id resolves the string and delegates. The
 * message view is found by the snackbar_text id.
 */
package com.telritec.mobile.common.helper.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.telritec.mobile.utils.R;
import com.google.android.material.snackbar.Snackbar;

public class MessagetHelper {

    public static void showSnackBarError(Context context, CoordinatorLayout coordinatorLayout, int resId) {
        showSnackBarError(context, coordinatorLayout, context.getString(resId));
    }

    public static void showSnackBarError(Context context, CoordinatorLayout coordinatorLayout, String message) {
        Snackbar snackbar = Snackbar.make(coordinatorLayout, message, Snackbar.LENGTH_LONG);
        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(ContextCompat.getColor(context, R.color.snackBar_error_bg));
        TextView textView = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        snackbar.show();
    }
}
