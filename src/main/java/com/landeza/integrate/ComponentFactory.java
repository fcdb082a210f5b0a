package com.landeza.integrate;

import android.content.Context;

import com.landeza.integrate.bean.SDKConfigData;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Loads the integration settings from the assets file once and hands out the same SDKConfigData.
 */
public class ComponentFactory {

    private static final String CONFIG_FILE = "sdk_config.properties";

    private static ComponentFactory instance;

    private SDKConfigData sdkConfigData;

    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    /**
     * Reads assets/sdk_config.properties (UTF-8) on the first call; later calls return the cached data.
     * An unreadable file gives an empty SDKConfigData.
     */
    public SDKConfigData getSDKConfigData(Context context) {
        if (sdkConfigData == null) {
            Properties properties = new Properties();
            InputStream in = null;
            try {
                in = context.getAssets().open(CONFIG_FILE);
                properties.load(new InputStreamReader(in, "UTF-8"));
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            sdkConfigData = new SDKConfigData(properties);
        }
        return sdkConfigData;
    }
}
