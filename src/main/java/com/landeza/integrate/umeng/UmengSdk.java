/*
 * String constants naming the embedded analytics configuration entries (app key, channel, on/off
 * switch), plus one lazily created shared instance. The private constructor leaves getInstance as
 * the only way to get it.
 */
package com.landeza.integrate.umeng;

public class UmengSdk {
    private static final String TAG = "UmengSdk";

    /**
     * 友盟内嵌配置 begin
     */
    private static final String UMENG_APP_KEY = "umengAppKey";
    private static final String UMENG_CHANNEL = "umengChannel";
    private static final String OPEN_UMENG = "openUmeng";

    /**
     * 友盟内嵌配置 end
     */
    private static UmengSdk instance;
    private static boolean hasInit;

    private UmengSdk() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static UmengSdk getInstance() {
        if (instance == null) {
            instance = new UmengSdk();
        }
        return instance;
    }
}
