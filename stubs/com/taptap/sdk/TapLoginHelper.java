// A plain stand-in for the TapTap sign-in client (com.taptap.sdk), not the real library.
// It signs in at once with a TapTap account it keeps for this device.
package com.taptap.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * The account's openid is made once and kept in the app's preferences ("taptap_login_stand_in",
 * key "openid"); its name is "TapTap_" plus the first 8 characters of the openid. A sign-in makes a
 * fresh token (kid, mac_key); the token and profile stay current until logout(), for the life of
 * the process.
 */
public class TapLoginHelper {
    private static final String PREFS = "taptap_login_stand_in";
    private static final String KEY_OPENID = "openid";

    private static TapLoginResultCallback loginCallback;
    private static AccessToken currentAccessToken;
    private static Profile currentProfile;

    public interface TapLoginResultCallback {
        void onLoginSuccess(AccessToken token);

        void onLoginCancel();

        void onLoginError(AccountGlobalError error);
    }

    /**
     * This stub does nothing here and ignores clientId and config, whereas the TapTap client uses
     * them to set up sign-in for the app before startTapLogin is called.
     */
    public static void init(Context context, String clientId, LoginSdkConfig config) {
    }

    /**
     * The callback for the next sign-in; null is accepted.
     */
    public static void registerLoginCallback(TapLoginResultCallback callback) {
        loginCallback = callback;
    }

    /**
     * Signs in on the main thread and calls onLoginSuccess on the registered callback.
     */
    public static void startTapLogin(Activity activity, String... permissions) {
        // The permissions are ignored and no authorization page is shown, unlike the TapTap
        // client, which asks the user and can end in onLoginCancel or onLoginError.
        final Context context = activity.getApplicationContext();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String openid = getOpenid(context);
                currentProfile = new Profile(openid, "TapTap_" + openid.substring(0, 8));
                currentAccessToken = new AccessToken(randomHex(), randomHex());
                if (loginCallback != null) {
                    loginCallback.onLoginSuccess(currentAccessToken);
                }
            }
        });
    }

    /**
     * The current token, or null when not signed in.
     */
    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * The current profile, or null when not signed in.
     */
    public static Profile getCurrentProfile() {
        return currentProfile;
    }

    public static void logout() {
        currentAccessToken = null;
        currentProfile = null;
    }

    private static String getOpenid(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String openid = prefs.getString(KEY_OPENID, null);
        if (openid == null) {
            openid = randomHex();
            prefs.edit().putString(KEY_OPENID, openid).commit();
        }
        return openid;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
