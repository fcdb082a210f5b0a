/*
 * Calls the ZGamesSDKApi entry points directly after a phone-code login: switchAccount, bindZone,
 * getUserInfo and logout. Each is checked against the server's account or role record. A final
 * test points the SDK at an unreachable URL and shows that every call still ends with its
 * callback. BindResult counts the bind outcomes, and printedDuring captures System.out so the
 * server's request log can be searched.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.landeza.sdk.api.ZGamesSDKApi;
import com.landeza.sdk.bean.User;
import com.landeza.sdk.callbacK.GameBindZoneCallBack;
import com.landeza.sdk.manager.SDKGamesManager;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/** The ZGamesSDKApi calls a game makes that no demo button reaches. */
public class SdkApiCallsTest extends AppTestBase {

    @Test
    public void switchAccountReportsTheOnlineTimeThenCallsOnSwitchAccount() {
        startApp();
        String phone = loginByPhoneCode();
        // The server marks the account online after the login. Waiting for that first gives the
        // switch an online session to end.
        waitFor(() -> "true".equals(server.account(phone).get("online")));
        AtomicInteger switched = new AtomicInteger();
        ZGamesSDKApi.switchAccount(switched::incrementAndGet);
        // The game's callback runs once the online time has been reported, leaving the account
        // offline with an onlineTime.
        waitFor(() -> switched.get() == 1);
        Map<String, String> account = server.account(phone);
        assertEquals("false", account.get("online"));
        assertNotNull(account.get("onlineTime"));
    }

    @Test
    public void bindZoneIsRecordedByThePlatformAndCallsBindSuccess() {
        startApp();
        String phone = loginByPhoneCode();
        String roleId = newName("role");
        BindResult result = new BindResult();
        // The arguments are the callback, the zone id, the role id and the level, as the role
        // record below shows.
        ZGamesSDKApi.bindZone(result, "7", roleId, "12");
        // Waiting for either outcome makes a failure show up as a wrong count instead of a
        // timeout.
        waitFor(() -> result.success + result.fail > 0);
        assertEquals(1, result.success);
        Map<String, String> role = server.role(roleId);
        assertEquals("user/bindZone", role.get("path"));
        assertEquals(server.account(phone).get("userId"), role.get("userId"));
        assertEquals("7", role.get("gameZoneId"));
        assertEquals("12", role.get("level"));
    }

    @Test
    public void getUserInfoGivesTheLoggedInUsersIdsAndToken() {
        startApp();
        String phone = loginByPhoneCode();
        User user = ZGamesSDKApi.getUserInfo();
        Map<String, String> account = server.account(phone);
        assertEquals(account.get("userId"), String.valueOf(user.getUserId()));
        assertEquals(account.get("thirdPartyId"), user.getThirdPartyId());
        // The token must be 32 lowercase hex characters.
        assertTrue(user.getToken().matches("[0-9a-f]{32}"));
    }

    @Test
    public void logoutReportsClosesTheGameAndClearsTheUser() {
        startApp();
        String phone = loginByPhoneCode();
        waitFor(() -> "true".equals(server.account(phone).get("online")));
        AtomicInteger closed = new AtomicInteger();
        String log = printedDuring(() -> {
            ZGamesSDKApi.logout(closed::incrementAndGet);
            waitFor(() -> closed.get() == 1);
        });
        // Logout sends two requests, loginOut and changeUserType2, and both must answer 200.
        assertTrue(log, log.contains("[platform] user/loginOut -> 200"));
        assertTrue(log, log.contains("[platform] user/changeUserType2 -> 200"));
        Map<String, String> account = server.account(phone);
        assertEquals("false", account.get("online"));
        assertNotNull(account.get("onlineTime"));
        assertNull(SDKGamesManager.getInstance().getUserManager().getUserBean());
    }

    /**
     * When the platform cannot be reached, a switch still switches, bindZone reports bindFail, and
     * a logout still closes the game.
     */
    @Test
    public void unreachablePlatformStillEndsEachCall() {
        startApp();
        loginByPhoneCode();
        // The login completes first, and only then are the SDK's later requests sent to a port
        // that cannot connect.
        SDKGamesManager.getInstance().getPropertiesBean().setUrl("http://127.0.0.1:1/");
        AtomicInteger switched = new AtomicInteger();
        ZGamesSDKApi.switchAccount(switched::incrementAndGet);
        waitFor(() -> switched.get() == 1);
        BindResult result = new BindResult();
        ZGamesSDKApi.bindZone(result, "7", newName("role"), "12");
        waitFor(() -> result.fail == 1);
        assertEquals(0, result.success);
        AtomicInteger closed = new AtomicInteger();
        ZGamesSDKApi.logout(closed::incrementAndGet);
        waitFor(() -> closed.get() == 1);
        // Letting pending work finish confirms that no late second switch callback arrives.
        settle();
        assertEquals(1, switched.get());
        assertNull(SDKGamesManager.getInstance().getUserManager().getUserBean());
    }

    /**
     * Counts each bind outcome so a test can wait for the first answer and check which one it was.
     */
    private static class BindResult implements GameBindZoneCallBack {
        int success;
        int fail;

        @Override
        public void bindSuccess() {
            success++;
        }

        @Override
        public void bindFail() {
            fail++;
        }
    }

    /** What is printed to System.out (the stand-in's request log among it) while the action runs. */
    private static String printedDuring(Runnable action) {
        // Output is copied to both the real stream and a buffer, so it stays visible while it is
        // captured. The true argument turns on auto-flush.
        PrintStream original = System.out;
        ByteArrayOutputStream copy = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                original.write(b);
                copy.write(b);
            }
        }, true));
        try {
            action.run();
            // settle runs inside the capture, so lines printed by work the action left pending are
            // still caught.
            settle();
        } finally {
            // The real stream is restored even if the action throws.
            System.setOut(original);
        }
        return copy.toString();
    }
}
