/*
 * Carries server and role details as strings, plus an integer submitType, filled through setters
 * before ZYSDK.setData and read back through getters.
 */
package com.landeza.integrate.bean;

/**
 * Role data the game passes to ZYSDK.setData.
 */
public class SubmitExtraDataParams {

    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    /**
     * Kept as text, not a number; nothing here parses or checks it.
     */
    private String roleLevel;
    /**
     * Also text; any conversion is up to the reader.
     */
    private String roleVIPLevel;
    /**
     * Free-form extra text, stored exactly as given.
     */
    private String rExInfo;
    /**
     * Has no setter, so it stays null.
     */
    private String society;
    /**
     * Primitive, so it reads 0 when setSubmitType was never called.
     */
    private int submitType;

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleVIPLevel() {
        return roleVIPLevel;
    }

    public void setRoleVIPLevel(String roleVIPLevel) {
        this.roleVIPLevel = roleVIPLevel;
    }

    public String getrExInfo() {
        return rExInfo;
    }

    public void setrExInfo(String rExInfo) {
        this.rExInfo = rExInfo;
    }

    public String getSociety() {
        return society;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }
}
