/*
 * On each connectivity broadcast, recomputes availability through CheckNetwork and passes it to
 * the single static listener that AppController.setConnectivityListener stores. Broadcasts are
 * dropped while no listener is set.
 */
package com.fennera.acasa.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears connectivity changes and tells the listener that the visible screen registered.
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent arg1) {
        // The listener is one static field shared by every receiver instance, so the last screen
        // to register receives all changes.
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(CheckNetwork.isInternetAvailable(context));
        }
    }

    public static boolean isConnected() {
        // Uses the application context, so it can be called from any screen once
        // AppController.onCreate has run.
        return CheckNetwork.isInternetAvailable(AppController.getInstance().getApplicationContext());
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
