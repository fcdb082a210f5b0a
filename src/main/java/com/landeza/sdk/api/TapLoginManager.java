/*
 * Bridges the TapTap login SDK to the SDK's own account login. initTap configures TapLoginHelper
 * with the client id from PropertiesBean. taptapLoginOnly and autoTapLogin then turn the TapTap
 * access token and profile into a thirdLogin call on the user manager. Both build the account name
 * and MD5 password from the openid and pack the token's kid and mac_key into a JSON string. They
 * differ in the type argument: 5 from taptapLoginOnly and 6 from autoTapLogin. One loading dialog
 * is kept on the instance; it is shown around the interactive flow and closed on every outcome.
 */
package com.landeza.sdk.api;

import android.app.Activity;
import android.util.Log;

import com.taptap.sdk.AccessToken;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.LoginSdkConfig;
import com.taptap.sdk.Profile;
import com.taptap.sdk.RegionType;
import com.taptap.sdk.TapLoginHelper;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.widget.FlippingLoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class TapLoginManager {

    private static final String TAG = TapLoginManager.class.getName();

    /**
     * Created on the first getInstance call and reused after that; the loading dialog lives on
     * this one instance.
     */
    private static TapLoginManager mTapManager = null;

    public static TapLoginManager getInstance() {
        if (mTapManager != null) {
            return mTapManager;
        }
        mTapManager = new TapLoginManager();
        return mTapManager;
    }

    public void initTap(Activity context){
        LoginSdkConfig config = new LoginSdkConfig(
                true,
                true,
                RegionType.CN
        );
        // getTapcId is read through the shared PropertiesBean, so the SDK properties have to be
        // loaded first or this line throws NullPointerException.
        TapLoginHelper.init(context, SDKGamesManager.getInstance().getPropertiesBean().getTapcId(),config);
    }

    public void tapLogin(Activity context)
    {
    }

    public void  taptapLoginOnly(final Activity context){

        // The dialog and the login start both run on the UI thread, so the method can be called
        // from any thread.
        context.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                showLoadingDialog(context, "登陆中...");
                // Registered before startTapLogin so the callback is in place when the result
                // comes back.
                TapLoginHelper.registerLoginCallback(new TapLoginHelper.TapLoginResultCallback() {
                    @Override
                    public void onLoginSuccess(AccessToken token) {
                        Log.d(TAG, "TapTap authorization succeed");

                        Profile profile = TapLoginHelper.getCurrentProfile();

                        String nickName = profile.getName();

                        String kid = token.kid;
                        String openId = profile.getOpenid();

                        JSONObject json = new JSONObject();
                        try{
                            json.put("mem_id",kid);
                            json.put("user_token",token.mac_key);
                        }catch (JSONException e){
                            e.printStackTrace();
                        }

                        // openid X always gives the name "tX" and the password MD5("tapX"), so
                        // repeat logins with one TapTap account reach the same account here.
                        String name = "t"+openId;
                        String pwd = "tap"+openId;
                        LogUtil.e("openId ===" + openId);
                        // Closed before thirdLogin, just as the cancel and error branches close it
                        // before reporting.
                        dismissLoadingDialog();
                        SDKGamesManager.getInstance().getUserManager().thirdLogin(name, CryptogramUtil.encryptMD5(pwd),5,
                                json.toString(),"", 3014, nickName);

                    }

                    @Override
                    public void onLoginCancel() {
                        Log.d(TAG, "TapTap authorization cancelled");
                        dismissLoadingDialog();
                        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginCancel();
                    }

                    @Override
                    public void onLoginError(AccountGlobalError e) {
                        Log.d(TAG, "TapTap authorization failed. cause: " + e.getMessage());
                        dismissLoadingDialog();
                        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                    }
                });

                TapLoginHelper.startTapLogin(context,"public_profile");
                LogUtil.e("taptapLoginOnly run in :::"+Thread.currentThread().getName());

            }
        });

    }

    /**
     * Runs on the calling thread and expects a token and profile to be stored already; if either
     * getter returns null, the field reads below throw NullPointerException.
     */
    public void autoTapLogin(Activity context){
        AccessToken accessToken = TapLoginHelper.getCurrentAccessToken();
        Profile profile = TapLoginHelper.getCurrentProfile();
        String nickName = profile.getName();

        String kid = accessToken.kid;
        String openId = profile.getOpenid();

        JSONObject json = new JSONObject();
        try{
            json.put("mem_id",kid);
            json.put("user_token",accessToken.mac_key);
        }catch (JSONException e){
            e.printStackTrace();
        }

        String name = "t"+openId;
        String pwd = "tap"+openId;
        LogUtil.e("openId ===" + openId);
        // This path never opens the dialog; the call only closes one left open by an earlier flow.
        dismissLoadingDialog();
        SDKGamesManager.getInstance().getUserManager().thirdLogin(name, CryptogramUtil.encryptMD5(pwd),6,
                json.toString(),"", 3014, nickName);
    }


    private FlippingLoadingDialog mLoadingDialog;
    /**
     * The dialog is reused while it belongs to the same Activity and replaced when the Activity
     * changes, so it is always shown on the Activity that owns it.
     */
    public void showLoadingDialog(final Activity self, String txt) {
        if(mLoadingDialog == null || mLoadingDialog.getOwnerActivity() != self) {
            mLoadingDialog =  new FlippingLoadingDialog(self,txt);
            mLoadingDialog.setOwnerActivity(self);
        }

        // A null txt keeps the text the dialog already has.
        if(txt != null) {
            mLoadingDialog.setText(txt);
        }

        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing when no dialog was ever created or it is already hidden.
        if(mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
