/*
 * Holds the game's order as plain strings plus an integer count, filled through setters before
 * ZYSDK.startPay. roleName, coinType, productDesc, rExInfo and count have setters but no getters
 * here, so they cannot be read back from this class. money stays text, and nothing here parses it.
 */
package com.landeza.integrate.bean;

/**
 * Order data the game passes to ZYSDK.startPay.
 */
public class PayParams {

    private String orderId;
    private String serverId;
    private String roleId;
    private String roleLevel;
    private String roleName;
    private String money;
    private String coinType;
    private String productId;
    private String productName;
    private String productDesc;
    private String rExInfo;
    private String notifyUrl;
    /**
     * Primitive, so an order that never calls setCount has a count of 0.
     */
    private int count;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /**
     * 订单金额, a numeric string such as "6".
     */
    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setCoinType(String coinType) {
        this.coinType = coinType;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    /**
     * Named setrExInfo after the field rExInfo; this class has no matching getter.
     */
    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
