package com.telritec.mobile.common.helper.android;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.telritec.mobile.common.helper.ui.MaterialDialogHelper;
import com.telritec.mobile.utils.R;

public class ConnectivityHelper {

    /**
     * A connection is fast when it is up and is not a 2G mobile one (GPRS, EDGE, CDMA, 1xRTT,
     * iDEN). Wifi, ethernet and 3G or newer mobile networks are fast.
     *
     * @param context Context
     * @return true if connected with a fast connection
     */
    public static boolean isConnectedFast(@NonNull Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connManager != null ? connManager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return false;
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            default:
                return true;
        }
    }

    /**
     * Tell the user that there is no network connection.
     *
     * @param activity activity showing the dialog; nothing is shown without it.
     */
    public static void showNetworkDialog(@Nullable Activity activity) {
        if (activity != null && !activity.isFinishing()) {
            MaterialDialogHelper.showInfoDialog(activity, activity.getString(R.string.message__network__unavailable));
        }
    }
}
