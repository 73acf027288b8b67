/*
 * Both checks read the active network through ConnectivityManager; a missing manager or no active
 * network counts as not connected.
 */
package com.meta.ringplus.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

// Tells whether the start screen can load its data (a network is connected).
public class DataLoader {
    public static boolean canLoad(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static String getStatus(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "network: none";
        }
        // getTypeName names the kind of network, giving for example "network: WIFI".
        return "network: " + info.getTypeName();
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no default network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
