/*
 * Drives the demo's login flows through Robolectric: the first login, the phone-code login, quick
 * login, the back key and the account switch. Each test starts the app, clicks a demo button and
 * works the SDK's dialogs by view id name. It then checks the toasts the SDK showed and the
 * account record the test server keeps for each phone or guest name. SDKGamesManager, UserManager
 * and the ShadowToast log are shared singletons. For that reason some tests reset the toasts
 * between phases, and any test that redirects a URL puts it back afterwards.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.landeza.integrate.userApi.UserManager;
import com.landeza.sdk.account.LoginByPhoneDialog;
import com.landeza.sdk.account.WebViewDialog;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.callbacK.LoginCallBack;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.encrypt.RSAUtils;
import com.landeza.sdk.utils.string.StringUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Map;

/** Login jobs from the demo's buttons: first login, phone-code login, quick login, change account. */
public class LoginJobsTest extends AppTestBase {

    @Test
    public void firstLoginOpensThePhoneCodeScreenAndLogsTheAdultIn() {
        startApp();
        clickButton("login_btn");
        // The login button shows a LoginByPhoneDialog fragment under the tag "showLogin". The code
        // login then has to pass the real-name step before the SDK reports a successful login.
        assertTrue(activity.getFragmentManager().findFragmentByTag("showLogin") instanceof LoginByPhoneDialog);
        String phone = newPhone();
        codeLogin(dialogWith("btn_verification_code"), phone);
        // An ID card with a 1990 birth date belongs to an adult, so the real-name check lets the
        // login finish.
        realName(idCard("19900101"));
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));

        // The server's record for this phone holds what the code login and the real-name step
        // registered.
        Map<String, String> account = server.account(phone);
        assertEquals(phone, account.get("phoneNumber"));
        assertEquals("张三", account.get("realName"));
        assertGameGot(account);
    }

    @Test
    public void minorsIdNumberShowsThePlayTimeTipInsteadOfLoggingIn() {
        startApp();
        clickButton("login_btn");
        String phone = newPhone();
        codeLogin(dialogWith("btn_verification_code"), phone);
        // BASIC_ISO_DATE gives yyyyMMdd, so the birth date falls exactly ten years before today
        // and makes the holder a minor.
        String birth = LocalDate.now().minusYears(10).format(DateTimeFormatter.BASIC_ISO_DATE);
        realName(idCard(birth));

        // For a minor, the health-tip dialog appears where the success toast would otherwise come.
        waitFor(() -> dialogWith("bt_guest_tip_enter") != null);
        Dialog tip = dialogWith("bt_guest_tip_enter");
        assertEquals("健康提示", text(tip, "tv_guest_tip_title"));
        assertTrue(text(tip, "tv_guest_tip_content").contains("当前不是游戏时间"));
        click(tip, "bt_guest_tip_enter");
        assertTrue(activity.isFinishing());
        // Pending work runs first, so a success toast that arrives late would still fail the next
        // assertion.
        settle();
        assertFalse(ShadowToast.showedToast("账号登录成功！"));
    }

    /** A real-name check the platform cannot be reached for ends the login in loginFail. */
    @Test
    public void realNameCheckWithoutAnAnswerEndsInLoginFail() {
        startApp();
        clickButton("login_btn");
        codeLogin(dialogWith("btn_verification_code"), newPhone());
        // The real-name prompt appears only after the code login has already reached the server.
        // Breaking the URL after that point makes only the real-name request fail.
        waitFor(() -> dialogWith("bt_guest_tip_real") != null);
        // The properties bean lives on the singleton, so every later request goes to loopback port
        // 1 and cannot connect.
        SDKGamesManager.getInstance().getPropertiesBean().setUrl("http://127.0.0.1:1/");
        realName(idCard("19900101"));
        waitFor(() -> ShadowToast.showedToast("账号登录失败！"));
    }

    @Test
    public void phoneCodeScreenRefusesMistakesBeforeAndAtTheServer() {
        startApp();
        clickButton("login_btn");
        Dialog login = dialogWith("btn_verification_code");
        String phone = newPhone();

        type(login, "zy_login_username_et", phone);
        type(login, "zy_login_password_et", "123456");
        click(login, "zy_login_btn");
        // The agreement is checked before anything else, so even a valid phone and code draw the
        // agreement toast.
        assertEquals(string("please_agree_agreement"), ShadowToast.getTextOfLatestToast());

        click(login, "zy_user_show_agreement");
        type(login, "zy_login_username_et", phone);
        click(login, "zy_login_btn");
        assertEquals(string("ui_input_nothing_err"), ShadowToast.getTextOfLatestToast());

        // A seven-digit number fails the phone check. That happens both when a code is requested
        // and when logging in.
        type(login, "zy_login_username_et", "1370000");
        click(login, "btn_verification_code");
        assertEquals(string("ui_input_phone_err"), ShadowToast.getTextOfLatestToast());
        type(login, "zy_login_password_et", "123456");
        click(login, "zy_login_btn");
        assertEquals(string("ui_input_phone_err"), ShadowToast.getTextOfLatestToast());

        type(login, "zy_login_username_et", phone);
        click(login, "btn_verification_code");
        waitFor(() -> server.lastCode(phone) != null);
        // This chooses a code that is sure to differ from the one the server actually sent.
        String wrong = server.lastCode(phone).equals("000000") ? "111111" : "000000";
        type(login, "zy_login_password_et", wrong);
        click(login, "zy_login_btn");
        waitFor(() -> ShadowToast.showedToast("verification code wrong or expired"));
        // A refused code registers no account, and the dialog stays open so the user can try
        // again.
        assertNull(server.account(phone));
        assertTrue(login.isShowing());
    }

    @Test
    public void quickLoginRegistersOneGuestPerDeviceAndLogsItInAgain() {
        startApp();
        clickButton("login_btn");
        click(dialogWith("zy_quikly_login"), "zy_quikly_login");
        waitFor(() -> dialogWith("bt_guest_tip_real") != null);
        // Quick login stores the guest locally under the MD5 of PRE_PWD plus the device id. Using
        // the same key here reads back the name it registered.
        UserInfoBean saved = SDKGamesManager.getInstance().getDbHelper().query(
                CryptogramUtil.encryptMD5(StringUtil.PRE_PWD + DeviceUtil.getDeviceId(activity)));
        String guest = saved.getUserName();
        // userType "0" is how the server records an account that started as a guest.
        assertEquals("0", server.account(guest).get("userType"));
        realName(idCard("19850505"));
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));
        assertGameGot(server.account(guest));

        // The toast log is cleared so that the success toast awaited below can only come from the
        // second quick login.
        ShadowToast.reset();
        clickButton("login_btn");
        click(dialogWith("zy_quikly_login"), "zy_quikly_login");
        // A second quick login goes straight to success with no real-name prompt. It logs the same
        // saved guest in again rather than registering a new one.
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));
        assertEquals(guest, SDKGamesManager.getInstance().getUserManager().getUserBean().getUserName());
        assertGameGot(server.account(guest));
    }

    @Test
    public void quickLoginOfASavedGuestTheServerRefusesShowsItsAnswer() {
        startApp();
        // This plants a guest under the device key that the server never registered, with an
        // RSA-encoded password. Quick login then sends credentials the server refuses, and its
        // answer is shown as the toast.
        UserInfoBean gone = new UserInfoBean();
        gone.setUserName(newName("guestgone"));
        gone.setUserPassword(RSAUtils.rsaEncode("12345678"));
        SDKGamesManager.getInstance().getDbHelper().save(
                CryptogramUtil.encryptMD5(StringUtil.PRE_PWD + DeviceUtil.getDeviceId(activity)), gone);
        clickButton("login_btn");
        click(dialogWith("zy_quikly_login"), "zy_quikly_login");
        waitFor(() -> ShadowToast.showedToast("wrong account or password"));
    }

    /** One press of the back key asks once; only a confirmed quit reports the cancel. */
    @Test
    public void backKeyAsksOnceAndStayingReportsNoCancel() {
        startApp();
        clickButton("login_btn");
        // A one-element array lets the anonymous callback below count the calls.
        int[] cancels = new int[1];
        SDKGamesManager.getInstance().getSdkManager().setLoginCallBack(new LoginCallBack() {
            public void loginSuccess(String token) {
            }

            public void loginCancel() {
                cancels[0]++;
            }

            public void loginFail() {
            }
        });
        Dialog phone = dialogWith("btn_account_login");
        // Back on the phone dialog opens a confirm dialog (txt_msg). btn_neg closes the confirm
        // dialog and keeps the login open.
        pressBack(phone);
        click(dialogWith("txt_msg"), "btn_neg");
        assertTrue(phone.isShowing());

        // This switches to the account-login dialog, whose root is zy_pop_Rl, to show that it asks
        // the same way.
        click(phone, "btn_account_login");
        pressBack(dialogWith("zy_pop_Rl"));
        click(dialogWith("txt_msg"), "btn_neg");
        assertTrue(dialogWith("zy_pop_Rl").isShowing());
        assertEquals(0, cancels[0]);
        // Declining leaves no confirm dialog behind, so a later back press asks afresh.
        assertNull(dialogWith("txt_msg"));

        pressBack(dialogWith("zy_pop_Rl"));
        // Only the positive button reports loginCancel, exactly once, and then finishes the
        // activity.
        click(dialogWith("txt_msg"), "btn_pos");
        assertEquals(1, cancels[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void changeAccountSwitchesAndLogsTheNewAccountIn() {
        startApp();
        String first = loginByPhoneCode();
        ShadowToast.reset();

        // The switch toast is checked without waiting, so it shows synchronously on the click. The
        // phone-code login then opens again.
        clickButton("login_view_btn");
        assertTrue(ShadowToast.showedToast("doswich！"));
        String second = newPhone();
        codeLogin(dialogWith("btn_verification_code"), second);
        realName(idCard("19920202"));
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));

        // Different userIds show that the switch logged in a new account rather than the old one.
        assertNotEquals(server.account(first).get("userId"), server.account(second).get("userId"));
        assertGameGot(server.account(second));
    }

    /** The game hears of an api/login request that cannot reach the server, or a refused token. */
    @Test
    public void failedIntegrationLoginReachesTheGameAsLoginFail() throws Exception {
        startApp();
        clickButton("login_btn");
        // logUrl is a private static field, so it is read and set reflectively with null as the
        // target. It is restored in finally, so a failed wait cannot leave later tests pointing at
        // port 1.
        Field logUrl = UserManager.class.getDeclaredField("logUrl");
        logUrl.setAccessible(true);
        Object url = logUrl.get(null);
        logUrl.set(null, "http://127.0.0.1:1/");
        try {
            UserManager.getInstance().login("token", activity);
            waitFor(() -> ShadowToast.showedToast("账号登录失败！"));
        } finally {
            logUrl.set(null, url);
        }
        ShadowToast.reset();
        // With the URL working again, a token the server does not know must also end in loginFail.
        UserManager.getInstance().login("{\"token\":\"none\"}", activity);
        waitFor(() -> ShadowToast.showedToast("账号登录失败！"));
    }

    @Test
    public void agreementAndPrivacyLinksOpenTheServersPages() {
        startApp();
        clickButton("login_btn");
        Dialog login = dialogWith("tv_regist_agreement");

        click(login, "tv_regist_agreement");
        // Each link opens a WebViewDialog tagged "agreement", and assertPage closes it again
        // before the next link is clicked.
        assertPage(string("ui_regist_agreement"), "userProtocol.html");
        click(login, "tv_regist_yinsi_agreement");
        assertPage(string("ui_regist_yinsi_agreement"), "privacyProtocol.html");
    }

    /** Opens the WebViewDialog just shown, checks title and page, then closes it. */
    private void assertPage(String title, String page) {
        WebViewDialog dialog = (WebViewDialog) activity.getFragmentManager().findFragmentByTag("agreement");
        assertNotNull(dialog);
        Dialog shown = dialog.getDialog();
        assertEquals(title, text(shown, "zy_tv_title"));
        // ShadowWebView records the URL it was asked to load without fetching it.
        String url = shadowOf((WebView) shown.findViewById(id("webview"))).getLastLoadedUrl();
        assertTrue(url, url.matches("http://127\\.0\\.0\\.1:\\d+/" + page.replace(".", "\\.")));
        click(shown, "zy_close");
        assertFalse(shown.isShowing());
    }

    private static void pressBack(Dialog dialog) {
        // Both halves of the key press are sent because Dialog acts on back only when a tracked
        // key-up follows the key-down.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Running the main looper's queued tasks makes any confirm dialog the press posts show up
        // before this method returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(Dialog dialog, String idName) {
        return ((TextView) dialog.findViewById(id(idName))).getText().toString();
    }

    /** The game's LoginResult came from the api/login answer for this account. */
    private static void assertGameGot(Map<String, String> account) {
        // The game-side UserManager must hold the server's userId for this account together with
        // some token.
        assertEquals(account.get("userId"), UserManager.getInstance().getUserId());
        assertNotNull(UserManager.getInstance().getToken());
    }
}
