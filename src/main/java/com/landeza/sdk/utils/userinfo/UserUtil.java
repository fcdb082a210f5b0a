/*
 * Turns a server answer into a UserInfoBean. getData accepts only code 200 with an object under
 * "data", and fill copies the shared fields. The two public methods differ only in where the
 * password comes from. The three-argument form also records guest accounts in the DBHelper that
 * SDKGamesManager holds.
 */
package com.landeza.sdk.utils.userinfo;

import android.content.Context;

import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.db.DBHelper;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.string.StringUtil;

import org.json.JSONObject;

/**
 * Builds the UserInfoBean from a login-type answer {"code", "error_msg", "data"}.
 */
public class UserUtil {

    /**
     * For the flows without a password (TapTap, phone code): the password is the server's stored
     * MD5 from data.password, or "". Returns null unless code is 200 and data is an object.
     */
    public static UserInfoBean getUserInfo(Context context, JSONObject json) {
        JSONObject data = getData(json);
        if (data == null) {
            return null;
        }
        UserInfoBean bean = fill(data);
        // When data has no password, the bean gets "", never null.
        bean.setUserPassword(data.optString("password", ""));
        return bean;
    }

    /**
     * For the flows where the client knows the password: the password is rsaPassword (the RSA text
     * of it; "" if null). A guest account (userType 0) is also stored in the DBHelper, if there is
     * one, under MD5(StringUtil.PRE_PWD + deviceId), where quick login looks for it. Returns null
     * unless code is 200 and data is an object.
     */
    public static UserInfoBean getUserInfo(Context context, JSONObject json, String rsaPassword) {
        JSONObject data = getData(json);
        if (data == null) {
            return null;
        }
        UserInfoBean bean = fill(data);
        bean.setUserPassword(rsaPassword == null ? "" : rsaPassword);
        DBHelper dbHelper = SDKGamesManager.getInstance().getDbHelper();
        // optInt returns 0 when userType is absent, so such an answer is handled as a guest and
        // stored. No row is written while the helper is null, for example before storage
        // permission is granted.
        if (bean.getUserType() == 0 && dbHelper != null) {
            // The key is always a 32-character MD5 of a fixed prefix plus the device id. A second
            // guest login on the same device therefore replaces the first row.
            dbHelper.save(CryptogramUtil.encryptMD5(StringUtil.PRE_PWD + DeviceUtil.getDeviceId(context)), bean);
        }
        return bean;
    }

    private static JSONObject getData(JSONObject json) {
        // A missing code reads as -1 and any value other than 200 rejects the answer before data
        // is looked at.
        if (json.optInt("code", -1) != 200) {
            return null;
        }
        return json.optJSONObject("data");
    }

    private static UserInfoBean fill(JSONObject data) {
        UserInfoBean bean = new UserInfoBean();
        bean.setUserId(data.optInt("userId"));
        bean.setUserName(data.optString("userName", ""));
        bean.setToken(data.optString("token", ""));
        bean.setUserType(data.optInt("userType"));
        bean.setAccountType(data.optInt("accountType"));
        bean.setThirdPartyId(data.optString("thirdPartyId", ""));
        bean.setEmail(data.optString("email", ""));
        bean.setPhoneNumber(data.optString("phoneNumber", ""));
        return bean;
    }
}
