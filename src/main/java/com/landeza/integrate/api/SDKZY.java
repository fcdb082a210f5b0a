/*
 * A process-wide registry shared by ZYSDK and the channel adapter. ZYSDK.initSDK stores the
 * settings here, and the adapter stores its lifecycle listener, which ZYSDK's lifecycle methods
 * then read. Nothing is validated, and both values start null.
 */
package com.landeza.integrate.api;

import com.landeza.integrate.adapter.ActivityListenerAdapter;
import com.landeza.integrate.bean.SDKConfigData;
import com.landeza.sdk.manager.SDKGamesManager;

/**
 * Holds the integration settings and the activity listener registered by the channel adapter.
 */
public class SDKZY {

    private static SDKZY instance;

    /**
     * ZYSDK reads this on every lifecycle event, so a replacement takes effect from the next
     * event.
     */
    private ActivityListenerAdapter activityCallback;

    private SDKConfigData sdkParams;

    public static SDKZY getInstance() {
        if (instance == null) {
            instance = new SDKZY();
        }
        return instance;
    }

    /**
     * One listener; each call replaces the previous one.
     */
    public void setActivityCallback(ActivityListenerAdapter activityCallback) {
        this.activityCallback = activityCallback;
    }

    /**
     * @return the registered listener, or null before one is set
     */
    public ActivityListenerAdapter getActivityCallback() {
        return activityCallback;
    }

    public SDKConfigData getSDKParams() {
        return sdkParams;
    }

    public void setSDKParams(SDKConfigData sdkParams) {
        this.sdkParams = sdkParams;
    }

    /**
     * The OAID the SDK received; null until it has arrived.
     */
    public String getMyoaid() {
        // Not cached here; each call asks SDKGamesManager again, so a value that arrives later is
        // seen.
        return SDKGamesManager.getInstance().getmOaid();
    }
}
