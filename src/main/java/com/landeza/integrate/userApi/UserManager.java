/*
 * Posts a login request for a token to the configured log server. On a 200 reply it keeps the
 * returned session on this object and passes it to SDKHelper. URL, keys and channels are read from
 * SDKZY's config once, when the class loads, so that config must be ready before UserManager is
 * first touched. login gathers device and network details into a form map, signs it and posts it
 * asynchronously. The callback then parses the JSON and fills the session fields through the
 * setters. Until that happens, or a setter is called, the getters return null or false.
 */
package com.landeza.integrate.userApi;

import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.landeza.integrate.api.SDKZY;
import com.landeza.integrate.bean.LoginResult;
import com.landeza.integrate.bean.SDKConfigData;
import com.landeza.integrate.helper.SDKHelper;
import com.landeza.sdk.utils.http.HttpConnectionUtil;
import com.landeza.sdk.utils.ChannelUtil;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.DateUtil;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.http.NetWorkUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserManager {

    private static UserManager instance;
    public static final String TAG = UserManager.class.getName();

    /**
     * These static fields are evaluated once at class initialization. A later change to the SDK
     * params is not seen here.
     */
    private static SDKConfigData params = SDKZY.getInstance().getSDKParams();
    private static String appKey = params.getValue("logKey");
    private static String logUrl = params.getValue("logUrl");
    private static String appId = params.getValue("appId");
    private static String advChannel = params.getValue("advChannel");
    private static String sdkVersion = params.getValue("sdkVersion");
    private static String advSubChannel = params.getValue("subChannel");
    private String thirdUserId;
    private String userId;
    private String token;
    private String AccountId;
    private boolean isregister;

    private long startTime;
    private long endTime;

    /**
     * Lazily creates one shared instance. The login callback writes its results through this same
     * accessor.
     */
    public static UserManager getInstance() {
        if (instance == null) {
            instance = new UserManager();
        }
        return instance;
    }

    /**
     * 登录
     *
     * @param token    登录token
     * @param activity 当前Activity
     */
    public void login(String token, Activity activity) {

        // logUrl is used as a plain prefix and no separator is added, so the configured value must
        // end with the path separator before "api/login" is appended.
        StringBuffer urlBuffer = new StringBuffer(logUrl);//登录统计url
        startTime = System.currentTimeMillis();
        StringBuffer loginUrlBuffer = urlBuffer.append("api/login");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("network", NetWorkUtils.isWifiConnect(activity) ? 0 : 1);  //wifi为0，否则为1

        String model = android.os.Build.MODEL;
        String operatorOs = "android" + android.os.Build.VERSION.RELEASE;
        String deviceNo = DeviceUtil.getDeviceId(activity);  //设备唯一标识
        String version = DeviceUtil.getVersion(activity);    //应用版本号
        String oaid = SDKZY.getInstance().getMyoaid();       //OAID
        String userAgent = DeviceUtil.getUserAgent(activity);     //userAgent
        String ipAddress = DeviceUtil.getOutIP();                  //网络IP
        // Joined as MAC address, then "#", then Android ID, sent as one field.
        String device = DeviceUtil.getMacAddress() + "#" + DeviceUtil.getAndroidId(activity);    //mac地址#AndroidId地址
        String time = DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss");   //获取系统时间，格式：yyyy-MM-dd HH:mm:ss
        // The sign is the MD5 of token, advChannel and appKey concatenated in that order.
        // StringBuffer appends a null part as the text "null".
        String sign = CryptogramUtil.encryptMD5(new StringBuffer().append(token).append(advChannel).append(appKey).toString());

        // The configured subChannel takes priority. Only when it is null is ChannelUtil asked,
        // with "900008" passed as the default.
        String channel = advSubChannel;
        if (channel == null) {
            channel = ChannelUtil.getChannel(activity, "900008");
        }

        params.put("model", model);
        params.put("operatorOs", operatorOs);
        params.put("deviceNo", deviceNo);
        params.put("version", version);
        params.put("oaid", oaid);
        params.put("userAgent", userAgent);
        params.put("ipAddress", ipAddress);
        params.put("sdkVersion", sdkVersion);
        params.put("device", device);
        params.put("clientTime", time);
        params.put("appKey", appKey);  //log正式 key
        params.put("token", token);
        params.put("advChannel", advChannel);    //渠道号
        params.put("advSubChannel", channel);
        params.put("sign", sign);


        Log.e(TAG, "::::" + params.keySet().toString());
        // Posts the form asynchronously, so login returns before any reply. onFault and onComplete
        // each end in exactly one call to SDKHelper.loginSuccess or SDKHelper.loginFail.
        HttpConnectionUtil.asyncConnect(loginUrlBuffer.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onFault() {
                System.out.println("fail ...");
                SDKHelper.loginFail();
            }

            @Override
            public void onComplete(String result, Object extra) {
                Log.e(TAG, "login response length:" + result.length());
                try {
                    JSONObject object = new JSONObject(result);
                    int code = object.getInt("code");
                    // Only code 200 stores the session and calls SDKHelper.loginSuccess. Any other
                    // code, a missing field or bad JSON calls SDKHelper.loginFail and stores no
                    // values.
                    if (code == 200) {
                        // Each getString or getBoolean throws JSONException when its key is
                        // absent, which sends control to the catch below and so to loginFail.
                        String userId = object.getJSONObject("data").getString("userId");
                        String token = object.getJSONObject("data").getString("token");
                        String thirdId = object.getJSONObject("data").getString("thirdId");
                        isregister = object.getJSONObject("data").getBoolean("isRegister");

                        UserManager.getInstance().setToken(token);
                        UserManager.getInstance().setUserId(userId);
                        UserManager.getInstance().setAccountId(thirdId);
                        UserManager.getInstance().setIsregister(isregister);
                        // The result passed on carries advSubChannel as read from config, not the
                        // channel value computed with the fallback above.
                        SDKHelper.loginSuccess(encodeLoginResult(token, userId, thirdId, advSubChannel));
                    } else {
                        SDKHelper.loginFail();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    SDKHelper.loginFail();
                }

            }
        });
    }

    /**
     * Packs the session values into a LoginResult. The third-party app id comes from the config
     * appId, not from the reply.
     */
    private LoginResult encodeLoginResult(String token, String userId, String thirdId, String channel) {
        LoginResult loginInfo = new LoginResult();
        loginInfo.setToken(token);
        loginInfo.setUserId(userId);
        loginInfo.setSubChannel(channel);
        loginInfo.setThirdAppId(appId);
        loginInfo.setThirdAccoutId(thirdId);
        return loginInfo;
    }


    public String getThirdUserId() {
        return thirdUserId;
    }

    public void setThirdUserId(String thirdUserId) {
        this.thirdUserId = thirdUserId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getAccountId() {
        return AccountId;
    }

    public void setAccountId(String accountId) {
        AccountId = accountId;
    }

    public boolean isIsregister() {
        return isregister;
    }

    public void setIsregister(boolean isregister) {
        this.isregister = isregister;
    }
}
