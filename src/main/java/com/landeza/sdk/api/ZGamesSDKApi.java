/*
 * Gives the game its static entry points. Each method forwards its arguments unchanged to the
 * SDKGamesManager singleton, except updataPwd, which opens the password dialog through
 * DialogManager. initSDK has to run first, since showToolBar dereferences the bar manager without
 * the null check that dismissToolBar has. Results come back through the callback objects passed in
 * rather than as return values, apart from getUserInfo.
 */
package com.landeza.sdk.api;

import android.app.Activity;
import android.content.Intent;

import com.landeza.sdk.account.DialogManager;
import com.landeza.sdk.bean.User;
import com.landeza.sdk.bean.param.PayParamBean;
import com.landeza.sdk.callbacK.BindAccCallBack;
import com.landeza.sdk.callbacK.GameBindZoneCallBack;
import com.landeza.sdk.callbacK.InitCallBack;
import com.landeza.sdk.callbacK.LoginCallBack;
import com.landeza.sdk.callbacK.LogoutCallBack;
import com.landeza.sdk.callbacK.PayCallBack;
import com.landeza.sdk.callbacK.SwitchCallback;
import com.landeza.sdk.manager.SDKGamesManager;

public class ZGamesSDKApi {

    /**
     * Starts the SDK; the outcome is reported to sdkInitCallBack rather than returned.
     */
    public static void initSDK(Activity activity,String appId,String appKey,InitCallBack sdkInitCallBack){
        SDKGamesManager.getInstance().initSDK(activity,appId,appKey,sdkInitCallBack);
    }

    public static void showLogin(LoginCallBack callBack){
        SDKGamesManager.getInstance().showLogin(callBack);
    }

    public static void switchAccount(SwitchCallback callback) {
        SDKGamesManager.getInstance().switchAccount(callback);
    }

    public static void autoLogin(Activity activity,LoginCallBack callBack){
        SDKGamesManager.getInstance().autoLogin(activity,callBack);
    }

    public static void bindZone(GameBindZoneCallBack callBack,String zoneId, String roleId, String level) {
        SDKGamesManager.getInstance().bindZone(callBack,zoneId,roleId,level);
    }

    public static void submitGameUserInfo(GameBindZoneCallBack callBack, String roleId,
                                          String roleName, String gold, String level, String vipLevel,
                                          String zoneId, String areaName, String partyId,
                                          int flag){
        SDKGamesManager.getInstance().submitGameUserInfo(callBack, roleId, roleName, gold, level, vipLevel, zoneId,
                areaName, partyId, flag);
    }

    public static void startPay(Activity activity, PayParamBean bean, PayCallBack payCallBack){
        SDKGamesManager.getInstance().startPay(activity,bean,payCallBack);
    }

    /**
     * Has to be forwarded from the host activity's own onActivityResult; otherwise the SDK never
     * sees activity results.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data){
        SDKGamesManager.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public static void logout(LogoutCallBack logoutCallBack){
        SDKGamesManager.getInstance().logout(logoutCallBack);
    }

    /**
     * Throws NullPointerException if called before the bar manager exists.
     */
    public static void showToolBar() {
        SDKGamesManager.getInstance().getGameBarManager().show();
    }

    public static void dismissToolBar() {
        // Also runs from onResume before initSDK has built the bar manager.
        if (SDKGamesManager.getInstance().getGameBarManager() != null) {
            SDKGamesManager.getInstance().getGameBarManager().dismiss();
        }
    }

    /**
     * Also called by UserManager after a logout reply when no account switch is pending.
     */
    public static void destroySDK() {
        SDKGamesManager.getInstance().destroySDK();
    }

    public static User getUserInfo() {
        return SDKGamesManager.getInstance().getUserInfo();
    }

    public static void bindPhone(Activity activity,BindAccCallBack back){
        SDKGamesManager.getInstance().bindPhoneNum(activity,back);
    }

    public static void updataPwd(Activity context){
        DialogManager.getInstance().forgetPwdDialog(context);
    }

    /**
     * Goes to a static method of SDKGamesManager, not to the singleton instance.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKGamesManager.onRequestPermissionsResult( requestCode,  permissions,  grantResults);
    }
}
