/*
 * Reads the SDK's key=value settings from the assets file and turns them into a PropertiesBean.
 * load calls read, copies each known key into the bean and stores the two RSA keys in static
 * fields. RSAUtils and RSAServiceUtils read those fields on every call, so load must run before
 * anything is encrypted or decrypted.
 */
package com.landeza.sdk.utils;

import android.app.Activity;
import android.content.Context;

import com.landeza.sdk.bean.PropertiesBean;
import com.landeza.sdk.utils.encrypt.RSAServiceUtils;
import com.landeza.sdk.utils.string.StringUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * Reads the SDK settings from the properties file in the app's assets.
 */
public class ReadProperties {
    private static final String FILE_NAME = "sdk_config.properties";

    /**
     * Synchronous and never null. appId and appKey come from the arguments, every other value from
     * the file (null when the key or the file is absent). Also sets StringUtil.privateKey and
     * RSAServiceUtils.platformPublicKey from the file.
     */
    public static PropertiesBean load(Activity activity, String appId, String appKey) {
        Properties props = read(activity);
        PropertiesBean bean = new PropertiesBean();
        bean.setAppId(appId);
        bean.setAppKey(appKey);
        bean.setUrl(props.getProperty("url"));
        bean.setApiKey(props.getProperty("apiKey"));
        bean.setAdvChannel(props.getProperty("advChannel"));
        bean.setSubChannel(props.getProperty("subChannel"));
        bean.setSdkVersion(props.getProperty("sdkVersion"));
        // Boolean.parseBoolean is true only for "true" in any letter case. So "TRUE" turns the
        // flag on, while "yes", "1" or a missing key leave it false.
        bean.setIsOfficial(props.getProperty("isOfficial"));
        bean.setDebug(Boolean.parseBoolean(props.getProperty("isDebug")));
        bean.setFloatShow(Boolean.parseBoolean(props.getProperty("isFloatShow")));
        bean.setOrientation(props.getProperty("orientation"));
        bean.setTapAppId(props.getProperty("tapAppId"));
        bean.setTapcId(props.getProperty("tapcId"));
        bean.setTapChannel(props.getProperty("tapChannel"));
        bean.setTapUri(props.getProperty("tapUri"));
        bean.setTapcToken(props.getProperty("tapcToken"));

        // Until this runs, or when the file lacks the key, the field stays null.
        // RSAUtils.rsaEncode then returns null and RSAUtils.rsaDecode returns null.
        StringUtil.privateKey = props.getProperty("privateKey");
        // When this is null, RSAServiceUtils.rsaEncode fails inside its try block and returns "".
        RSAServiceUtils.platformPublicKey = props.getProperty("platformPublicKey");
        return bean;
    }

    /**
     * The settings file as read (UTF-8); empty when it cannot be read. The integration layer's
     * ComponentFactory reads its settings from the same file.
     */
    public static Properties read(Context context) {
        Properties props = new Properties();
        InputStream in = null;
        try {
            in = context.getAssets().open(FILE_NAME);
            // The explicit UTF-8 reader is needed because Properties.load on a raw InputStream
            // decodes as ISO-8859-1 and would garble non-Latin values.
            props.load(new InputStreamReader(in, "UTF-8"));
        } catch (IOException e) {
            // A missing file ends here and the Properties object stays empty, so every getProperty
            // in load returns null.
            e.printStackTrace();
        } finally {
            // Closing in finally releases the asset stream even when load fails halfway.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return props;
    }
}
