/*
 * A plain holder of the logged-in account, with a getter and setter for every field and no checks.
 * The int fields default to 0, so userType reads as guest until it is set.
 */
package com.landeza.sdk.bean;

/**
 * The logged-in account, filled from the server's user object by UserUtil.
 */
public class UserInfoBean {
    /**
     * Read by RealNameAndPhoneDialog as the id sent with a real-name check.
     */
    private int userId;
    private String userName;
    /**
     * Never plain text: either the RSA text of the password (RSAUtils) or the server's MD5.
     */
    private String userPassword;
    /**
     * Passed by AccountLimitTip to the login callback when the play-time notice is confirmed in
     * mode 1.
     */
    private String token;
    /**
     * 0 guest, 1 normal account.
     */
    private int userType;
    /**
     * 2 is a phone account.
     */
    private int accountType;
    private String thirdPartyId;
    private String email;
    /**
     * May stay null; this class enforces no format on it or on email.
     */
    private String phoneNumber;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPassword() {
        return userPassword;
    }

    public void setUserPassword(String userPassword) {
        this.userPassword = userPassword;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public int getUserType() {
        return userType;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public int getAccountType() {
        return accountType;
    }

    public void setAccountType(int accountType) {
        this.accountType = accountType;
    }

    public String getThirdPartyId() {
        return thirdPartyId;
    }

    public void setThirdPartyId(String thirdPartyId) {
        this.thirdPartyId = thirdPartyId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
