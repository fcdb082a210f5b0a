/*
 * Each action method first stores the game's callback in a static field, then forwards the work to
 * ZhangyuSDK. Results come back through SDKHelper, which reads these fields through the getters.
 * Only the latest callback of each kind is kept, so if a second call comes before the first one's
 * result, that earlier result reaches the newer callback. initSDK is the call in this class that
 * loads the settings into SDKZY. The lifecycle methods do nothing until a listener is present in
 * SDKZY.
 */
package com.landeza.integrate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.landeza.integrate.adapter.ActivityListenerAdapter;
import com.landeza.integrate.api.SDKZY;
import com.landeza.integrate.bean.PayParams;
import com.landeza.integrate.bean.SDKConfigData;
import com.landeza.integrate.bean.SubmitExtraDataParams;
import com.landeza.integrate.callback.GameExitCallBack;
import com.landeza.integrate.callback.GameInitCallBack;
import com.landeza.integrate.callback.GameLoginCallBack;
import com.landeza.integrate.callback.GameNewPayCallBack;
import com.landeza.integrate.callback.GameSetDataBack;
import com.landeza.integrate.callback.SDKChangeAccCallBack;
import com.landeza.integrate.sdk.ZhangyuSDK;
import com.landeza.integrate.util.PermissionHandler;

/**
 * The game's entry points. Keeps the game callbacks (SDKHelper reports results to them) and passes
 * each call on to ZhangyuSDK; the lifecycle calls go to the listener ZhangyuSDK registered in SDKZY.
 */
public class ZYSDK {

    /**
     * Static slots that SDKHelper reads when a result arrives, not when the call was made. Each
     * setter call overwrites the previous value. All start null, and SDKHelper then skips the
     * result.
     */
    private static GameInitCallBack initCallBack;
    private static GameLoginCallBack loginCallBack;
    private static GameNewPayCallBack payCallBack;
    private static GameSetDataBack setDataBack;
    private static SDKChangeAccCallBack changeAccCallBack;

    public static GameInitCallBack getInitCallBack() {
        return initCallBack;
    }

    public static GameLoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public static GameNewPayCallBack getPayCallBack() {
        return payCallBack;
    }

    public static GameSetDataBack getSetDataBack() {
        return setDataBack;
    }

    public static SDKChangeAccCallBack getChangeAccCallBack() {
        return changeAccCallBack;
    }

    /**
     * Call from the activity's onCreate. Only registers the activity with PermissionHandler, so it
     * adds no window content.
     */
    public static void onCreate(Bundle savedInstanceState, Activity activity) {
        PermissionHandler.onCreate(activity);
    }

    /**
     * Loads the settings into SDKZY and starts the SDK; the result goes to cb.
     *
     * @param s not used
     */
    public static void initSDK(Activity activity, String s, GameInitCallBack cb) {
        // Stored before the SDK starts, so a result reported while initSDK is still running
        // already finds the callback.
        initCallBack = cb;
        // ComponentFactory loads the settings once per process, so a second initSDK reuses the
        // same object.
        SDKConfigData data = ComponentFactory.getInstance().getSDKConfigData(activity.getApplicationContext());
        // Set before ZhangyuSDK.initSDK runs, so anything reading SDKZY.getSDKParams during
        // startup sees the settings rather than null.
        SDKZY.getInstance().setSDKParams(data);
        ZhangyuSDK.getInstance().initSDK(activity, data);
    }

    public static void sdkChangeAccListener(Activity activity, SDKChangeAccCallBack cb) {
        // Only stores the listener and makes no SDK call; SDKHelper.doSwitch invokes it later.
        changeAccCallBack = cb;
    }

    /**
     * @param s not used
     */
    public static void login(Activity activity, String s, GameLoginCallBack cb) {
        // Set before login starts, as in initSDK, so an immediate result still reaches this
        // callback.
        loginCallBack = cb;
        ZhangyuSDK.getInstance().login(activity);
    }

    /**
     * cb becomes the login callback before the switch starts; a login started by the switch
     * listener replaces it with its own.
     */
    public static void changeAccount(Activity activity, GameLoginCallBack cb) {
        loginCallBack = cb;
        ZhangyuSDK.getInstance().switchAcc(activity);
    }

    public static void startPay(Activity activity, PayParams params, GameNewPayCallBack cb) {
        // A new pay call replaces the previous pay callback, so a result for an older order that
        // arrives later goes to this one.
        payCallBack = cb;
        ZhangyuSDK.getInstance().pay(activity, params);
    }

    public static void setData(Activity activity, SubmitExtraDataParams params, GameSetDataBack cb) {
        setDataBack = cb;
        // Replaced on every call, like the other callbacks.
        ZhangyuSDK.getInstance().setData(activity, params);
    }

    /**
     * Shows the exit confirmation. cb is not kept: the exit dialog reports no result.
     */
    public static void exit(Activity activity, GameExitCallBack cb) {
        ZhangyuSDK.getInstance().exitGame(activity);
    }

    public static void onBackPressed() {
        // Null until a listener is registered with SDKZY; events before that are dropped, not
        // queued.
        ActivityListenerAdapter listener = SDKZY.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onBackPressed();
        }
    }

    public static void onResume() {
        ActivityListenerAdapter listener = SDKZY.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onResume();
        }
    }

    public static void onPause() {
        ActivityListenerAdapter listener = SDKZY.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onPause();
        }
    }

    public static void onDestroy() {
        ActivityListenerAdapter listener = SDKZY.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onDestroy();
        }
    }

    /**
     * All three values are forwarded unchanged; the listener decides which request codes it
     * handles.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityListenerAdapter listener = SDKZY.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    public static void onNewIntent(Intent intent) {
        ActivityListenerAdapter listener = SDKZY.getInstance().getActivityCallback();
        if (listener != null) {
            listener.onNewIntent(intent);
        }
    }
}
