/*
 * Wraps a Properties object and exposes only string lookup by key. The reference is final, so it
 * cannot be swapped after construction.
 */
package com.landeza.integrate.bean;

import java.util.Properties;

/**
 * The integration layer's settings, as loaded by ComponentFactory.
 */
public class SDKConfigData {

    private final Properties configs;

    public SDKConfigData(Properties configs) {
        this.configs = configs;
    }

    /**
     * @return the value of key, or null when the key is absent
     */
    public String getValue(String key) {
        // Properties.getProperty also looks in the object's default properties before returning
        // null.
        return configs.getProperty(key);
    }
}
