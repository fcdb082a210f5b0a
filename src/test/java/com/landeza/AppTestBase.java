/*
 * Base for the app-level tests. It starts one platform server per test class, clears the SDK's
 * static singletons by reflection before each test, and drains the SDK's worker threads named
 * "zy-" after each one. Subclasses open MainActivity with startApp and drive the SDK's dialogs by
 * view-id name through click and type. They use waitFor to pump the main looper until an expected
 * toast or dialog shows. A clock-seeded counter gives each test fresh phone numbers, names and ID
 * numbers.
 */
package com.landeza;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.landeza.integrate.sdk.MainActivity;
import com.landeza.platform.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Runs the demo app as Android would start it, against the platform stand-in on 127.0.0.1.
 * Robolectric keeps static fields across tests, so the SDK's singletons are cleared before each.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Shared by newPhone, newName and idCard. It is seeded with the clock modulo 100000, so it
     * starts between 0 and 99999 and consecutive runs begin from different numbers.
     */
    private static final AtomicInteger SEQUENCE = new AtomicInteger((int) (System.currentTimeMillis() % 100000));
    protected static final String CODE_SENT = "验证码已发送至您的手机，请注意查收";
    protected static PlatformServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() {
        // One server answers all the tests of a class, and tests read the codes it issued through
        // lastCode.
        server = PlatformServer.start();
    }

    @Before
    public void clearSingletons() throws Exception {
        // Each name must match a static field exactly: a renamed field makes forName or
        // getDeclaredField throw, and every test then fails in setup.
        setStatic("com.landeza.sdk.manager.SDKGamesManager", "bfGamesInstance", null);
        setStatic("com.landeza.sdk.manager.SDKGamesManager", "sdkCallbacks", null);
        setStatic("com.landeza.sdk.account.DialogManager", "dialogManager", null);
        setStatic("com.landeza.sdk.api.TapLoginManager", "mTapManager", null);
        setStatic("com.landeza.sdk.utils.Cache", "cache", null);
        setStatic("com.landeza.integrate.sdk.ZhangyuSDK", "instance", null);
        setStatic("com.landeza.integrate.sdk.ZhangyuSDK", "isAutologin", true);
        setStatic("com.landeza.integrate.ComponentFactory", "instance", null);
        setStatic("com.landeza.integrate.api.SDKZY", "instance", null);
        setStatic("com.taptap.sdk.TapLoginHelper", "currentAccessToken", null);
        setStatic("com.taptap.sdk.TapLoginHelper", "currentProfile", null);
        setStatic("com.landeza.integrate.util.PermissionHandler", "hasAllPermission", false);
    }

    /** Lets the requests a test started finish here, so no answer reaches the next test. */
    @After
    public void finishRequests() throws InterruptedException {
        // There are five rounds because idling the main looper can deliver answers that start
        // further requests on new zy- threads. Each join waits at most 10 s per thread.
        for (int round = 0; round < 5; round++) {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread.getName().startsWith("zy-")) {
                    thread.join(10000);
                }
            }
            // Runs the answers the joined threads posted, so they are handled within this test.
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void setStatic(String className, String field, Object value) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, value);
    }

    /** Opens MainActivity and waits for the SDK's init answer. */
    protected MainActivity startApp() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Blocks for up to 10 s, so any test that calls startApp fails here if init never
        // succeeds.
        waitFor(() -> ShadowToast.showedToast("初始化成功！"));
        return activity;
    }

    /** Lets the main looper and the SDK's HTTP threads run until the condition holds (10 s at most). */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            // idleFor moves the looper's clock 50 ms so delayed posts such as dialog timers fire,
            // while the 10 ms sleep gives the HTTP threads real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        // Runs work posted just before the condition turned true, so callers see the screen
        // settled.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a while so answers that should not come have had their chance. */
    protected static void settle() {
        // The condition only reads the clock, so waitFor keeps pumping the looper and worker
        // threads for 1.5 s and cannot time out.
        long end = System.currentTimeMillis() + 1500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    protected int id(String name) {
        // Looks the id up by resource name in the app package; getIdentifier gives 0 for an
        // unknown name.
        return activity.getResources().getIdentifier(name, "id", activity.getPackageName());
    }

    protected String string(String name) {
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    protected static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The newest shown dialog that holds a view with the given id. */
    protected Dialog dialogWith(String idName) {
        // getShownDialogs keeps dismissed dialogs too, hence the isShowing check; walking from the
        // end picks the newest.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id(idName)) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    protected void click(Dialog dialog, String idName) {
        dialog.findViewById(id(idName)).performClick();
        // The idle runs the click's posted work before the test looks at the screen; type does not
        // idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void type(Dialog dialog, String idName, String text) {
        ((EditText) dialog.findViewById(id(idName))).setText(text);
    }

    protected void clickButton(String idName) {
        View button = activity.findViewById(id(idName));
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The demo's login button through the SDK's phone-code screen, then the real-name form with an
     * adult's ID number. Returns the phone.
     */
    protected String loginByPhoneCode() {
        clickButton("login_btn");
        String phone = newPhone();
        codeLogin(dialogWith("btn_verification_code"), phone);
        finishLogin();
        return phone;
    }

    /** On the phone-code screen: agreement, phone, the code the stand-in issued, login. */
    protected void codeLogin(Dialog login, String phone) {
        click(login, "zy_user_show_agreement");
        type(login, "zy_login_username_et", phone);
        // Clearing toasts first keeps an earlier code-sent toast from satisfying the wait below.
        ShadowToast.reset();
        click(login, "btn_verification_code");
        // The code's answer must be in before the login goes out: UserManager routes answers by
        // the operator of its latest request.
        waitFor(() -> ShadowToast.showedToast(CODE_SENT));
        // lastCode reads the code the server issued for this phone, so no SMS is involved.
        type(login, "zy_login_password_et", server.lastCode(phone));
        click(login, "zy_login_btn");
    }

    /** The reminder shown to an account without a real-name result, then the form with idCard. */
    protected void realName(String idCard) {
        // The reminder comes only after the login answer, so it is waited for instead of looked up
        // at once.
        waitFor(() -> dialogWith("bt_guest_tip_real") != null);
        click(dialogWith("bt_guest_tip_real"), "bt_guest_tip_real");
        Dialog form = dialogWith("bt_submit");
        type(form, "et_name", "张三");
        type(form, "et_identify", idCard);
        click(form, "bt_submit");
    }

    /** Completes a login that waits for the real-name check with an adult's ID number. */
    protected void finishLogin() {
        realName(idCard("19900101"));
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));
        // Reset so that a later wait for the same success toast needs a new one.
        ShadowToast.reset();
    }

    /** Registers a new phone account through the SDK's register-by-phone screen and logs it in. */
    protected String registerByPhone(String password) {
        clickButton("login_btn");
        click(dialogWith("btn_phone_regist"), "btn_phone_regist");
        Dialog register = dialogWith("btn_verify_and_login");
        String phone = newPhone();
        type(register, "et_phone_number", phone);
        ShadowToast.reset();
        click(register, "btn_verification_code");
        // Same reset and wait as in codeLogin: the code must be in before its field is filled.
        waitFor(() -> ShadowToast.showedToast(CODE_SENT));
        type(register, "et_verification_code", server.lastCode(phone));
        type(register, "et_password", password);
        type(register, "et_password_again", password);
        click(register, "zy_user_show_agreement");
        click(register, "btn_verify_and_login");
        waitFor(() -> ShadowToast.showedToast("注册成功"));
        finishLogin();
        return phone;
    }

    /** An 18-digit ID number with the given birth date (yyyyMMdd) and a valid check digit. */
    protected static String idCard(String birthDate) {
        // Seventeen digits: six fixed ones, the eight-digit birth date and three from the sequence
        // modulo 1000 (4243 gives 243).
        String body = "110101" + birthDate + String.format("%03d", SEQUENCE.incrementAndGet() % 1000);
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body.charAt(i) - '0') * weights[i];
        }
        // The check character is the table entry at the weighted sum modulo 11. For body
        // 11010119900101001 the sum is 106, and 106 % 11 = 7. Index 7 holds 5, so the ID is
        // 110101199001010015.
        return body + "10X98765432".charAt(sum % 11);
    }

    /** A phone number (11 digits, valid for the SDK) that no earlier test used. */
    protected static String newPhone() {
        // Eight zero-padded sequence digits after 137 make 11 digits, e.g. 4243 gives 13700004243.
        return "137" + String.format("%08d", SEQUENCE.incrementAndGet());
    }

    protected static String newName(String prefix) {
        return prefix + SEQUENCE.incrementAndGet();
    }
}
