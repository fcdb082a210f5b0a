package com.landeza;

import static org.junit.Assert.assertTrue;

import com.landeza.integrate.bean.SDKConfigData;
import com.landeza.integrate.sdk.ZhangyuSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.util.Properties;

public class InitJobTest extends AppTestBase {
    @Test
    public void openingMainActivityInitsTheSdkAgainstTheServer() {
        startApp();
        assertTrue(ShadowToast.showedToast("初始化成功！"));
    }

    /** The demo's init callback (kept by ZYSDK) hears initFail when the server refuses the app. */
    @Test
    public void anInitTheServerRefusesEndsInInitFail() throws Exception {
        startApp();
        Properties settings = new Properties();
        try (InputStream in = activity.getAssets().open("sdk_config.properties")) {
            settings.load(in);
        }
        settings.setProperty("logKey", "no_such_app");
        ZhangyuSDK.getInstance().initSDK(activity, new SDKConfigData(settings));
        waitFor(() -> ShadowToast.showedToast("初始化失败！"));
    }
}
