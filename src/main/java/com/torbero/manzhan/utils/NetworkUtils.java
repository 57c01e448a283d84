/*
 * Answers connectivity questions from the ConnectivityManager's active network. The private helper
 * returns null for a null context or a missing service, and both public checks then report false
 * instead of throwing.
 */
package com.torbero.manzhan.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    /**
     * Whether the active network is connected.
     */
    public static boolean dataConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that exists but is not connected counts as no data connection.
        return info != null && info.isConnected();
    }

    /**
     * Whether the active, connected network is Wi-Fi.
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Only TYPE_WIFI passes: mobile, Ethernet and other connected types give false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }
}
