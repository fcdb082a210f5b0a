/*
 * Runs SDK start-up against the server, and constructing the object sends the init request at
 * once. A good init reply stores the server's flags in SDKGamesManager, runs verifyInit, fires
 * initSuccess and then chains the arouseTapTap request. The shared operator field tells onComplete
 * and onFault which request a reply belongs to. 11 is parsed here, 48 is forwarded raw as a
 * Message to the manager handler, and any other value goes to the static sdkCallbacks listener. An
 * empty reply of any kind is sent to that listener as a not-connected fault. A network fault on
 * init becomes initFail.
 */
package com.landeza.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Message;
import android.util.Log;

import com.landeza.sdk.bean.PropertiesBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.ChannelUtil;
import com.landeza.sdk.utils.DateUtil;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.http.HttpConnectionUtil;
import com.landeza.sdk.utils.http.NetWorkUtils;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.string.ResourceUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager implements HttpConnectionUtil.HttpConnectionCallback {
    public  static final String TAG = ConfigManager.class.getName();
    private int operator;

    private Activity context;
    private PropertiesBean gameBean;

    public ConfigManager(Context context) {
        // The Context is cast to Activity, so a non-Activity context throws ClassCastException
        // here, before any request is sent.
        this.context = (Activity)context;
        this.gameBean = SDKGamesManager.getInstance().getPropertiesBean();
        // gameBean has to be assigned before this call, because initSdk reads the URL and keys
        // from it straight away.
        initSdk();
    }

    /**
     * 获取游戏配置
     */
    public void initSdk() {
        operator = 11;

        StringBuffer urlSb = new StringBuffer(gameBean.getUrl());
        LogUtil.d("urlSb = " + urlSb);
        urlSb.append("user/submitInit");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("appKey", gameBean.getAppKey());
        params.put("source", 1);
        params.put("advChannel", gameBean.getAdvChannel());
        params.put("advSubChannel", ChannelUtil.getChannel(context,"900008"));
        // 0 when on Wi-Fi and 1 in every other case, including no connection at all.
        params.put("network", NetWorkUtils.isWifiConnect(context)? 0 : 1);
        params.put("model", Build.MODEL);
        params.put("oaid", SDKGamesManager.getInstance().getmOaid());
        params.put("userAgent", DeviceUtil.getUserAgent(context));
        params.put("ipAddress", DeviceUtil.getOutIP());
        params.put("operatorOs", "android" + Build.VERSION.RELEASE);
        params.put("deviceNo", DeviceUtil.getDeviceId(context));
        params.put("version", DeviceUtil.getVersion(context));
        params.put("sdkVersion", gameBean.getSdkVersion());
        params.put("device", DeviceUtil.getMacAddress());
        LogUtil.e("getLocalMacAddress == " + DeviceUtil.getMacAddress());
        params.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));

        // MD5 of appId, source, advChannel and appKey joined with no separator. source is read
        // back from the map as the Integer 1, so app id A, channel C and key K sign as
        // MD5("A1CK").
        params.put("sign",CryptogramUtil.encryptMD5(new StringBuffer()
                .append(gameBean.getAppId())
                .append(params.get("source"))
                .append(params.get("advChannel"))
                .append(gameBean.getAppKey())
                .toString()));
        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    /**
     * Tagged 48 so that its reply skips JSON parsing and reaches the handler unchanged. In this
     * class it is sent only after a successful init.
     */
    public void getVersionCode(){
        operator = 48;

        StringBuffer urlSb = new StringBuffer(gameBean.getUrl());
        urlSb.append("user/arouseTapTap");

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("appKey", gameBean.getAppKey());


        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    @Override
    public void onComplete(String result, Object data) {
        Log.d(TAG, result);
        // This check runs before any operator branch. An empty init reply therefore reaches
        // sdkCallbacks.onFault and not initFail, and with no listener registered nothing is
        // reported at all.
        if(null == result || result.equals("")){
            if (SDKGamesManager.sdkCallbacks != null) {
                SDKGamesManager.sdkCallbacks.onFault(operator, ResourceUtil.getStringId(context, "error_net_not_connected"));
            }
            return;
        }

        if (operator == 11) {
            try {
                JSONObject json = new JSONObject(result);
                // Any code other than 200 means initFail. A missing or non-integer code throws
                // JSONException, and the catch below turns that into initFail too.
                if (json.getInt("code") == 200) {
                    boolean redPacket;
                    String isAbroad;
                    String thirdArrStr;
                    String[] thirdArr = {};

                    if(null == json.getJSONObject("data")){
                        return;
                    }

                    // Each lookup throws JSONException when its key is missing or has the wrong
                    // type, which also ends in initFail.
                    redPacket = json.getJSONObject("data").getBoolean("redPacketCheck");
                    isAbroad = json.getJSONObject("data").getString("isAbroad");
                    thirdArrStr = json.getJSONObject("data").getString("thirdArr");
                    if(null != thirdArrStr){
                        // "1,3" becomes {"1","3"}, and an empty string becomes a single empty
                        // entry, not an empty array.
                        thirdArr = thirdArrStr.split(",");
                    }

                    // The flags are stored and verifyInit runs before initSuccess, so the game's
                    // callback can see them. redPacket is set only after initSuccess returns, so
                    // code inside initSuccess still reads the earlier value.
                    SDKGamesManager.getInstance().setIsAbroad(isAbroad);

                    SDKGamesManager.getInstance().setThirdArr(thirdArr);
                    SDKGamesManager.getInstance().verifyInit();
                    SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initSuccess();
                    SDKGamesManager.getInstance().setRedPacket(redPacket);
                    // Overwrites operator with 48, after the init reply has been fully handled.
                    getVersionCode();
                } else {
                    SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initFail();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initFail();
            }


        }else if(operator == 48){
            Message msg = new Message();
            msg.what = 48;
            msg.obj = result;
            SDKGamesManager.getInstance().getmHandler().sendMessage(msg);

        } else {
            if (SDKGamesManager.sdkCallbacks != null) {
                SDKGamesManager.sdkCallbacks.onFinished(operator, result);
            }
        }
    }

    @Override
    public void onFault() {
        // A network failure on init always reaches the InitCallBack. Other failures are reported
        // only when a listener is registered.
        if (operator == 11) {
            SDKGamesManager.getInstance().getSdkManager().getInitCallBack().initFail();
        } else if (SDKGamesManager.sdkCallbacks != null) {
            SDKGamesManager.sdkCallbacks.onFault(operator, ResourceUtil.getStringId(context, "error_net_not_connected"));
        }
    }
}
