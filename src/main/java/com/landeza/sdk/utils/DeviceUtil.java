/*
 * Gathers device identity, network and app facts for request parameters, and each getter falls
 * back to a fixed or empty value instead of failing. getDeviceId stores a generated id in private
 * preferences when ANDROID_ID is empty. getOutIP caches the public IP in a static that a
 * background thread fills. Early calls therefore return "" and later calls return the address.
 */
package com.landeza.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.net.NetworkInterface;
import java.util.UUID;

/**
 * Device facts sent with the requests. No method blocks or throws.
 */
public class DeviceUtil {
    private static final String PREFS = "zy_device";
    private static final String KEY_DEVICE_ID = "deviceId";

    /**
     * The public IP, "" until the background lookup has answered.
     */
    private static volatile String outIp = "";
    /**
     * fetching stops a second lookup thread while one is running. It is reset in finally, so a
     * failed lookup lets a later call try again.
     */
    private static volatile boolean fetching = false;

    /**
     * A stable id of this device: ANDROID_ID, or where the device has none an id made once and
     * kept in the app's preferences. Never null.
     */
    public static String getDeviceId(Context context) {
        String id = getAndroidId(context);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = prefs.getString(KEY_DEVICE_ID, null);
        if (TextUtils.isEmpty(id)) {
            // A random UUID with its four hyphens removed, leaving 32 hex characters.
            id = UUID.randomUUID().toString().replace("-", "");
            // commit writes synchronously, so the id is stored before it is returned and the next
            // call reads the same one.
            prefs.edit().putString(KEY_DEVICE_ID, id).commit();
        }
        return id;
    }

    /**
     * Settings.Secure.ANDROID_ID, or "" where the device reports none.
     */
    public static String getAndroidId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /**
     * The wlan0 hardware address as "aa:bb:cc:dd:ee:ff", or "02:00:00:00:00:00" when it cannot be
     * read.
     */
    public static String getMacAddress() {
        try {
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] mac = wlan == null ? null : wlan.getHardwareAddress();
            if (mac != null && mac.length > 0) {
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02x on a byte prints its two low hex digits even for negative bytes; (byte)
                    // 0xAB prints "ab".
                    sb.append(String.format("%02x", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static String getUserAgent(Context context) {
        // Reads the system property http.agent, or "" when it is unset.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    /**
     * Returns the cached public IP at once ("" until known). While it is unknown, each call starts
     * one background lookup through AddressUtils.getV4IP() unless one is already running.
     */
    public static String getOutIP() {
        // Once an address is cached, no more threads start. A lookup that returns empty leaves
        // outIp as "", so the next call tries again.
        if (TextUtils.isEmpty(outIp) && !fetching) {
            fetching = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String ip = new AddressUtils().getV4IP();
                        if (!TextUtils.isEmpty(ip)) {
                            // outIp is written only when the lookup returns something non-empty,
                            // so a failed lookup never clears a known address.
                            outIp = ip;
                        }
                    } catch (Throwable t) {
                        t.printStackTrace();
                    } finally {
                        fetching = false;
                    }
                }
            }, "zy-out-ip").start();
        }
        return outIp;
    }

    /**
     * The installed versionName, or "" when it cannot be read.
     */
    public static String getVersion(Context context) {
        try {
            // versionName can be null in the package info, hence the null check.
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }
}
