/*
 * Holds SDK configuration values as a plain mutable bean: app and API keys, versions, channels,
 * orientation, a server URL and TapTap settings. It does no parsing or checking; a field only
 * changes through its setter and reads back unchanged.
 */
package com.landeza.sdk.bean;

public class PropertiesBean {
    /**
     * Nothing here assigns defaults, so an unset boolean reads as false and an unset string as
     * null.
     */
    private boolean isDebug;
    private boolean isFloatShow;
    private String appKey;
    private String apiKey;
    private String sdkVersion;
    private String advChannel;
    private String orientation;
    private String appId;
    private String subChannel;
    private String url;
    /**
     * This is a String rather than a boolean, so callers compare its text instead of testing a
     * flag.
     */
    private String isOfficial;
    //TapTap相关
    private String tapAppId;
    /**
     * The tap fields group the TapTap settings; nothing here ties tapUri, tapChannel or the tapc
     * values to tapAppId.
     */
    private String tapUri;
    private String tapChannel;
    private String tapcToken;
    private String tapcId;

    public String getTapcToken() {
        return tapcToken;
    }

    public void setTapcToken(String tapcToken) {
        this.tapcToken = tapcToken;
    }

    public String getTapcId() {
        return tapcId;
    }

    public void setTapcId(String tapcId) {
        this.tapcId = tapcId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    /**
     * Under JavaBeans naming, isDebug and setDebug form a boolean property named debug, not
     * isDebug; isFloatShow and setFloatShow likewise form floatShow.
     */
    public boolean isDebug() {
        return isDebug;
    }

    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public String getAdvChannel() {
        return advChannel;
    }

    public void setAdvChannel(String advChannel) {
        this.advChannel = advChannel;
    }

    public String getOrientation() {
        return orientation;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isFloatShow() {
        return isFloatShow;
    }

    public void setFloatShow(boolean floatShow) {
        isFloatShow = floatShow;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getSubChannel() {
        return subChannel;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public String getIsOfficial() {
        return isOfficial;
    }

    public void setIsOfficial(String isOfficial) {
        this.isOfficial = isOfficial;
    }

    public String getTapAppId() {
        return tapAppId;
    }

    public void setTapAppId(String tapAppId) {
        this.tapAppId = tapAppId;
    }

    public String getTapUri() {
        return tapUri;
    }

    public void setTapUri(String tapUri) {
        this.tapUri = tapUri;
    }

    public String getTapChannel() {
        return tapChannel;
    }

    public void setTapChannel(String tapChannel) {
        this.tapChannel = tapChannel;
    }

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }
}
