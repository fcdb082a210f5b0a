/*
 * Collects the login and register form through setters and turns it into a request parameter map
 * with a sign. Callers set the fields they need, then call getParamMaps with the secret key. Unset
 * strings go out as null and unset ints as 0. Only source, email, userType, userChannel, appKey
 * and the secret key feed the sign, so every other field can change without changing it.
 */
package com.landeza.sdk.bean.param;

import com.landeza.sdk.utils.encrypt.CryptogramUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The login and register form. The fields are kept as set; getParamMaps turns them into request
 * parameters and computes the sign.
 */
public class UserFormBean implements Serializable {
    /**
     * Int fields left unset are sent as 0. For source, userType and userChannel that 0 also enters
     * the sign as the digit "0".
     */
    private int operator;
    /**
     * appKey goes into the map and is also part of the sign input, next to the secret key.
     */
    private String appKey;
    private String userName;
    private String password;
    private int source;
    private String thirdPartyId;
    private String email;
    private int userType;
    private int accountType;
    private int userChannel;
    private int advChannel;
    private int advSubChannel;
    private int network;
    private String model;
    private String operatorOs;
    private String deviceNo;
    private String device;
    private String oaid;
    /**
     * ua is the only field whose map key differs from its field name; see getParamMaps.
     */
    private String ua;
    private String ipAddress;
    private String exInfo;
    private String version;
    private String sdkVersion;

    public void setOperator(int operator) {
        this.operator = operator;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public void setUserChannel(int userChannel) {
        this.userChannel = userChannel;
    }

    public void setAdvChannel(int advChannel) {
        this.advChannel = advChannel;
    }

    public void setAdvSubChannel(int advSubChannel) {
        this.advSubChannel = advSubChannel;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setOperatorOs(String operatorOs) {
        this.operatorOs = operatorOs;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setUa(String ua) {
        this.ua = ua;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setExInfo(String exInfo) {
        this.exInfo = exInfo;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    /**
     * This builds a fresh map on every call. secretKey only feeds the sign and is never added to
     * the map itself.
     */
    public Map<String, Object> getParamMaps(String secretKey) {
        // A HashMap gives no key order. The sign does not depend on that order, because it is
        // built from the fields directly rather than from this map.
        Map<String, Object> maps = new HashMap<>();
        // Int fields are autoboxed to Integer values in the map.
        maps.put("operator", operator);
        maps.put("appKey", appKey);
        maps.put("userName", userName);
        maps.put("password", password);
        maps.put("source", source);
        maps.put("thirdPartyId", thirdPartyId);
        maps.put("email", email);
        maps.put("userType", userType);
        maps.put("accountType", accountType);
        maps.put("userChannel", userChannel);
        maps.put("advChannel", advChannel);
        maps.put("advSubChannel", advSubChannel);
        maps.put("network", network);
        maps.put("model", model);
        maps.put("operatorOs", operatorOs);
        maps.put("deviceNo", deviceNo);
        maps.put("device", device);
        maps.put("oaid", oaid);
        // ua goes out under the key userAgent, like in every other request.
        maps.put("userAgent", ua);
        maps.put("ipAddress", ipAddress);
        maps.put("exInfo", exInfo);
        maps.put("version", version);
        maps.put("sdkVersion", sdkVersion);
        // The values are joined with no separator in this fixed order: source, email, userType,
        // userChannel, appKey, secretKey. A null value is appended as the text "null".
        StringBuffer buffer = new StringBuffer();
        // Example: source 1, email "a@b", userType 2, userChannel 3, appKey "k" and secretKey "s"
        // give the input "1a@b23ks". With email unset the input becomes "1null23ks".
        buffer.append(source).append(email).append(userType).append(userChannel)
                .append(appKey).append(secretKey);
        // The sign is added last so it never becomes part of its own input.
        maps.put("sign", CryptogramUtil.encryptMD5(buffer.toString()));
        return maps;
    }
}
