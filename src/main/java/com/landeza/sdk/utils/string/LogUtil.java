/*
 * Thin wrappers over android.util.Log: debug messages with the SDK tag or a given tag, and error
 * messages with the SDK tag only.
 */
package com.landeza.sdk.utils.string;

import android.util.Log;

/**
 * Logs through android.util.Log. A null message is logged as "null", so raw response bodies can be
 * passed as they are.
 */
public class LogUtil {
    private static final String TAG = "LandezaSDK";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
