/*
 * Sends the real-name and play-time requests to endpoints under the base URL from the shared
 * PropertiesBean, and handles every reply through this object's own callback. Each request method
 * first stores its own code in operator. onComplete wraps the raw response in a Message whose what
 * is that code and posts it to the SDKGamesManager handler. onFault uses the same code to decide
 * whether the login callback hears of the failure. Because operator is a single field, a reply is
 * tagged with the code of the most recent request call on this instance.
 */
package com.landeza.sdk.api;

import android.app.Activity;
import android.os.Message;

import com.landeza.sdk.bean.PropertiesBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.ApiSignUtil;
import com.landeza.sdk.utils.http.HttpConnectionUtil;

import java.util.HashMap;
import java.util.Map;

public class AntiManager implements HttpConnectionUtil.HttpConnectionCallback {
    public  static final String TAG = AntiManager.class.getName();

    public static final  int  FUNC_CODE_CHECK_VERIFY_STATUS = 0;

    /**
     * Stays -1 until the first request call; in onFault's switch -1 falls to default and nothing
     * happens.
     */
    private int operator = -1;

    private PropertiesBean mGameBean;
    private Activity context;
    private AntiManager antiManager;


    public AntiManager(Activity context) {
        this.context = context;
        // Every request reads the base URL, app key, channel and signing key from mGameBean, so
        // the SDK properties must already be loaded; a null bean makes the first request throw
        // NullPointerException.
        this.mGameBean = SDKGamesManager.getInstance().getPropertiesBean();
    }

    /***
     * 检测实名认证状态
     * @param context
     * @param userId
     * @param appKey
     */
    public void checkVerifyStatus(Activity context, String userId, String appKey) {
        operator = FUNC_CODE_CHECK_VERIFY_STATUS;

        // Replaces the context given to the constructor with the one the caller passes now.
        this.context = context;

        // The path is appended with no separator, so the base URL needs a trailing '/' for the
        // result to be a valid path.
        StringBuffer urlSb = new StringBuffer(mGameBean.getUrl()).append("user/antiAddiction2");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("userId", userId);

        params.put("appKey", appKey);

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    /***
     * 获取游戏时长
     * @param userId
     */
    public void getLoginTime(int userId) {
        // Unlike the other signed calls below, this request also carries advChannel.
        operator = 52;

        StringBuffer urlSb = new StringBuffer(mGameBean.getUrl()).append("user/getLoginTime2");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("appKey", mGameBean.getAppKey());

        params.put("advChannel", mGameBean.getAdvChannel());

        params.put("userId", userId);

        // The signature is built from the map as filled so far, so any parameter put after this
        // line is left out of what ApiSignUtil signs.
        params.put("sign",ApiSignUtil.sign(params,mGameBean.getApiKey()));

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }


    /***
     * 实名认证
     * @param userId
     * @param userName
     * @param identityCard
     */
    public void verified(int userId, String userName, String identityCard) {
        operator = 54;

        StringBuffer urlSb = new StringBuffer(mGameBean.getUrl()).append("user/verified2");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("appKey", mGameBean.getAppKey());

        params.put("userId", userId);

        params.put("userName", userName);

        params.put("identityCard", identityCard);

        params.put("sign",ApiSignUtil.sign(params,mGameBean.getApiKey()));

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    /***
     * 上报在线时长
     * @param userId
     * @param seconds
     */
    public void reportOnline(int userId, String seconds) {
        operator = 53;

        StringBuffer urlSb = new StringBuffer(mGameBean.getUrl()).append("user/reportOnline2");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("appKey", mGameBean.getAppKey());

        params.put("userId", userId);

        // seconds is sent exactly as the caller's string; nothing here parses or checks it.
        params.put("seconds", seconds);

        params.put("sign",ApiSignUtil.sign(params,mGameBean.getApiKey()));

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    /***
     * 改变玩家类型
     * @param userId
     * @param type
     */
    public void changeUserType(int userId, int type) {
        operator = 55;

        StringBuffer urlSb = new StringBuffer(mGameBean.getUrl()).append("user/changeUserType2");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("appKey", mGameBean.getAppKey());

        params.put("userId", userId);

        params.put("type", type);

        params.put("sign",ApiSignUtil.sign(params,mGameBean.getApiKey()));

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    @Override
    public void onComplete(String result, Object data) {
        // The result goes out unchecked, even when it is null or empty; the handler reading
        // msg.what has to cope with that.
        Message msg = new Message();
        msg.what = operator;
        msg.obj = result;
        SDKGamesManager.getInstance().getmHandler().sendMessage(msg);
    }

    @Override
    public void onFault() {
        // Only the 54 and 52 requests report a network fault, through loginFail. Faults for 0, 53
        // and 55 are dropped silently, and -1 falls to default.
        switch (operator){
            case FUNC_CODE_CHECK_VERIFY_STATUS:

                break;

            case 54:
                SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                break;

            case 53:

                break;

            case 55:

                break;

            case 52:
                SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                break;

            default:
                break;
        }

    }
}
