/*
 * Bridges the integration layer to ZGamesSDKApi and relays results through SDKHelper. initSDK
 * reads config values into fields, registers a lifecycle listener with SDKZY, and 500 ms later
 * starts the underlying SDK with appId and appKey. login uses auto-login on the first call in the
 * process and the login UI afterwards, and hands a token-plus-channel JSON to UserManager. pay
 * maps PayParams onto PayParamBean, setData reports and submits role info, and exitGame confirms,
 * then logs out and kills the process. All callers share the singleton and the static auto-login
 * flag.
 */
package com.landeza.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import com.landeza.integrate.ComponentFactory;
import com.landeza.integrate.adapter.ActivityListenerAdapter;
import com.landeza.integrate.api.SDKZY;
import com.landeza.integrate.bean.PayParams;
import com.landeza.integrate.bean.SDKConfigData;
import com.landeza.integrate.bean.SubmitExtraDataParams;
import com.landeza.integrate.helper.SDKHelper;
import com.landeza.integrate.userApi.UserManager;
import com.landeza.sdk.utils.ChannelUtil;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.http.NetWorkUtils;
import com.landeza.sdk.api.ZGamesSDKApi;
import com.landeza.sdk.bean.param.PayParamBean;
import com.landeza.sdk.callbacK.GameBindZoneCallBack;
import com.landeza.sdk.callbacK.InitCallBack;
import com.landeza.sdk.callbacK.LoginCallBack;
import com.landeza.sdk.callbacK.LogoutCallBack;
import com.landeza.sdk.callbacK.PayCallBack;
import com.landeza.sdk.widget.AlertDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class ZhangyuSDK {

    /**
     * Created by the first getInstance call and reused afterwards.
     */
    private static ZhangyuSDK instance;

    private static final String TAG = ZhangyuSDK.class.getName();

    public static ZhangyuSDK getInstance() {
        if (instance == null) {
            instance = new ZhangyuSDK();
        }
        return instance;
    }

    /**
     * 应用Id
     */
    private String appId;
    /**
     * 应用Key
     */
    private String appKey;
    /**
     * 是否自动登录
     */
    private static boolean isAutologin = true;

    private String dataeyeAppId;

    private String bibiKey;
    private String bibiSecret;

    private String appName;

    private String tAId;

    /**
     * 游戏Activity
     */
    private Activity mActivity;

    /**
     * 初始化红包
     */
    private boolean isInitRedPac = false;

    /**
     * SDK初始化
     *
     * @param activity
     * @param data
     */
    public void initSDK(Activity activity, SDKConfigData data) {
        this.mActivity = activity;

        // appKey comes from the "logKey" config entry. appId and appKey must be set here, before
        // the delayed start reads them.
        appId = data.getValue("appId");
        appKey = data.getValue("logKey");

        dataeyeAppId = data.getValue("dataeyeAppId");

        tAId = data.getValue("toutiaoAid");

        appName = data.getValue("appName");

        String channelName = data.getValue("channelName");

        bibiKey = data.getValue("bibiKey");
        bibiSecret = data.getValue("bibiSecret");

        initSDK(activity);

    }

    /**
     * SDK初始化
     *
     * @param context
     */
    private void initSDK(final Activity context) {
        SDKConfigData mConfig = ComponentFactory.getInstance().getSDKConfigData(context.getApplicationContext());
        String ActionSetID = mConfig.getValue("gdtActionSetID");
        String SecretKey = mConfig.getValue("gdtSecretKey");
        // Lifecycle hooks for the game activity. Most only call super; pause and resume hide the
        // SDK toolbar, destroy releases the SDK, and permission results are forwarded.
        ActivityListenerAdapter listener = new ActivityListenerAdapter() {
            @Override
            public void onRestart() {
                super.onRestart();
            }

            @Override
            public void onNewIntent(Intent intent) {
                super.onNewIntent(intent);
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onSaveInstanceState(Bundle outState) {
                super.onSaveInstanceState(outState);
            }

            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                super.onConfigurationChanged(newConfig);
            }

            @Override
            public void onPause() {
                super.onPause();
                ZGamesSDKApi.dismissToolBar();
            }

            @Override
            public void onResume() {
                super.onResume();
                ZGamesSDKApi.dismissToolBar();
            }

            @Override
            public void onStop() {
                super.onStop();
            }

            // Left empty without calling super, so the adapter's own back handling does not run
            // from this listener.
            @Override
            public void onBackPressed() {
            }

            @Override
            public void onDestroy() {
                // Destruction of the game activity releases the SDK; no dialog is shown on the
                // activity that is going away.
                ZGamesSDKApi.destroySDK();
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent intent) {
                super.onActivityResult(requestCode, resultCode, intent);

            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                // Permission results reach ZGamesSDKApi after the adapter's default handling.
                ZGamesSDKApi.onRequestPermissionsResult(requestCode, permissions, grantResults);

            }


        };

        // Registering with SDKZY connects the game activity's events to the listener above.
        SDKZY.getInstance().setActivityCallback(listener);

        // new Handler() binds to the calling thread's Looper, so initSDK must run on a thread that
        // has one, such as the UI thread; otherwise the constructor throws.
        Handler handler = new Handler();
        // The SDK starts 500 ms later. appId and appKey are read from the fields when the Runnable
        // runs, not when it is posted.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                ZGamesSDKApi.initSDK(context, appId, appKey,
                        new InitCallBack() {

                            // The underlying SDK's switch request, success and failure are each
                            // passed unchanged to SDKHelper.
                            @Override
                            public void switchAccount() {
                               SDKHelper.doSwitch();
                            }

                            @Override
                            public void initSuccess() {
                                SDKHelper.initSuccess();
                                LogUtil.d("initSuccess");
                            }

                            @Override
                            public void initFail() {
                                SDKHelper.initFail();
                            }
                        });
            }
        }, 500);
    }

    /**
     * 登录方法，开发者需要在这个方法进行登录
     *
     * @param context
     */
    public void login(final Activity context) {

        // Without a network connection the login fails at once through SDKHelper.loginFail.
        boolean isNetWorkLink = NetWorkUtils.isNetworkConnect(context);
        if (isNetWorkLink) {

            // The static flag makes the first login in the process an auto-login. It is cleared
            // before the call, so even a failed or cancelled auto-login makes every later call
            // show the login UI.
            if (isAutologin) {
                isAutologin = false;
                ZGamesSDKApi.autoLogin(context, new LoginCallBack() {
                    @Override
                    public void loginSuccess(String token) {
                        // The token and the channel from ChannelUtil are wrapped as {"token":...,
                        // "sdk":...}, and that JSON text goes to UserManager.login.
                        JSONObject loginJson = new JSONObject();
                        try {
                            loginJson.put("token", token);
                            loginJson.put("sdk",
                                    ChannelUtil.getChannel(context, "900008"));
                            String json = loginJson.toString();
                            UserManager.getInstance().login(json, context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }

                    @Override
                    public void loginFail() {
                        SDKHelper.loginFail();
                    }

                    // A cancel is not reported to SDKHelper, so no login result follows it from
                    // here.
                    @Override
                    public void loginCancel() {

                    }
                });

                JSONObject channelJson = new JSONObject();
                try {
                    channelJson.put("channel", ChannelUtil.getChannel(context, "900008"));
                    channelJson.put("isAnto", "autoLogin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Later logins open the SDK login UI; success builds the same token JSON as
                // auto-login.
                ZGamesSDKApi.showLogin(new LoginCallBack() {
                    @Override
                    public void loginSuccess(String token) {
                        JSONObject loginJson = new JSONObject();
                        try {
                            loginJson.put("token", token);
                            loginJson.put("sdk",
                                    ChannelUtil.getChannel(context, "900008"));
                            String json = loginJson.toString();
                            UserManager.getInstance().login(json, context);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void loginFail() {
                        SDKHelper.loginFail();
                    }

                    @Override
                    public void loginCancel() {

                    }

                });

                JSONObject channelJson = new JSONObject();
                try {
                    channelJson.put("channel", ChannelUtil.getChannel(context, "900008"));
                    channelJson.put("openLogin", "openLogin");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else {
            SDKHelper.loginFail();
        }
    }

    /**
     * 切换方法
     *
     * @param activity
     */
    public void switchAcc(Activity activity) {
        // Switching only relays to SDKHelper.doSwitch; the underlying SDK is not asked to log out
        // and the activity is not used.
        SDKHelper.doSwitch();
    }


    /**
     * 提交玩家数据
     *
     * @param activity
     * @param params
     */
    public void setData(Activity activity,
                        final SubmitExtraDataParams params) {
        Log.d(TAG, "区服id:" + params.getServerId() + " 区服名称:"
                + params.getServerName() + " 角色id:" + params.getRoleId() + " 角色名:"
                + params.getRoleName() + " 角色等级:" + params.getRoleLevel() + " 额外信息:"
                + params.getrExInfo() + " 提交类型:" + params.getSubmitType());
        // Success is reported to SDKHelper before the submission below and whatever its outcome;
        // its bind results are ignored.
        SDKHelper.setDataSuccess(params);
        if (params.getSubmitType() == 1) {
        } else if (params.getSubmitType() == 2) {
        } else if (params.getSubmitType() == 3) {
        }

        // Arguments are positional: role id, role name, an empty third value, level, VIP level,
        // server id, server name, society and submit type.
        ZGamesSDKApi.submitGameUserInfo(new GameBindZoneCallBack() {

            @Override
            public void bindSuccess() {
            }

            @Override
            public void bindFail() {
            }
        }, params.getRoleId(), params.getRoleName(), "",
                params.getRoleLevel(), params.getRoleVIPLevel(),
                params.getServerId(), params.getServerName(),
                params.getSociety(), params.getSubmitType());
    }

    /**
     * 支付方法，开发者需要在这个方法进行支付
     *
     * @param activity
     * @param params
     */
    public void pay(Activity activity, final PayParams params) {
        // Order id, zone, level, product id and name, role id, money and notify URL are copied;
        // role name, description, count, coin type and extra info are not.
        PayParamBean payParamBean = new PayParamBean();
        payParamBean.setGameOrderId(params.getOrderId()); // 游戏订单号
        payParamBean.setGameZoneId(params.getServerId()); // 区服id
        payParamBean.setLevel(params.getRoleLevel());
        payParamBean.setProductId(params.getProductId()); // 商品id
        payParamBean.setProductName(params.getProductName()); // 商品名称
        payParamBean.setRoleId(params.getRoleId()); // 角色id
        payParamBean.setMoney(params.getMoney()); // 订单金额
        payParamBean.setNotifyUrl(params.getNotifyUrl());
        Log.e(TAG, "pay is begin");

        // Only success and failure are overridden here; success is relayed with the original
        // PayParams.
        ZGamesSDKApi.startPay(activity, payParamBean, new PayCallBack() {
            @Override
            public void paySuccess() {
                SDKHelper.paySuccess(params);
                // parseDouble needs numeric money text. "6" gives 6.0, while non-numeric text
                // throws NumberFormatException after paySuccess has already been relayed.
                double money = Double.parseDouble(params.getMoney());
                String orderId = params.getOrderId();
                String uid = UserManager.getInstance().getUserId();
            }

            @Override
            public void payFail() {
                SDKHelper.payFail();
            }
        });
    }

    public void exitGame(final Activity context) {
        // A null activity returns without showing anything.
        if(context == null){
            return;
        }
        AlertDialog alert = new AlertDialog(context).builder();
        alert.setTitle("提示");
        alert.setMsg("         您确定退出游戏?       ");
        // Cancel runs an empty handler, so the game keeps running.
        alert.setNegativeButton("取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        alert.setPositiveButton("确定", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Confirming starts logout, whose closePrograme callback destroys the SDK.
                ZGamesSDKApi.logout(new LogoutCallBack() {

                    @Override
                    public void closePrograme() {
                        LogUtil.e("退出了...");
                        ZGamesSDKApi.destroySDK();

                    }
                });

                // These run right after logout is called, without waiting for closePrograme.
                // finish comes first, then killProcess ends this process, leaving System.exit as a
                // last resort.
                context.finish();//关闭游戏
                android.os.Process.killProcess(android.os.Process.myPid());//杀死进程
                System.exit(0);

            }
        });
        alert.show();
    }

    /**
     * Has no body; role data is submitted through setData instead.
     */
    public void submitExtraData(Activity activity, final SubmitExtraDataParams params) {
    }


}
