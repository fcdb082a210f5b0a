/*
 * A plain holder of three account values with getter and setter pairs. The user id is an int, the
 * third-party id and token are strings, and nothing is validated.
 */
package com.landeza.sdk.bean;

/**
 * The account data handed to the game by ZGamesSDKApi.getUserInfo().
 */
public class User {
    private int userId;
    private String thirdPartyId;
    private String token;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
