/*
 * Checks that the demo's bind_zone button, after a login, submits the demo role "lyss" to
 * user/submitGameUserInfo under the logged-in user. It then sends a level-up submit directly
 * through ZYSDK.setData and checks that the server record takes the new level and type. It also
 * checks that the game's callback hears success exactly once.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;

import com.landeza.integrate.ZYSDK;
import com.landeza.integrate.bean.SubmitExtraDataParams;
import com.landeza.integrate.callback.GameSetDataBack;

import org.junit.Test;

import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class RoleDataJobTest extends AppTestBase {
    /**
     * bind_zone after a login: the stand-in records the demo's role for this account; a game's own
     * callback hears setDataSuccess once, and a later submit type reaches the stand-in too.
     */
    @Test
    public void bindZoneSubmitsTheRoleAndReportsSuccessToTheGame() {
        startApp();
        String userId = server.account(loginByPhoneCode()).get("userId");

        clickButton("bind_zone");
        // The role id "lyss" is fixed, so a record may already exist from another account. The
        // test therefore waits until the record carries this login's userId.
        waitFor(() -> server.role("lyss") != null && userId.equals(server.role("lyss").get("userId")));
        Map<String, String> role = server.role("lyss");
        assertEquals("user/submitGameUserInfo", role.get("path"));
        assertEquals("123", role.get("gameZoneId"));
        assertEquals("99", role.get("level"));
        assertEquals("34", role.get("vipLevel"));
        assertEquals("1", role.get("submitType"));

        AtomicInteger successes = new AtomicInteger();
        SubmitExtraDataParams levelUp = new SubmitExtraDataParams();
        levelUp.setServerId("123");
        levelUp.setRoleId("lyss");
        levelUp.setRoleLevel("100");
        levelUp.setRoleVIPLevel("34");
        // Submit type 2 follows the button's type 1, and the server keeps only the latest values
        // for the role.
        levelUp.setSubmitType(2);
        ZYSDK.setData(activity, levelUp, new GameSetDataBack() {
            @Override
            public void setDataSuccess() {
                successes.incrementAndGet();
            }

            @Override
            public void setDataFail() {
            }
        });
        // Waiting for level 100 shows that the second submit has landed before the type and the
        // callback count are checked.
        waitFor(() -> "100".equals(server.role("lyss").get("level")));
        assertEquals("2", server.role("lyss").get("submitType"));
        assertEquals(1, successes.get());
        // The SDK's answers must reach this test's SDK, not the next test's.
        settle();
    }
}
