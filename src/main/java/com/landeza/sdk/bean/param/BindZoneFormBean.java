/*
 * Carries the user, device and game-role details sent when a role is bound to a game zone, and
 * turns them into a signed request map. Callers fill it through setters, then call getParamMaps
 * with a secret key; the returned map, not this object's sign field, holds the signature.
 */
package com.landeza.sdk.bean.param;

import com.landeza.sdk.utils.encrypt.CryptogramUtil;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class BindZoneFormBean implements Serializable {
    /**
     * Ints default to 0 and strings to null when no setter was called; both still go into the map.
     */
    private int userId ;
    /**
     * This value is sent in the request map under the key advChannel, not channelID.
     */
    private int channelID;
    private String appKey;
    private String deviceNo;
    private int network;
    private String model;
    private int source;
    private String gameZoneId;
    private String roleId;
    /**
     * roleName, gameZoneName, vipLevel and submitType are held here, but getParamMaps leaves them
     * out of the map.
     */
    private String roleName;
    private String gameZoneName;
    private String level;
    private String vipLevel;
    private String version;
    private String operatorOs;
    private int submitType;
    /**
     * getParamMaps does not read this field; it computes its own sign entry.
     */
    private String sign;
    private String sdkVersion;


    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getGameZoneId() {
        return gameZoneId;
    }

    public void setGameZoneId(String gameZoneId) {
        this.gameZoneId = gameZoneId;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getNetwork() {
        return network;
    }

    public void setNetwork(int network) {
        this.network = network;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getOperatorOs() {
        return operatorOs;
    }

    public void setOperatorOs(String operatorOs) {
        this.operatorOs = operatorOs;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    /**
     * Builds a fresh map from the current field values on each call, so a later setter call only
     * changes the request if getParamMaps is called again.
     */
    public Map<String,Object> getParamMaps(String secretKey){
        Map<String,Object> maps = new HashMap<>();
        maps.put("userId",userId);
        maps.put("appKey",appKey);
        maps.put("gameZoneId",gameZoneId);
        maps.put("source",source);
        maps.put("network",network);
        maps.put("model",model);
        maps.put("operatorOs",operatorOs);
        maps.put("deviceNo",deviceNo);
        maps.put("roleId",roleId);
        maps.put("level",level);
        maps.put("version",version);
        maps.put("sdkVersion",sdkVersion);
        maps.put("advChannel",channelID);
        // The sign input is userId, gameZoneId, source, appKey and the secret key appended with no
        // separators; StringBuffer prints a null value as the text null. For example, userId 42,
        // gameZoneId s1, source 2, appKey k and secret x give the string 42s12kx.
        StringBuffer buffer = new StringBuffer();
        buffer.append(maps.get("userId")).append(maps.get("gameZoneId")).append(maps.get("source"))
                .append(maps.get("appKey")).append(secretKey);
        // The sign entry is added last, so the hash covers only the five values above; the secret
        // key itself is never put in the map.
        maps.put("sign", CryptogramUtil.encryptMD5(buffer.toString()));
        return maps ;
    }

    public int getChannelID() {
        return channelID;
    }

    public void setChannelID(int channelID) {
        this.channelID = channelID;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getGameZoneName() {
        return gameZoneName;
    }

    public void setGameZoneName(String gameZoneName) {
        this.gameZoneName = gameZoneName;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }
}
