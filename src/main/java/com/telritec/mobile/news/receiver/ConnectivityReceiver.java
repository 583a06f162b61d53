/*
 * Forwards each connectivity broadcast to one static listener, passing whether
 * AppHelper.isNetworkConnection reports a connection; broadcasts are dropped while no listener is
 * set.
 */
package com.telritec.mobile.news.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.telritec.mobile.common.helper.AppHelper;

public class ConnectivityReceiver extends BroadcastReceiver {
    
    /**
     * Static, so every receiver instance notifies the same listener, and assigning a new one
     * replaces the previous one.
     */
    public static ConnectivityReceiverListener connectivityReceiverListener;

    public ConnectivityReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(AppHelper.isNetworkConnection(context));
        }
    }

    /**
     * Interface permettant de notifier lors du changement d'état de la connexion au réseau
     */
    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
