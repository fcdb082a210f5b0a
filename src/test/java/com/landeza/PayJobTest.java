/*
 * Exercises the pay flow. After a phone-code login, the demo's pay button makes the SDK create an
 * order on the server and start PayWebActivity with that order's pay URL. The tests build that
 * activity from the captured intent and call its "zhangyu" JavaScript bridge reflectively, just as
 * the page's script would report a result. The last order's game order id is read reflectively
 * from SDKGamesManager's payParamBean, so every server lookup refers to the most recent pay
 * request. Other tests cover link handling, paying before login, duplicate order ids and an empty
 * order answer.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.landeza.integrate.ZYSDK;
import com.landeza.integrate.bean.PayParams;
import com.landeza.integrate.callback.GameNewPayCallBack;
import com.landeza.sdk.account.PayWebActivity;
import com.landeza.sdk.bean.param.PayParamBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.util.Map;

/** The demo's pay button: order/create, the pay page and its "zhangyu".onResult bridge. */
public class PayJobTest extends AppTestBase {

    @Test
    public void payButtonStoresAnUnpaidOrderAndOpensItsPayPage() throws Exception {
        startApp();
        String phone = loginByPhoneCode();
        clickButton("pay_btn");
        Intent pay = nextPayPage();

        // These values come from the demo's pay button, and the order is stored as UNPAID until it
        // is marked paid.
        Map<String, String> order = server.order(gameOrderId());
        assertEquals("UNPAID", order.get("status"));
        assertEquals("2989", order.get("productId"));
        assertEquals("6", order.get("money"));
        assertEquals("2989", order.get("roleId"));
        assertEquals("123", order.get("gameZoneId"));
        assertEquals("www.fwhifwifewhfeiuwfhkjweopwjkgweogkwegwewege.comf", order.get("notifyUrl"));
        assertEquals(server.account(phone).get("userId"), order.get("userId"));
        String url = pay.getStringExtra("url");
        // The pay page URL carries the server's transactionId as a query parameter, which links
        // the page to this order.
        assertEquals(order.get("transactionId"), Uri.parse(url).getQueryParameter("transactionId"));

        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class, pay).setup().get();
        WebView web = page.findViewById(id("webview"));
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void pageResultZeroAsksTheServerAndReportsFailUntilTheOrderIsPaid() throws Exception {
        startApp();
        loginByPhoneCode();
        clickButton("pay_btn");
        Intent pay = nextPayPage();

        Activity page = pageReports(pay, "0");
        waitFor(() -> ShadowToast.showedToast("支付失败！"));
        assertTrue(page.isFinishing());
        assertFalse(ShadowToast.showedToast("支付成功！"));
        // The refusal goes to the pay callback alone, not to the login screen as a fault.
        assertFalse(ShadowToast.showedToast("网络异常，请检查网络连接状态"));

        // Marking this transaction paid and sending the same "0" again now yields success. This
        // shows that the outcome comes from the server's status.
        server.markPaid(server.order(gameOrderId()).get("transactionId"));
        pageReports(pay, "0");
        waitFor(() -> ShadowToast.showedToast("支付成功！"));
    }

    @Test
    public void pageResultOneReportsSuccessAtOnce() throws Exception {
        startApp();
        loginByPhoneCode();
        clickButton("pay_btn");
        Intent pay = nextPayPage();

        Activity page = pageReports(pay, "1");
        assertTrue(ShadowToast.showedToast("支付成功！"));
        assertTrue(page.isFinishing());
        assertEquals("UNPAID", server.order(gameOrderId()).get("status"));
    }

    @Test
    public void payPageFollowsLinksOfItsOwnSiteAndOpensOtherSitesOutside() {
        startApp();
        // ShadowWebView never fetches, so nothing has to listen on this port. Only the URL's site
        // matters to the client.
        String url = "http://127.0.0.1:18790/pay?transactionId=none";
        PayWebActivity page = Robolectric.buildActivity(PayWebActivity.class,
                new Intent(activity, PayWebActivity.class).putExtra("url", url)).setup().get();
        WebView web = page.findViewById(id("webview"));
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A link on the page's own site is handled by loading it in the same WebView.
        assertTrue(client.shouldOverrideUrlLoading(web, url + "&page=2"));
        assertEquals(url + "&page=2", shadowOf(web).getLastLoadedUrl());

        // A link to another site is also handled, but it is not loaded. Instead, an ACTION_VIEW
        // intent hands it to another app.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/pay"));
        assertEquals(url + "&page=2", shadowOf(web).getLastLoadedUrl());
        Intent outside = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://elsewhere.example/pay", outside.getDataString());
    }

    @Test
    public void payBeforeLoginMakesNoOrderAndARepeatedOrderIdIsRefused() throws Exception {
        startApp();
        clickButton("pay_btn");
        // Before a login, the pay button creates no order and starts no page.
        settle();
        assertNull(server.order(gameOrderId()));
        assertNull(shadowOf(activity).getNextStartedActivity());

        loginByPhoneCode();
        String orderId = newName("order-");
        ZYSDK.startPay(activity, params(orderId), new IgnoredResult());
        nextPayPage();
        // The server refuses an order id it has already seen. The SDK then shows
        // create_gameorderid_fail and starts no second page.
        ZYSDK.startPay(activity, params(orderId), new IgnoredResult());
        waitFor(() -> ShadowToast.showedToast(string("create_gameorderid_fail")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // An empty order answer is a failed order too.
        ShadowToast.reset();
        // Port 0 lets the system pick a free port. A length of -1 sends status 200 with no body at
        // all.
        HttpServer own = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        own.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        own.start();
        try {
            // Pointing the SDK at this server makes the order answer empty.
            SDKGamesManager.getInstance().getPropertiesBean().setUrl("http://127.0.0.1:" + own.getAddress().getPort() + "/");
            ZYSDK.startPay(activity, params(newName("order-")), new IgnoredResult());
            waitFor(() -> ShadowToast.showedToast(string("create_gameorderid_fail")));
        } finally {
            // stop(0) in finally frees the port even if the wait fails.
            own.stop(0);
        }
    }

    /** Waits for the pay page the SDK starts and returns its intent. */
    private Intent nextPayPage() {
        // getNextStartedActivity removes the intent it returns. The assignment inside the
        // condition therefore keeps the one intent seen by the successful poll.
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(PayWebActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Opens the pay page and calls its "zhangyu" bridge as the page's script would. */
    private Activity pageReports(Intent pay, String result) throws Exception {
        Activity page = Robolectric.buildActivity(PayWebActivity.class, pay).setup().get();
        Object bridge = shadowOf((WebView) page.findViewById(id("webview"))).getJavascriptInterface("zhangyu");
        assertNotNull(bridge);
        Method onResult = bridge.getClass().getMethod("onResult", String.class);
        // WebView exposes only methods marked @JavascriptInterface to scripts, so the bridge must
        // carry the annotation to be reachable from the page.
        assertTrue(onResult.isAnnotationPresent(JavascriptInterface.class));
        onResult.invoke(bridge, result);
        return page;
    }

    /** The game order id of the last pay the SDK was asked for. */
    private static String gameOrderId() throws Exception {
        // payParamBean is private, so it is read reflectively from the singleton. It is replaced
        // with each pay request.
        Field field = SDKGamesManager.class.getDeclaredField("payParamBean");
        field.setAccessible(true);
        return ((PayParamBean) field.get(SDKGamesManager.getInstance())).getGameOrderId();
    }

    /**
     * These are the fixed pay values for direct ZYSDK.startPay calls. Only the order id changes,
     * so duplicates can be made on purpose.
     */
    private static PayParams params(String orderId) {
        PayParams params = new PayParams();
        params.setOrderId(orderId);
        params.setServerId("7");
        params.setRoleId("r1");
        params.setRoleLevel("3");
        params.setMoney("30");
        params.setProductId("p30");
        params.setProductName("30 gems");
        return params;
    }

    /**
     * A no-op pay callback, because these tests judge the outcome by toasts and started activities
     * instead.
     */
    private static class IgnoredResult implements GameNewPayCallBack {
        public void paySuccess() {
        }

        public void payFail() {
        }

        public void payCancel() {
        }

        public void payTransactionId(String s) {
        }
    }
}
