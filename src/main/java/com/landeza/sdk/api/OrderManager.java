/*
 * Builds the order and purchase requests: order creation, order status lookup, and the
 * googleCharge and googleConsumer notices. Each is signed with MD5 over selected fields plus the
 * app key and sent asynchronously with this object as the callback. As in the other managers, the
 * operator field records the outstanding request and steers onComplete. 46 is handed raw to the
 * SDKGamesManager handler, 50 becomes paySuccess or payFail, and the rest go to the static
 * sdkCallbacks listener. For those, non-200 codes are first mapped to a message string through
 * StringUtil. Network faults go only to that listener.
 */
package com.landeza.sdk.api;

import android.app.Activity;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.landeza.sdk.bean.PropertiesBean;
import com.landeza.sdk.bean.param.PayParamBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.ChannelUtil;
import com.landeza.sdk.utils.DateUtil;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.encrypt.RSAServiceUtils;
import com.landeza.sdk.utils.http.HttpConnectionUtil;
import com.landeza.sdk.utils.http.NetWorkUtils;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.string.ResourceUtil;
import com.landeza.sdk.utils.string.StringUtil;

import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderManager  implements HttpConnectionUtil.HttpConnectionCallback {
    public static String TAG = OrderManager.class.getName();

    private PropertiesBean    gameBean;
    private int operator;

    private Activity context;

    public OrderManager(Activity context) {
        this.context = context;
        this.gameBean = SDKGamesManager.getInstance().getPropertiesBean();
    }

    /**
     * 游戏生成支付订单
     * @param userId 用户Id
     * @param bean 充值信息
     */
    public void creatPayByOrder(int userId, PayParamBean bean) {
        operator = 46;

        StringBuffer urlSb = new StringBuffer(gameBean.getUrl()).append("order/create");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("AppKey", gameBean.getAppKey());
        params.put("userId", userId);
        params.put("gameOrderId", bean.getGameOrderId());
        params.put("gameZoneId", bean.getGameZoneId());
        params.put("productId", bean.getProductId());
        params.put("source", 1);
        params.put("chargingType", "1");
        // Integer.parseInt throws NumberFormatException before anything is sent if the configured
        // channel, or the channel string from ChannelUtil, is not a plain integer.
        params.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
        params.put("advSubChannel", Integer.parseInt(ChannelUtil.getChannel(context, "5001")));
        params.put("deviceNo", DeviceUtil.getDeviceId(context));
        params.put("device", DeviceUtil.getMacAddress());
        params.put("oaid", SDKGamesManager.getInstance().getmOaid());
        params.put("userAgent", DeviceUtil.getUserAgent(context));
        // 0 when on Wi-Fi and 1 otherwise.
        params.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
        params.put("model", Build.MODEL);
        params.put("money", bean.getMoney());
        params.put("operatorOs", "android" + Build.VERSION.RELEASE);
        params.put("roleId", bean.getRoleId());
        params.put("level", bean.getLevel());
        params.put("version", DeviceUtil.getVersion(context));
        params.put("clientDate", DateUtil.getTimeStringFormat(new Date(),"yyyy-MM-dd HH:mm:ss"));
        params.put("exinfo", gameBean.getIsOfficial());
        params.put("cpPrivateInfo", bean.getCpPrivateInfo());
        // A null or empty notifyUrl is sent as "". Otherwise it is encrypted by RSAServiceUtils
        // and then URL-encoded with the platform default charset, which is what the one-argument
        // URLEncoder.encode uses.
        params.put("notifyUrl",TextUtils.isEmpty( bean.getNotifyUrl())? "" : URLEncoder.encode(RSAServiceUtils.rsaEncode(bean.getNotifyUrl())));
        params.put("language",bean.getLanguage());

        // Concatenated with no separator: userId, productId, gameZoneId, roleId, the literals 1
        // and "1", gameOrderId, money, appKey. userId 7, product P, zone Z, role R, order O, money
        // 6 and key K give MD5("7PZR11O6K"). A null getter adds the text "null".
        params.put("sign", CryptogramUtil.encryptMD5(new StringBuffer()
                .append(userId)
                .append(bean.getProductId())
                .append(bean.getGameZoneId())
                .append(bean.getRoleId())
                .append(1)
                .append("1")
                .append(bean.getGameOrderId())
                .append(bean.getMoney())
                .append(gameBean.getAppKey())
                .toString()));

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    /**
     * 查询订单
     */
    public void  searchOrder(String tradeno){
        // The reply's code alone picks paySuccess (200) or payFail in onComplete.
        operator = 50;

        StringBuffer urlSb = new StringBuffer(gameBean.getUrl()).append("order/isOrderPay");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("transactionId",tradeno);

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    /**
     * 谷歌充值
     * @param bean 订单信息
     */
    public void  cardPayByGoogle(PayParamBean bean){
        // The reply reaches sdkCallbacks as onFinished on code 200 and as onFault otherwise. With
        // no listener it is dropped.
        operator = 44;

        StringBuffer urlSb = new StringBuffer(gameBean.getUrl()).append("order/googleCharge");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("appKey",gameBean.getAppKey());
        params.put("transactionId",bean.getTransactionId());
        params.put("gameOrderId",bean.getGameOrderId());
        params.put("orderId",bean.getGoogleOrderId());
        params.put("purchaseToken",bean.getGooglePurchaseToken());
        params.put("packageName",context.getPackageName());
        params.put("advChannel", Integer.parseInt(gameBean.getAdvChannel()));
        params.put("deviceNo", DeviceUtil.getDeviceId(context));
        params.put("device", DeviceUtil.getMacAddress());
        params.put("oaid", SDKGamesManager.getInstance().getmOaid());
        params.put("userAgent", DeviceUtil.getUserAgent(context));
        params.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
        params.put("model", Build.MODEL);
        params.put("money", bean.getMoney());
        params.put("operatorOs", "android" + Build.VERSION.RELEASE);
        params.put("roleId", bean.getRoleId());
        params.put("level", bean.getLevel());
        params.put("version", DeviceUtil.getVersion(context));
        params.put("clientDate", DateUtil.getTimeStringFormat(new Date(),"yyyy-MM-dd HH:mm:ss"));
        params.put("exinfo", gameBean.getIsOfficial());

        // MD5 of appId, the Google order id, transactionId and appKey, joined with no separator.
        params.put("sign", CryptogramUtil.encryptMD5(new StringBuffer()
                .append(gameBean.getAppId())
                .append(bean.getGoogleOrderId())
                .append(bean.getTransactionId())
                .append(gameBean.getAppKey())
                .toString()));

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    /**
     * 谷歌充值商户消息通知
     * @param bean 订单信息
     */
    public void  googleConsumer(PayParamBean bean){
        operator = 45;

        StringBuffer urlSb = new StringBuffer(gameBean.getUrl()).append("order/googleConsumer");

        Map<String, Object> params = new HashMap<String, Object>();

        params.put("AppKey",gameBean.getAppKey());
        params.put("productId",bean.getProductId());
        params.put("purchaseToken",bean.getGooglePurchaseToken());
        params.put("packageName",context.getPackageName());
        params.put("orderId",bean.getGoogleOrderId());
        params.put("source",1);
        StringBuffer sb = new StringBuffer();
        // Signed input order: appId, literal 1, purchase token, appKey. Ids A, T and K give
        // MD5("A1TK").
        sb.append(gameBean.getAppId());
        sb.append(1);
        sb.append(bean.getGooglePurchaseToken());
        sb.append(gameBean.getAppKey());
        Log.e("md5 ",sb.toString());
        params.put("sign",CryptogramUtil.encryptMD5(sb.toString()));

        HttpConnectionUtil.asyncConnect(urlSb.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, this);
    }

    @Override
    public void onComplete(String result, Object data) {
        LogUtil.d(TAG, result);
        // 46 and 50 end the pay flow themselves, whether or not a screen listens.
        if (null != SDKGamesManager.sdkCallbacks || operator == 46 || operator == 50) {
            try {
                // A body that is not JSON, or has no integer code, is only printed. Control then
                // goes on to the dispatch below.
                JSONObject json = new JSONObject(result);
                int code = json.getInt("code");
                // 46 and 50 report a refusal themselves below (toast, payFail).
                if(code != 200 && operator != 46 && operator != 50)
                    if (null != SDKGamesManager.sdkCallbacks) {
                        String stringId = StringUtil.getMsgByCode(code);
                        SDKGamesManager.sdkCallbacks.onFault(operator, ResourceUtil.getStringId(context, stringId));
                        return;
                    }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The creation reply is forwarded whole, whatever its code; the handler parses it.
            if(operator == 46){
                Message msg = new Message();

                msg.what = 46;

                msg.obj = result;

                SDKGamesManager.getInstance().getmHandler().sendMessage(msg);

            }else if(operator == 50){
                try {
                    JSONObject json = new JSONObject(result);
                    // Only code 200 counts as paid and any other code is payFail. A body that
                    // fails to parse reaches neither callback.
                    if (json.getInt("code") == 200) {
                        SDKGamesManager.getInstance().getSdkManager().getPayCallBack().paySuccess();
                    }else{
                        SDKGamesManager.getInstance().getSdkManager().getPayCallBack().payFail();
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                }
            }else{
                // Reached only with a non-null listener, because the outer condition lets
                // operators other than 46 and 50 in only in that case.
                SDKGamesManager.sdkCallbacks.onFinished(operator, result);
            }
        }
    }

    @Override
    public void onFault() {
        // Network failures of 46 and 50 get no payFail here. Without a listener nothing is
        // reported for any request.
        if (null != SDKGamesManager.sdkCallbacks) {
            SDKGamesManager.sdkCallbacks.onFault(operator, ResourceUtil.getStringId(context, "error_net_not_connected"));
        }

    }
}
