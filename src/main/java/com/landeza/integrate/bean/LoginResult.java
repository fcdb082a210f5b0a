/*
 * Carries the login outcome to the game. Only the token can be read back through a getter, while
 * channelUserId is a public field that is set and read directly.
 */
package com.landeza.integrate.bean;

/**
 * Login result handed to the game's GameLoginCallBack.
 */
public class LoginResult {

    /**
     * Public, with no getter or setter, unlike the other fields.
     */
    public String channelUserId;

    private String token;
    private String userId;
    private String subChannel;
    private String thirdAppId;
    private String thirdAccoutId;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setSubChannel(String subChannel) {
        this.subChannel = subChannel;
    }

    public void setThirdAppId(String thirdAppId) {
        this.thirdAppId = thirdAppId;
    }

    public void setThirdAccoutId(String thirdAccoutId) {
        this.thirdAccoutId = thirdAccoutId;
    }
}
