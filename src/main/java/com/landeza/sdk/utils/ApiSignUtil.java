/*
 * Computes a request sign from a parameter map and a key. The caller's map is read but never
 * changed.
 */
package com.landeza.sdk.utils;

import com.landeza.sdk.utils.encrypt.CryptogramUtil;

import java.util.Map;
import java.util.TreeMap;

/**
 * Signs the anti-addiction requests with the apiKey.
 */
public class ApiSignUtil {

    /**
     * MD5 of the values in ascending key order, skipping the key "sign" and null values, joined
     * with no separator, followed by apiKey. For example {userId=12, appKey="k"} and apiKey "a"
     * give MD5("k12a").
     */
    public static String sign(Map<String, Object> params, String apiKey) {
        StringBuilder sb = new StringBuilder();
        // The TreeMap copy sorts keys by String natural order, which is case-sensitive, so "Z"
        // sorts before "a". An empty map signs apiKey alone.
        for (Map.Entry<String, Object> entry : new TreeMap<>(params).entrySet()) {
            if ("sign".equals(entry.getKey()) || entry.getValue() == null) {
                continue;
            }
            sb.append(entry.getValue());
        }
        sb.append(apiKey);
        return CryptogramUtil.encryptMD5(sb.toString());
    }
}
