/*
 * The return path from the SDK to the game. Each static method reads the game callback currently
 * stored in ZYSDK and invokes the matching method on it. The lookup happens at call time, so the
 * callback the game passed most recently gets the result, even if an earlier call started the
 * work. No method here switches threads, so the game callback runs on whichever thread the SDK
 * reports from.
 */
package com.landeza.integrate.helper;

import com.landeza.integrate.ZYSDK;
import com.landeza.integrate.bean.LoginResult;
import com.landeza.integrate.bean.PayParams;
import com.landeza.integrate.bean.SubmitExtraDataParams;
import com.landeza.integrate.callback.GameInitCallBack;
import com.landeza.integrate.callback.GameLoginCallBack;
import com.landeza.integrate.callback.GameNewPayCallBack;
import com.landeza.integrate.callback.GameSetDataBack;
import com.landeza.integrate.callback.SDKChangeAccCallBack;

/**
 * Hands each SDK result to the matching game callback kept by ZYSDK. A callback the game has not
 * set is skipped.
 */
public class SDKHelper {

    public static void initSuccess() {
        // Read into a local once, so the null check and the call use the same object even if
        // ZYSDK's field changes in between.
        GameInitCallBack callBack = ZYSDK.getInitCallBack();
        if (callBack != null) {
            callBack.initSuccess();
        }
    }

    public static void initFail() {
        GameInitCallBack callBack = ZYSDK.getInitCallBack();
        if (callBack != null) {
            callBack.initFail();
        }
    }

    public static void doSwitch() {
        // Only forwards the request; this method starts no login of its own.
        SDKChangeAccCallBack callBack = ZYSDK.getChangeAccCallBack();
        if (callBack != null) {
            callBack.doSwitch();
        }
    }

    /**
     * The LoginResult is passed as is, so the game receives the same instance the SDK built.
     */
    public static void loginSuccess(LoginResult result) {
        GameLoginCallBack callBack = ZYSDK.getLoginCallBack();
        if (callBack != null) {
            callBack.loginSuccess(result);
        }
    }

    public static void loginFail() {
        GameLoginCallBack callBack = ZYSDK.getLoginCallBack();
        if (callBack != null) {
            callBack.loginFail();
        }
    }

    /**
     * The params are not passed on; the game callback takes none.
     */
    public static void setDataSuccess(SubmitExtraDataParams params) {
        GameSetDataBack callBack = ZYSDK.getSetDataBack();
        if (callBack != null) {
            callBack.setDataSuccess();
        }
    }

    /**
     * The params are not passed on; the game callback takes none.
     */
    public static void paySuccess(PayParams params) {
        GameNewPayCallBack callBack = ZYSDK.getPayCallBack();
        if (callBack != null) {
            callBack.paySuccess();
        }
    }

    public static void payFail() {
        GameNewPayCallBack callBack = ZYSDK.getPayCallBack();
        if (callBack != null) {
            callBack.payFail();
        }
    }
}
