/*
 * Checks how AddressUtils.getV4IP reads the caller's address from an HTTP lookup: once against the
 * URL the shared setup leaves in the landeza.ipLookupUrl property, and once against a throwaway
 * local server whose plain-text page holds no JSON.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;

import com.landeza.sdk.utils.AddressUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;

public class AddressUtilsTest extends AppTestBase {
    /** getV4IP asks the lookup named by landeza.ipLookupUrl (the stand-in) for the caller's address. */
    @Test
    public void getV4IpAnswersTheAddressTheLookupSaw() {
        assertEquals("127.0.0.1", new AddressUtils().getV4IP());
    }

    /** A lookup answer without braces, such as a network portal's page, gives "". */
    @Test
    public void getV4IpAnswersEmptyForAPageWithoutJson() throws Exception {
        // Port 0 lets the system pick a free port, which getAddress reads back when the property
        // is rewritten.
        HttpServer portal = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        portal.createContext("/", exchange -> {
            byte[] page = "please sign in".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        portal.start();
        String lookup = System.getProperty("landeza.ipLookupUrl");
        System.setProperty("landeza.ipLookupUrl", "http://127.0.0.1:" + portal.getAddress().getPort() + "/");
        try {
            assertEquals("", new AddressUtils().getV4IP());
        } finally {
            // The earlier URL goes back before the server stops, so later tests reach the usual
            // lookup again.
            System.setProperty("landeza.ipLookupUrl", lookup);
            portal.stop(0);
        }
    }
}
