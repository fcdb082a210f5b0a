/*
 * Acts as the process-wide entry point of a game SDK: a lazily created singleton that initSDK
 * fills with an activity, a properties bean and helper managers for users, orders, anti-addiction
 * checks, configuration and the tool bar. Public calls such as login, pay, bind and logout store
 * the game's callbacks on the SDKManager and hand the work to those managers or to DialogManager
 * dialogs. Server replies come back as JSON strings posted to a main-looper Handler. Its cases
 * check for a newer version, apply real-name and anti-addiction results, and open the payment
 * page. initSDK must run before the other instance calls, because they dereference sdkManager and
 * the managers it creates without null checks.
 */
package com.landeza.sdk.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.flayone.oaid.MyOAID;
import com.flayone.oaid.ResultCallBack;
import com.taptap.sdk.TapLoginHelper;
import com.landeza.sdk.account.DialogManager;
import com.landeza.sdk.account.PayWebActivity;
import com.landeza.sdk.anti.AccountLimitTip;
import com.landeza.sdk.anti.RemindDialog;
import com.landeza.sdk.api.AntiManager;
import com.landeza.sdk.api.ConfigManager;
import com.landeza.sdk.api.OrderManager;
import com.landeza.sdk.api.TapLoginManager;
import com.landeza.sdk.api.UserManager;
import com.landeza.sdk.api.analysis.DataAnalysis;
import com.landeza.sdk.bean.PropertiesBean;
import com.landeza.sdk.bean.User;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.bean.param.PayParamBean;
import com.landeza.sdk.callbacK.AntiAddictionCallback;
import com.landeza.sdk.callbacK.BindAccCallBack;
import com.landeza.sdk.callbacK.GameBindZoneCallBack;
import com.landeza.sdk.callbacK.IDispatcherCallback;
import com.landeza.sdk.callbacK.InitCallBack;
import com.landeza.sdk.callbacK.LoginCallBack;
import com.landeza.sdk.callbacK.LogoutCallBack;
import com.landeza.sdk.callbacK.PayCallBack;
import com.landeza.sdk.callbacK.SwitchCallback;
import com.landeza.sdk.toolbar.ToolBarManager;
import com.landeza.sdk.utils.Cache;
import com.landeza.sdk.utils.ChannelUtil;
import com.landeza.sdk.utils.DateUtil;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.ReadProperties;
import com.landeza.sdk.utils.db.DBHelper;
import com.landeza.sdk.utils.encrypt.RSAUtils;
import com.landeza.sdk.utils.permission.PermissionUtil;
import com.landeza.sdk.utils.sharedprefer.SharedPreferUtil;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.string.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds mutable state shared across calls, such as the current activity, the pending pay
 * parameters and the last user bean, so later calls and handler cases see whatever earlier calls
 * left there.
 */
public class SDKGamesManager {
    public static final String TAG = SDKGamesManager.class.getName();
    /**
     * Activity used for dialogs, toasts and starting activities; initSDK sets it and each startPay
     * replaces it.
     */
    private Activity context;
    private SDKManager sdkManager;

    /**
     * A single global listener slot: addSDKListener overwrites it, so only the latest registered
     * callback is kept.
     */
    public static IDispatcherCallback sdkCallbacks;
    /**
     * Created on the first getInstance call and returned unchanged after that.
     */
    private static SDKGamesManager bfGamesInstance;
    /**
     * Request code that onActivityResult withholds from the login dialog; results with every other
     * code are forwarded.
     */
    private static int google_reqCode = 10001;
    /**
     * Message what codes posted to mHandler by verifyInit and showRemind respectively.
     */
    private static final int anti_initCode = 1010;
    private static final int anti_remindCode = 1011;

    private ToolBarManager gameBarManager;
    /**
     * Pay parameters exposed through getParamBean and setParamBean; kept separate from
     * payParamBean, which startPay sets.
     */
    private PayParamBean paramBean;
    private PropertiesBean propertiesBean;
    private UserManager userManager;
    private AntiManager antiManager;
    private OrderManager orderManager;
    private ConfigManager configManager;

    /**
     * True after switchAccount and false after logout, as reported by isSwitchAccount.
     */
    private boolean isSwitchAccount;

    /**
     * Created in initSDK from the activity passed there.
     */
    public DataAnalysis dataAnalysis;
    /**
     * Last pay callback given to startPay, which also hands it to sdkManager.
     */
    private PayCallBack payCallBack;

    /**
     * Pay request of the latest startPay. The order-creation reply writes transactionId and
     * channelProduct into it, and searchOrderPay reads the transaction id back, so a second
     * startPay before the reply arrives changes which request receives them.
     */
    private PayParamBean payParamBean;
    private String isAbroad;
    private String[] thirdArr;
    /**
     * Filled asynchronously by the OAID callback started in initSDK; it stays null until that
     * callback runs.
     */
    private String mOaid;
    /**
     * Bound to the main looper, so every case runs on the UI thread and may show toasts, dialogs
     * and activities. Each handled case casts msg.obj to a JSON string with an integer code field,
     * where 200 means success.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            LogUtil.d(TAG, msg.toString());
            super.handleMessage(msg);
            switch (msg.what) {
                // SDK 配置结果：检查版本更新
                case 48: {
                    // The data.version field is compared as an integer with the app's own version
                    // code, and the update prompt appears only when the server value is higher.
                    String config = (String) msg.obj;
                    try {
                        JSONObject jsonObject = new JSONObject(config);
                        int code = jsonObject.getInt("code");
                        if (code == 200) {
                            JSONObject data = jsonObject.getJSONObject("data");
                            if (data.has("version")) {
                                // An empty string or the literal text null means no version is
                                // published, so the handler returns without prompting.
                                if (data.getString("version").equals("")) {
                                    return;
                                }
                                if (data.getString("version").equals("null")) {
                                    return;
                                }

                                int localVersion = ChannelUtil.getVersionCode(context);
                                // For example, local 12 and server 13 gives 12 < 13 and takes the
                                // update path; local 13 and server 13 does nothing.
                                int serverVersion = Integer.parseInt(data.getString("version"));
                                if (localVersion < serverVersion) {
                                    // With the TapTap client installed, its app-detail deep link
                                    // opens directly; otherwise the same app page is shown in a
                                    // web view dialog. Both use the tap app id from
                                    // propertiesBean.
                                    if (hasTapTap(context)) {
                                        String appDetailUri = "taptap://taptap.com/app?app_id=" + propertiesBean.getTapAppId() + "&source=outer|update";
                                        Intent intent = new Intent(Intent.ACTION_VIEW);
                                        intent.setData(Uri.parse(appDetailUri));
                                        context.startActivity(intent);
                                    } else {
                                        String url = "https://www.taptap.com/app/" + propertiesBean.getTapAppId();
                                        Bundle bundle = new Bundle();
                                        bundle.putString("url", url);
                                        DialogManager.getInstance().WebViewDialog(context, bundle);
                                    }
                                }
                            }

                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                // 实名认证结果
                case 54: {
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int rcode = jsonResult.getInt("code");
                        String error_msg = jsonResult.getString("error_msg");
                        // The current user bean is stored in the userInfoBean field, which
                        // destroySDK later reads to reset the user type.
                        userInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
                        // On success, userType 1 completes login with the user's token through the
                        // login callback. Any other type gets a time-limit tip built with mode 0,
                        // and the login callback is not called.
                        if (rcode == 200) {
                            int userType = jsonResult.getJSONObject("data").getInt("userType");
                            Toast.makeText(context, context.getResources().getString(ResourceUtil.getStringId(context, "anti_realname_success")), Toast.LENGTH_SHORT).show();
                            if (userInfoBean != null) {
                                if (userType == 1) {
                                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(userInfoBean.getToken());

                                } else {
                                    new AccountLimitTip(context, 1, "健康提示", "根据国家相关规定，当前不是游戏时间，请在规定时间内游戏。即周五周六周日和法定节假日20时至21时的时段，未成年人(即未满18周岁)可进行游戏，超出时间后限制游玩。", 0, userInfoBean).show();
                                }
                            }

                        } else {
                            // On failure the server's error_msg is shown and the real-name dialog
                            // opens again so the user can retry.
                            Toast.makeText(context, error_msg, Toast.LENGTH_SHORT).show();
                            if (userInfoBean != null) {
                                DialogManager.getInstance().showRealNameDialog(context, userInfoBean);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    break;
                }
                // 防沉迷查询结果
                case 52: {
                    String result = (String) msg.obj;
                    try {
                        JSONObject jsonResult = new JSONObject(result);
                        int antiCode = jsonResult.getInt("code");
                        String error_msg = jsonResult.getString("error_msg");
                        // The user's type is set to 1 through AntiManager before the reply code is
                        // examined, so this also happens for failed replies; logout and destroySDK
                        // set it back to 0.
                        userInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
                        if (userInfoBean != null) {
                            SDKGamesManager.getInstance().getAntiManager().changeUserType(userInfoBean.getUserId(), 1);
                        }
                        if (antiCode == 200) {
                            int userType = jsonResult.getJSONObject("data").getInt("userType");
                            int onlineTime = jsonResult.getJSONObject("data").getInt("onlineTime");
                            int openRealName = jsonResult.getJSONObject("data").getInt("openRealName");
                            LogUtil.d(TAG, "onlineTime ===" + onlineTime);
                            // openRealName 0 skips the age checks and completes login at once.
                            if (openRealName == 0) {
                                if (userInfoBean != null) {
                                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(userInfoBean.getToken());
                                }
                            } else {
                                // Otherwise userType picks the path: 0 asks for real-name
                                // verification through RemindDialog, values above 1 show a
                                // time-limit tip, and 1 completes login. Negative values do
                                // nothing.
                                if (userType == 0) {
                                    if (userInfoBean != null) {
                                        new RemindDialog(context, userInfoBean).show();
                                    }

                                } else if (userType > 1) {
                                    // onlineTime 0 shows the server's own msg with mode 0. Any
                                    // other value builds a remaining-time message with mode 1; for
                                    // example, onlineTime 45 gives the text stating 45 minutes
                                    // left today.
                                    if (onlineTime == 0) {
                                        new AccountLimitTip(context, 1, "健康提示", jsonResult.getJSONObject("data").getString("msg"), 0, userInfoBean).show();
                                    } else {
                                        String web_msg = "您今日游戏时间还有 " + onlineTime + " 分钟。" +
                                                "根据国家相关规定，今日达到规定时长将无法再进行游戏。请注意适当休息。";
                                        new AccountLimitTip(context, 1, "健康提示", web_msg, 1, userInfoBean).show();
                                    }

                                } else if (userType == 1) {
                                    if (userInfoBean != null) {
                                        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(userInfoBean.getToken());
                                    }

                                }
                            }

                        } else {
                            // A non-200 reply is treated like an unverified user and opens
                            // RemindDialog.
                            if (userInfoBean != null) {
                                new RemindDialog(context, userInfoBean).show();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                // 创建支付订单结果
                case 46: {
                    String message = (String) msg.obj;
                    try {
                        JSONObject object = new JSONObject(message);
                        int code = object.getInt("code");
                        if (code == 200) {
                            JSONObject jsonObject = object.getJSONObject("data");
                            // Both optional fields are copied into payParamBean before the url
                            // check, so searchOrderPay can query this order even when no payment
                            // page opens.
                            if (jsonObject.has("transactionId")) {
                                payParamBean.setTransactionId(jsonObject.getString("transactionId"));
                            }
                            if (jsonObject.has("channelProduct")) {
                                payParamBean.setChannelProduct(jsonObject.getString("channelProduct"));
                            }
                            // The payment page url opens in PayWebActivity; a 200 reply without a
                            // url is reported as an order id error instead.
                            if (jsonObject.has("url")) {
                                String url = object.getJSONObject("data").getString("url");
                                Intent intent = new Intent(context, PayWebActivity.class);
                                intent.putExtra("url", url);
                                context.startActivity(intent);
                            } else {
                                Toast.makeText(context, context.getResources().getString(ResourceUtil.getStringId(context, "gameorderid_is_error")), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(context, context.getResources().getString(ResourceUtil.getStringId(context, "create_gameorderid_fail")), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A malformed reply shows the same creation-failure toast as a non-200
                        // code.
                        Toast.makeText(context, context.getResources().getString(ResourceUtil.getStringId(context, "create_gameorderid_fail")), Toast.LENGTH_SHORT).show();
                    }
                    break;
                }
            }
        }
    };
    /**
     * Set only through initDBHelper or setDbHelper, so it may be null; destroySDK checks for that.
     */
    private DBHelper dbHelper;
    private AntiAddictionCallback antiCallBack;
    /**
     * Last user bean read by startPay or a handler case; destroySDK uses it to reset the user
     * type.
     */
    private UserInfoBean userInfoBean;
    private boolean isRedPacket;

    public AntiManager getAntiManager() {
        return antiManager;
    }

    public void setAntiManager(AntiManager antiManager) {
        this.antiManager = antiManager;
    }

    public String getmOaid() {
        return mOaid;
    }

    public void setmOaid(String mOaid) {
        this.mOaid = mOaid;
    }

    /**
     * Double-checked creation: the unlocked null test skips the lock after the first call. The
     * inner test stops a thread that waited on the lock from replacing an instance created in the
     * meantime.
     */
    public static SDKGamesManager getInstance() {
        if (bfGamesInstance == null) {
            synchronized (SDKGamesManager.class) {
                if (bfGamesInstance == null) {
                    bfGamesInstance = new SDKGamesManager();
                }
            }
        }
        return bfGamesInstance;
    }

    /**
     * Keeps mActivity as context and builds sdkManager and the managers that the other instance
     * methods use, then returns this for chaining. The OAID lookup and the permission request it
     * starts finish later, so mOaid and dbHelper may still be null when it returns.
     */
    public SDKGamesManager initSDK(Activity mActivity, String appId, String appKey, InitCallBack initCallBack) {
        this.context = mActivity;
        sdkManager = new SDKManager();
        sdkManager.setInitCallBack(initCallBack);
        dataAnalysis = new DataAnalysis(mActivity);

        // Reads SDK properties for this app id and key; the handler's update check later takes the
        // tap app id from this bean.
        propertiesBean = ReadProperties.load(mActivity, appId, appKey);
        gameBarManager = new ToolBarManager(mActivity);

        userManager = new UserManager(mActivity);
        orderManager = new OrderManager(mActivity);
        antiManager = new AntiManager(mActivity);
        DeviceUtil.getOutIP();
        TapLoginManager.getInstance().initTap(mActivity);
        // 权限申请
        PermissionUtil.init(mActivity);
        MyOAID.getOAID(mActivity, new ResultCallBack() {
            @Override
            public void onResult(String id) {
                // Runs whenever the OAID library reports a result; the direct assignment and
                // setmOaid both write the same field.
                mOaid = id;
                LogUtil.e("oaid ==" + mOaid);
                setmOaid(mOaid);
            }
        });

        // 增加动态配置获取
        configManager = new ConfigManager(mActivity);
        return this;
    }

    /**
     * Copies the user id, third-party id and token from the manager's current bean into a fresh
     * User. A user bean must exist, because a null bean makes the first getter throw
     * NullPointerException.
     */
    public User getUserInfo() {
        UserInfoBean userBean = userManager.getUserBean();
        User user = new User();
        user.setUserId(userBean.getUserId());
        user.setThirdPartyId(userBean.getThirdPartyId());
        user.setToken(userBean.getToken());
        return user;
    }

    /**
     * Called by PermissionUtil; where the storage permission is denied there is no dbHelper.
     */
    public void initDBHelper() {
        dbHelper = new DBHelper(context);
    }

    /**
     * 校验初始化
     */
    public void verifyInit() {
        // A zero delay still queues the message behind work already on the main looper instead of
        // running it inline.
        mHandler.sendEmptyMessageDelayed(anti_initCode, 0);
    }

    public void showRemind(Activity mActivity, AntiAddictionCallback antiCallBack) {
        this.antiCallBack = antiCallBack;
        // Posts the remind code 100 ms later on the main looper, after keeping the callback on the
        // instance.
        mHandler.sendEmptyMessageDelayed(anti_remindCode, 100);
    }

    /**
     * Registers the callback that handler cases and dialogs later call with the token, then opens
     * the phone login dialog on the stored context.
     */
    public void showLogin(LoginCallBack loginCallBack) {
        sdkManager.setLoginCallBack(loginCallBack);
        DialogManager.getInstance().loginByPhone(context);
    }


    /**
     * Picks the login path. With no current TapTap access token, the last saved account is offered
     * for automatic login, or the manual login dialog opens when none is usable. With a token, the
     * auto-login dialog opens in TapTap mode through the tap flag.
     */
    public void autoLogin(Activity mActivity, LoginCallBack loginCallBack) {
        if (TapLoginHelper.getCurrentAccessToken() == null) {
            Map<String, String> maps = SharedPreferUtil.getUserList(context);
            String userName = "", password = "";
            if (maps != null && maps.size() > 0) {
                List<Map.Entry<String, String>> entries = new ArrayList<>(maps.entrySet());
                // The iterator starts past the last entry and the loop breaks after one step, so
                // only the final entry in the map's iteration order is used. Its stored password
                // is decrypted through RSAUtils.
                ListIterator<Map.Entry<String, String>> iterator = entries.listIterator(maps.size());
                while (iterator.hasPrevious()) {
                    Map.Entry<String, String> entry = iterator.previous();
                    userName = entry.getKey();
                    password = entry.getValue();
                    password = RSAUtils.rsaDecode(password);
                    break;
                }
            }
            // Both the name and the decrypted password must be non-empty; an empty map or an empty
            // decode falls back to showLogin.
            if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password)) {
                sdkManager.setLoginCallBack(loginCallBack);
                Bundle bundle = new Bundle();
                bundle.putString("password", password);
                bundle.putString("userName", userName);
                DialogManager.getInstance().autoLoginDialog(context, bundle);
            } else {
                showLogin(loginCallBack);
            }
        } else {
            sdkManager.setLoginCallBack(loginCallBack);
            Bundle bundle = new Bundle();
            bundle.putString("tap", "auto");
            DialogManager.getInstance().autoLoginDialog(context, bundle);
        }
    }

    /* 切换账号 */
    public void switchAccount(SwitchCallback callback) {
        // Marks a switch rather than a plain logout, then reports the session's online time for
        // the current user through calculateOnlineTime.
        SDKGamesManager.getInstance().setSwitchAccount(true);
        sdkManager.setSwitchCallback(callback);
        calculateOnlineTime();
    }

    public void bindZone(GameBindZoneCallBack bindZoneCallBack, String zoneId, String roleId, String level) {
        // Stores the callback first so the reply from UserManager.bindZone can reach it.
        sdkManager.setBindZoneCallBack(bindZoneCallBack);
        SDKGamesManager.getInstance().getUserManager().bindZone(zoneId, roleId, level);
    }

    public void bindPhoneNum(Activity mActivity, BindAccCallBack bindAccCallBack) {
        sdkManager.setBindAccCallBack(bindAccCallBack);
        // Opens the dialog on the given activity rather than on the stored context.
        DialogManager.getInstance().bindPhone(mActivity);
    }


    /**
     * 上报游戏信息
     *
     * @param bindZoneCallBack 回调
     * @param roleId           角色id
     * @param roleName         角色名称
     * @param gold             元宝数量
     * @param level            角色等级
     * @param vipLevel         Vip等级
     * @param zoneId           区服id
     * @param zoneName         区服名称
     * @param partyId          帮派
     * @param flag             上传方式
     */
    public void submitGameUserInfo(GameBindZoneCallBack bindZoneCallBack, String roleId, String roleName,
                                   String gold, String level, String vipLevel, String zoneId,
                                   String zoneName, String partyId, int flag) {
        // The callback slot is shared with bindZone, so a later bindZone or submit replaces the
        // callback this call registered.
        sdkManager.setBindZoneCallBack(bindZoneCallBack);
        SDKGamesManager.getInstance().getUserManager().submitGameUserInfo(roleId, roleName, gold,
                level, vipLevel, zoneId, zoneName, partyId, flag);
    }


    /**
     * Replaces the stored context with mActivity, so later handler toasts and the payment page use
     * this activity. An order is created only when a user bean exists; without one the call
     * returns with no callback fired from here.
     */
    public void startPay(Activity mActivity, PayParamBean payParamBean, PayCallBack payCallBack) {
        this.context = mActivity;
        this.payParamBean = payParamBean;
        this.payCallBack = payCallBack;
        sdkManager.setPayCallBack(payCallBack);
        userInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
        if (userInfoBean != null) {
            Double money = Double.parseDouble(this.payParamBean.getMoney()) * 100;
            // The reply comes back as handler case 46, which fills this same payParamBean.
            SDKGamesManager.getInstance().getOrderManager().creatPayByOrder(userInfoBean.getUserId(), this.payParamBean);
        }
    }

    /* 支付查询 */
    public void searchOrderPay() {
        // Needs an earlier startPay whose reply set the transaction id; with no startPay,
        // payParamBean is null and this throws NullPointerException.
        orderManager.searchOrder(payParamBean.getTransactionId());

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
        // Results for google_reqCode are not forwarded; all others go to the open login dialog, if
        // there is one.
        if (requestCode != google_reqCode) {
            if (DialogManager.getInstance().loginDialog != null) {
                DialogManager.getInstance().loginDialog.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    /**
     * Static so the host activity can forward permission results without an instance;
     * PermissionUtil decides the outcome.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void logout(LogoutCallBack logoutCallBack) {
        // Clears the switch flag and reports online time, then sets the user type to 0, undoing
        // the 1 set by the anti-addiction reply.
        SDKGamesManager.getInstance().setSwitchAccount(false);
        sdkManager.setLogoutCallBack(logoutCallBack);
        calculateOnlineTime();
        // 更改用户状态
        UserInfoBean userBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
        if (userBean != null) {
            SDKGamesManager.getInstance().getAntiManager().changeUserType(userBean.getUserId(), 0);
        }
    }

    /**
     * Elapsed time is computed from the cached loginDate, which defaults to 0L when nothing was
     * stored. It is sent as a string, with the user's account type, third-party id and user type
     * and a trailing 0, through UserManager.logOut. Nothing is sent when no user bean exists.
     */
    public void calculateOnlineTime() {
        // 更新游戏本地时长
        int onlineTime = DateUtil.calLastedTime(Cache.getInstance(context).get("loginDate", 0L));
        UserInfoBean userBean = SDKGamesManager.getInstance().getUserManager().getUserBean();
        if (userBean != null) {
            SDKGamesManager.getInstance().getUserManager().logOut(userBean.getUserId(), String.valueOf(onlineTime),
                    userBean.getAccountType(), userBean.getThirdPartyId(), userBean.getUserType(), 0);
        }
    }

    private boolean isPkgInstalled(Activity context, String pkgName) {
        PackageInfo packageInfo = null;
        try {
            // A missing package throws NameNotFoundException, which leaves packageInfo null and
            // yields false.
            packageInfo = context.getPackageManager().getPackageInfo(pkgName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * Opens the store details page for pkgName through a market URI bound to one store package. An
     * empty name returns early. Any failure, including a null name or no matching store app, is
     * caught and printed.
     */
    public static void launchAppDetail(Context context, String pkgName) {
        try {
            if (pkgName.equals("")) {
                return;
            }
            Uri uri = Uri.parse("market://details?id=" + pkgName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage("com.android.vending");

            // NEW_TASK is needed because context may be a non-activity Context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same check as isPkgInstalled for the fixed TapTap package; the else branch is reached only
     * if getPackageInfo returns null without throwing.
     */
    private boolean hasTapTap(Activity mActivity) {
        boolean ishas = false;
        try {
            PackageInfo packageInfo = mActivity.getPackageManager().getPackageInfo("com.taptap", 0);
            if (null != packageInfo) {//说明安装了taptap
                ishas = true;
            } else {
                ishas = false;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return ishas;
    }

    /**
     * Drops the global listener first, then resets the last known user's type to 0, clears the
     * current user bean and releases the database if one was created. The singleton and its
     * managers stay, so a later initSDK call can rebuild them.
     */
    public void destroySDK() {
        removeSDKListener();
        if (userInfoBean != null) {
            SDKGamesManager.getInstance().getAntiManager().changeUserType(userInfoBean.getUserId(), 0);
        }
        userManager.setUserBean(null);
        if (dbHelper != null) {
            dbHelper.setDataBaseNULL();
        }
    }

    public static void addSDKListener(IDispatcherCallback callback) {
        // Replaces any earlier listener instead of adding to a list.
        sdkCallbacks = callback;
    }

    public static void removeSDKListener() {
        // Clears the slot no matter who registered it; the overload below clears it only for a
        // matching callback.
        sdkCallbacks = null;
    }

    /**
     * Drops the listener only while it is still callback, so a dialog closing after the next one
     * registered leaves that one in place.
     */
    public static void removeSDKListener(IDispatcherCallback callback) {
        if (sdkCallbacks == callback) {
            sdkCallbacks = null;
        }
    }

    public PropertiesBean getPropertiesBean() {
        return propertiesBean;
    }

    public void setPropertiesBean(PropertiesBean propertiesBean) {
        this.propertiesBean = propertiesBean;
    }

    public SDKManager getSdkManager() {
        return sdkManager;
    }

    public void setSdkManager(SDKManager sdkManager) {
        this.sdkManager = sdkManager;
    }

    public UserManager getUserManager() {
        return userManager;
    }

    public void setUserManager(UserManager userManager) {
        this.userManager = userManager;
    }

    public OrderManager getOrderManager() {
        return orderManager;
    }

    public void setOrderManager(OrderManager orderManager) {
        this.orderManager = orderManager;
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public void setConfigManager(ConfigManager configManager) {
        this.configManager = configManager;
    }

    public ToolBarManager getGameBarManager() {
        return gameBarManager;
    }

    public void setGameBarManager(ToolBarManager gameBarManager) {
        this.gameBarManager = gameBarManager;
    }

    public boolean isSwitchAccount() {
        return isSwitchAccount;
    }

    public void setSwitchAccount(boolean switchAccount) {
        isSwitchAccount = switchAccount;
    }

    public DataAnalysis getDataAnalysis() {
        return dataAnalysis;
    }

    public void setDataAnalysis(DataAnalysis dataAnalysis) {
        this.dataAnalysis = dataAnalysis;
    }

    public PayParamBean getParamBean() {
        return paramBean;
    }

    public void setParamBean(PayParamBean paramBean) {
        this.paramBean = paramBean;
    }

    public String getIsAbroad() {
        return isAbroad;
    }

    public void setIsAbroad(String isAbroad) {
        this.isAbroad = isAbroad;
    }

    public String[] getThirdArr() {
        return thirdArr;
    }

    public void setThirdArr(String[] thirdArr) {
        this.thirdArr = thirdArr;
    }

    public Handler getmHandler() {
        return mHandler;
    }

    public void setmHandler(Handler mHandler) {
        // Replacing the handler redirects the posts from verifyInit and showRemind; code still
        // holding the old handler from getmHandler keeps posting to that one.
        this.mHandler = mHandler;
    }

    public DBHelper getDbHelper() {
        return dbHelper;
    }

    public void setDbHelper(DBHelper dbHelper) {
        this.dbHelper = dbHelper;
    }

    public boolean isRedPacket() {
        return isRedPacket;
    }

    public void setRedPacket(boolean redPacket) {
        isRedPacket = redPacket;
    }
}
