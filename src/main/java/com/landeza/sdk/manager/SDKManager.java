/*
 * Pairs each callback kind (init, login, account switch, zone binding, account binding, payment
 * and logout) with a getter and a setter. Every field is null until its setter runs. Each getter
 * returns whatever was set last, including null, so a reader must check the result before calling
 * it. The accessors take no lock.
 */
package com.landeza.sdk.manager;

import com.landeza.sdk.callbacK.BindAccCallBack;
import com.landeza.sdk.callbacK.GameBindZoneCallBack;
import com.landeza.sdk.callbacK.InitCallBack;
import com.landeza.sdk.callbacK.LoginCallBack;
import com.landeza.sdk.callbacK.LogoutCallBack;
import com.landeza.sdk.callbacK.PayCallBack;
import com.landeza.sdk.callbacK.SwitchCallback;

/**
 * Holds the game's callbacks, one of each kind. A new set replaces the previous one; nothing
 * here calls them.
 */
public class SDKManager {
    /**
     * Each callback field stays null until its setter is called; a later call to the setter
     * overwrites it.
     */
    private InitCallBack initCallBack;
    private LoginCallBack loginCallBack;
    private SwitchCallback switchCallback;
    private GameBindZoneCallBack bindZoneCallBack;
    private BindAccCallBack bindAccCallBack;
    private PayCallBack payCallBack;
    private LogoutCallBack logoutCallBack;

    /**
     * Returns null if setInitCallBack was never called. The same holds for every getter below.
     */
    public InitCallBack getInitCallBack() {
        return initCallBack;
    }

    public void setInitCallBack(InitCallBack initCallBack) {
        this.initCallBack = initCallBack;
    }

    public LoginCallBack getLoginCallBack() {
        return loginCallBack;
    }

    public void setLoginCallBack(LoginCallBack loginCallBack) {
        this.loginCallBack = loginCallBack;
    }

    public SwitchCallback getSwitchCallback() {
        return switchCallback;
    }

    public void setSwitchCallback(SwitchCallback switchCallback) {
        this.switchCallback = switchCallback;
    }

    public GameBindZoneCallBack getBindZoneCallBack() {
        return bindZoneCallBack;
    }

    public void setBindZoneCallBack(GameBindZoneCallBack bindZoneCallBack) {
        this.bindZoneCallBack = bindZoneCallBack;
    }

    public BindAccCallBack getBindAccCallBack() {
        return bindAccCallBack;
    }

    public void setBindAccCallBack(BindAccCallBack bindAccCallBack) {
        this.bindAccCallBack = bindAccCallBack;
    }

    public PayCallBack getPayCallBack() {
        return payCallBack;
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

    public LogoutCallBack getLogoutCallBack() {
        return logoutCallBack;
    }

    public void setLogoutCallBack(LogoutCallBack logoutCallBack) {
        this.logoutCallBack = logoutCallBack;
    }
}
