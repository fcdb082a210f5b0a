/*
 * Holds one order as strings and, being Serializable, can be put in a Bundle or Intent extra.
 * cpPrivateInfo, language, googleOrderId and googlePurchaseToken have only getters, and
 * productName and channelProduct have only setters. Within this class, the first group cannot be
 * set and the second cannot be read.
 */
package com.landeza.sdk.bean.param;

import java.io.Serializable;

/**
 * The game's order. All values are kept as text; money is a decimal amount in yuan.
 * transactionId and channelProduct are filled from the order-create answer.
 */
public class PayParamBean implements Serializable {
    /**
     * Kept as text such as "6.00", so no floating-point rounding happens here; a caller that needs
     * a number must parse it.
     */
    private String money;
    private String gameOrderId;
    private String gameZoneId;
    private String productId;
    private String productName;
    private String roleId;
    private String level;
    private String notifyUrl;
    private String cpPrivateInfo;
    private String language;
    /**
     * Null until set from the order-create answer; the game's own order id stays in gameOrderId.
     */
    private String transactionId;
    private String channelProduct;
    private String googleOrderId;
    private String googlePurchaseToken;

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getGameOrderId() {
        return gameOrderId;
    }

    public void setGameOrderId(String gameOrderId) {
        this.gameOrderId = gameOrderId;
    }

    public String getGameZoneId() {
        return gameZoneId;
    }

    public void setGameZoneId(String gameZoneId) {
        this.gameZoneId = gameZoneId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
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

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public String getCpPrivateInfo() {
        return cpPrivateInfo;
    }

    public String getLanguage() {
        return language;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setChannelProduct(String channelProduct) {
        this.channelProduct = channelProduct;
    }

    public String getGoogleOrderId() {
        return googleOrderId;
    }

    public String getGooglePurchaseToken() {
        return googlePurchaseToken;
    }
}
