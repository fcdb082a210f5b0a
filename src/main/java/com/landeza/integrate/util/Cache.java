package com.landeza.integrate.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Reads and writes string and boolean values in the private "z_account" SharedPreferences through
 * one shared preferences object and one shared editor. getInstance must be called with a non-null
 * context at least once before put or get do anything.
 */
public class Cache {
    private static Cache cache;
    private static SharedPreferences preferences;
    private static SharedPreferences.Editor editor;

    /**
     * init runs on every call, but it only fills fields that are still null. After the first
     * successful call, later contexts are ignored.
     */
    public static Cache getInstance(Context context) {
        if (cache == null) {
            cache = new Cache();
        }
        init(context);
        return cache;
    }

    private Cache() {
    }


    /**
     * application context or activity context
     * @param context
     */
    private static void init(Context context) {
        // A null context changes nothing. If no earlier call succeeded, puts are dropped and gets
        // return null or the default.
        if (context == null) return;
        if (preferences == null) {
            preferences = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        }
        if (editor == null) {
            editor = preferences.edit();
            editor.apply();
        }
    }

    /**
     * An empty or null key is ignored. Each put applies at once through the single shared editor.
     */
    public void put(String key, String value) {

        if (TextUtils.isEmpty(key)) return;
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void put(String key, boolean value) {
        if (TextUtils.isEmpty(key)) return;
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * Returns null when the key is empty, the preferences are not yet loaded, or no string is
     * stored under that key.
     */
    public String get(String key) {
        if (TextUtils.isEmpty(key)) return null;
        if (preferences != null) {
            return preferences.getString(key, null);
        }
        return null;
    }

    public boolean get(String key, boolean defValue) {
        if (TextUtils.isEmpty(key)) return defValue;
        if (preferences != null) {
            return preferences.getBoolean(key, defValue);
        }
        return defValue;
    }

}
