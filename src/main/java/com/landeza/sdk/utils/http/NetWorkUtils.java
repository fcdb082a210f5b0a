/*
 * Answers whether the device has a connected network, and whether that network is Wi-Fi, from
 * ConnectivityManager's active network.
 */
package com.landeza.sdk.utils.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state through ConnectivityManager.
 */
public class NetWorkUtils {

    /**
     * True if the active network is connected.
     */
    public static boolean isNetworkConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // getActiveNetworkInfo returns null when there is no default network, which counts as not
        // connected.
        return info != null && info.isConnected();
    }

    /**
     * True if the active network is a connected Wi-Fi network.
     */
    public static boolean isWifiConnect(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
