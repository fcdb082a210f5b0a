/*
 * Checks SDK init against the local server. Opening MainActivity reaches the init-success toast,
 * while a refused app key, an answer lacking data and a failed connection each reach the
 * init-failure toast.
 */
package com.landeza;

import static org.junit.Assert.assertTrue;

import com.landeza.integrate.bean.SDKConfigData;
import com.landeza.integrate.sdk.ZhangyuSDK;
import com.landeza.sdk.api.ConfigManager;
import com.landeza.sdk.manager.SDKGamesManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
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
        // The app's own settings from sdk_config.properties, so only logKey differs from a working
        // init.
        try (InputStream in = activity.getAssets().open("sdk_config.properties")) {
            settings.load(in);
        }
        settings.setProperty("logKey", "no_such_app");
        // Re-inits the running SDK with the changed settings; startApp's success toast cannot
        // satisfy the wait, which needs the failure toast.
        ZhangyuSDK.getInstance().initSDK(activity, new SDKConfigData(settings));
        waitFor(() -> ShadowToast.showedToast("初始化失败！"));
    }

    /** An init answer without its data, or no answer at all, ends in initFail too. */
    @Test
    public void anInitAnswerWithoutDataOrNoAnswerEndsInInitFail() throws Exception {
        startApp();
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", exchange -> {
            // Status 200 with a code field but no data field.
            byte[] body = "{\"code\":200}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        own.start();
        try {
            // Points the SDK's base URL at this server; constructing ConfigManager then sends the
            // init request, which the wait below relies on.
            SDKGamesManager.getInstance().getPropertiesBean().setUrl("http://127.0.0.1:" + own.getAddress().getPort() + "/");
            new ConfigManager(activity);
            waitFor(() -> ShadowToast.showedToast("初始化失败！"));
        } finally {
            own.stop(0);
        }
        // Reset so the second wait needs a new failure toast.
        ShadowToast.reset();
        // Port 1 on loopback, where none of the test's servers listens, so the request gets no
        // answer.
        SDKGamesManager.getInstance().getPropertiesBean().setUrl("http://127.0.0.1:1/");
        new ConfigManager(activity);
        waitFor(() -> ShadowToast.showedToast("初始化失败！"));
    }
}
