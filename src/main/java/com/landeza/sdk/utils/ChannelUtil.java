/*
 * Reads app-level values for requests. The version lookup falls back to a default instead of
 * throwing.
 */
package com.landeza.sdk.utils;

import android.content.Context;

/**
 * Channel and version of the installed app.
 */
public class ChannelUtil {

    /**
     * The app carries no channel mark, so this is always the given (numeric) default.
     */
    public static String getChannel(Context context, String defaultChannel) {
        return defaultChannel;
    }

    /**
     * The installed versionCode, or 0 when it cannot be read.
     */
    public static int getVersionCode(Context context) {
        try {
            // Any exception from the lookup returns 0, which a caller cannot tell apart from a
            // real versionCode of 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
