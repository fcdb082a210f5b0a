// A plain stand-in for the device OAID helper (com.flayone.oaid), not the real library.
package com.flayone.oaid;

import android.content.Context;
import android.provider.Settings;

/**
 * Calls back once, at once, with the id the device reports: Settings.Secure.ANDROID_ID, or ""
 * where it has none.
 */
public class MyOAID {

    public static void getOAID(Context context, ResultCallBack callBack) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        callBack.onResult(id == null ? "" : id);
    }
}
