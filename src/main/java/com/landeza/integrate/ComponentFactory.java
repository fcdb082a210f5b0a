/*
 * Builds the integration settings from the SDK's properties file a single time and shares them
 * through one lazily created instance, so every caller gets the same SDKConfigData object.
 */
package com.landeza.integrate;

import android.content.Context;

import com.landeza.integrate.bean.SDKConfigData;
import com.landeza.sdk.utils.ReadProperties;

/**
 * Loads the integration settings from the assets file once and hands out the same SDKConfigData.
 */
public class ComponentFactory {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static ComponentFactory instance;

    private SDKConfigData sdkConfigData;

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    /**
     * Reads the settings file (ReadProperties.read) on the first call; later calls return the
     * cached data. An unreadable file gives an empty SDKConfigData.
     */
    public SDKConfigData getSDKConfigData(Context context) {
        // The context matters only on the first call; contexts passed on later calls are ignored.
        if (sdkConfigData == null) {
            sdkConfigData = new SDKConfigData(ReadProperties.read(context));
        }
        return sdkConfigData;
    }
}
