/*
 * Answers whether the system's active network exists and is usable.
 */
package com.fennera.acasa.app;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class CheckNetwork {

    public static boolean isInternetAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting already counts as available, and no active network at
        // all gives false.
        return activeNetwork != null && activeNetwork.isConnectedOrConnecting();
    }
}
