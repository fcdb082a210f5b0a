/*
 * Process-wide key-value store backed by the private SharedPreferences file "z_account".
 * getInstance returns the single instance and opens the file and one shared editor the first time
 * it receives a non-null context. Until then every put is dropped and every get returns null or
 * the given default. Writes go through apply(), so they reach memory at once and disk
 * asynchronously.
 */
package com.landeza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.Map;

/**
 * 数据缓存管理类
 *
 */
public class Cache {
    private static Cache cache = null;

    private Cache() {
    }

    /**
     * Calls init on every call, so a null context on the first call can be followed later by a
     * real one that opens the file.
     */
    public static Cache getInstance(Context context) {
        if (cache == null) {
            cache = new Cache();
        }
        init(context);
        return cache;
    }

    private static SharedPreferences.Editor editor;
    private static SharedPreferences preferences;

    private static void init(Context context) {
        if (context == null)
            return;

        if (preferences == null) {
            preferences = context.getSharedPreferences("z_account", Context.MODE_PRIVATE);
        }

        if (editor == null) {
            editor = preferences.edit();
            editor.apply();
        }
    }

    /**
     * Empty or null keys are ignored; every put goes through the one shared editor and is applied
     * right away.
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(key))
            return;
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public void put(String key, boolean value) {
        if (TextUtils.isEmpty(key))
            return;
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    /**
     * value is unboxed here, so a null Long throws NullPointerException.
     */
    public void put(String key, Long value) {
        if (TextUtils.isEmpty(key))
            return;
        if (editor != null) {
            editor.putLong(key, value);
            editor.apply();
        }
    }

    /**
     * Returns null for an empty key, a missing key or an unopened file. A key stored under another
     * type makes getString throw ClassCastException.
     */
    public String get(String key) {
        if (TextUtils.isEmpty(key))
            return null;
        if (preferences != null) {
            return preferences.getString(key, null);
        }
        return null;
    }

    /**
     * defaultValue is unboxed when passed to getLong, so once the file is open a null default
     * throws NullPointerException.
     */
    public Long get(String key, Long defaultValue) {
        if (TextUtils.isEmpty(key))
            return defaultValue;

        if (preferences != null)
            return preferences.getLong(key, defaultValue);

        return defaultValue;
    }

    public boolean get(String key, boolean defaultValue) {
        if (TextUtils.isEmpty(key))
            return defaultValue;

        if (preferences != null)
            return preferences.getBoolean(key, defaultValue);

        return defaultValue;
    }

    /**
     * Returns null before the file is opened, and otherwise the map of all stored entries.
     */
    public Map<String, ?> getAll() {
        if (preferences != null) {
            return preferences.getAll();
        }
        return null;
    }
}
