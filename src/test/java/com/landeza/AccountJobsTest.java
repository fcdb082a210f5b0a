/*
 * Drives the account screens of the SDK through their views under Robolectric, against a test
 * server whose accounts and last sent codes can be read back. Most tests start by registering an
 * account by phone, because that account's name is its phone number. Answers that need the server
 * are awaited, while checks made in the client are asserted at once. Screens are found by an id
 * only they contain.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.landeza.sdk.account.DialogManager;
import com.landeza.sdk.api.ZGamesSDKApi;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.callbacK.BindAccCallBack;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.encrypt.RSAUtils;
import com.landeza.sdk.utils.sharedprefer.SharedPreferUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicBoolean;

/** Account login, registration, phone registration, password recovery and phone binding. */
public class AccountJobsTest extends AppTestBase {

    @Test
    public void accountLoginSavesTheAccountAndThePopupListsSelectsAndDeletesIt() {
        // The password given here is used later to show that picking a saved account fills it back
        // in as plain text.
        startApp();
        String phone = registerByPhone("first11");
        Dialog login = openAccountLogin();
        // A fresh registration is already saved, so opening the account login fills in its name.
        assertEquals(phone, text(login, "zy_login_username_et"));

        // The popup lists the saved account; picking it fills name and password.
        click(login, "zy_pop_Rl");
        // Typing another name first shows that picking the row overwrites the field.
        type(login, "zy_login_username_et", "someoneelse");
        View row = popupRow(0);
        assertEquals(phone, ((TextView) row.findViewById(id("textview"))).getText().toString());
        row.findViewById(id("textview")).performClick();
        assertEquals(phone, text(login, "zy_login_username_et"));
        // The field gets the plain password, although the saved list keeps only RSA text (see the
        // next test).
        assertEquals("first11", text(login, "zy_login_password_et"));

        // Deleting it (after the confirmation) empties the saved list and the fields.
        click(login, "zy_pop_Rl");
        popupRow(0).findViewById(id("delete")).performClick();
        // Deleting asks for confirmation, and btn_pos is the confirm button of AlertDialog.
        click(latestDialog(), "btn_pos");
        assertFalse(SharedPreferUtil.getUserList(activity).containsKey(phone));
        assertEquals("", text(login, "zy_login_username_et"));
        // With no saved accounts left, the control that opens the popup is hidden.
        assertEquals(View.GONE, login.findViewById(id("zy_pop_Rl")).getVisibility());

        // Mistakes: no name, no password, a wrong password.
        click(login, "zy_login_btn");
        assertEquals(string("ui_bind_account_input_account"), ShadowToast.getTextOfLatestToast());
        type(login, "zy_login_username_et", phone);
        click(login, "zy_login_btn");
        assertEquals(string("error_003_password_empty"), ShadowToast.getTextOfLatestToast());
        type(login, "zy_login_password_et", "wrong11");
        click(login, "zy_login_btn");
        // A wrong password is caught only by the server, so its toast is awaited. The next check
        // shows that no success toast came with it.
        waitFor(() -> ShadowToast.showedToast(string("error_102_account_password_error")));
        assertFalse(ShadowToast.showedToast("账号登录成功！"));

        type(login, "zy_login_password_et", "first11");
        click(login, "zy_login_btn");
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));
        // A successful login keeps the account in the saved list, so the next opening shows the
        // popup control again and fills in the name.
        assertNotNull(SharedPreferUtil.getUserList(activity).get(phone));
        login = openAccountLogin();
        assertEquals(View.VISIBLE, login.findViewById(id("zy_pop_Rl")).getVisibility());
        assertEquals(phone, text(login, "zy_login_username_et"));
    }

    /** setSharedPrefer keeps a 32-character (MD5) password only as RSA text, as the user list does. */
    @Test
    public void savedAccountKeepsItsMd5PasswordAsRsaText() {
        startApp();
        UserInfoBean bean = new UserInfoBean();
        bean.setUserName(newName("md5"));
        bean.setUserPassword(CryptogramUtil.encryptMD5("first11"));
        // The stored value is read straight from the z_account preferences, keyed by user name.
        SharedPreferUtil.setSharedPrefer(activity, bean);
        String stored = activity.getSharedPreferences("z_account", 0).getString(bean.getUserName(), null);
        assertNotEquals(bean.getUserPassword(), stored);
        // Comparison goes through rsaDecode because the random RSA padding makes each encryption
        // of the same text different.
        assertEquals(bean.getUserPassword(), RSAUtils.rsaDecode(stored));
    }

    /** RegisterDialog: no screen of the SDK opens it, so it is opened through DialogManager. */
    @Test
    public void registerDialogRegistersAndLogsInAndRefusesTakenNamesAndUnequalPasswords() {
        startApp();
        clickButton("login_btn");
        String name = newName("reg");
        Dialog register = openRegister();
        type(register, "zy_register_username_et", name);
        type(register, "zy_register_password_et", "secret1");
        type(register, "zy_register_password_et_again", "secret2");
        // Unequal passwords are refused in the client with an immediate toast.
        click(register, "zy_register_btn");
        assertEquals(string("error_006_two_password_unlike"), ShadowToast.getTextOfLatestToast());
        settle();
        // Because the server has no account under the name, the mismatch stopped registration
        // before any request.
        assertNull(server.account(name));

        type(register, "zy_register_password_et_again", "secret1");
        click(register, "zy_register_btn");
        waitFor(() -> ShadowToast.showedToast(string("ui_register_success")));
        finishLogin();
        // Accounts made through this dialog are stored with userType "1". UserUtil stores only
        // userType 0 as the device's guest account.
        assertEquals("1", server.account(name).get("userType"));

        register = openRegister();
        type(register, "zy_register_username_et", name);
        type(register, "zy_register_password_et", "secret3");
        type(register, "zy_register_password_et_again", "secret3");
        click(register, "zy_register_btn");
        // A taken name passes the client checks and is refused by the server, so the toast is
        // awaited.
        waitFor(() -> ShadowToast.showedToast(string("error_101_acconut_already_exist")));
    }

    @Test
    public void registerByPhoneLogsInAndRefusesAPhoneThatHasAnAccount() {
        startApp();
        String phone = registerByPhone("phone11");
        // The server keeps the phone number on the account, whose name is the same number.
        assertEquals(phone, server.account(phone).get("phoneNumber"));

        clickButton("login_btn");
        click(dialogWith("btn_phone_regist"), "btn_phone_regist");
        Dialog register = dialogWith("btn_verify_and_login");
        type(register, "et_phone_number", phone);
        click(register, "btn_verification_code");
        // The refusal comes when the code is requested, before any code is typed.
        waitFor(() -> ShadowToast.showedToast("this phone number already has an account"));
    }

    @Test
    public void forgotPasswordResetsItWithTheCodeSentToTheBoundPhone() {
        startApp();
        String phone = registerByPhone("oldpass1");
        Dialog login = openAccountLogin();
        click(login, "zy_btn_forgot_pwd");
        Dialog forget = dialogWith("zy_next_btn");
        type(forget, "zy_username_et", newName("nobody"));
        click(forget, "zy_next_btn");
        waitFor(() -> dialogWith("txt_msg") != null);
        // An unknown name opens an AlertDialog whose message is the error. btn_neg closes it so
        // the same screen can be reused.
        assertEquals(string("error_105_account_inexistence"), text(dialogWith("txt_msg"), "txt_msg"));
        click(dialogWith("txt_msg"), "btn_neg");

        type(forget, "zy_username_et", phone);
        click(forget, "zy_next_btn");
        // For a known name, both the confirm dialog and a code sent to the bound phone are awaited
        // before going on.
        waitFor(() -> dialogWith("btn_pos") != null && server.lastCode(phone) != null);
        click(dialogWith("btn_pos"), "btn_pos");
        Dialog reset = dialogWith("zy_password_btn");
        // The code typed is the one the server last sent to the account's phone.
        type(reset, "zy_verfication_et", server.lastCode(phone));
        type(reset, "zy_bind_pwd_et", "newpass1");
        type(reset, "zy_bind_pwd_again_et", "newpass1");
        click(reset, "zy_password_btn");
        waitFor(() -> dialogWith("btn_pos") != null);
        click(dialogWith("btn_pos"), "btn_pos");

        // After the reset is confirmed, the account login screen is shown again.
        login = dialogWith("zy_pop_Rl");
        type(login, "zy_login_username_et", phone);
        type(login, "zy_login_password_et", "oldpass1");
        click(login, "zy_login_btn");
        // The old password must now fail and the new one succeed, showing that the server password
        // changed.
        waitFor(() -> ShadowToast.showedToast(string("error_102_account_password_error")));
        type(login, "zy_login_password_et", "newpass1");
        click(login, "zy_login_btn");
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));
    }

    @Test
    public void bindPhoneBindsWithTheRightCodeOnly() {
        startApp();
        String account = registerByPhone("bindpw11");
        AtomicBoolean bound = new AtomicBoolean();
        ZGamesSDKApi.bindPhone(activity, new BindAccCallBack() {
            @Override
            public void bindSuccess() {
                bound.set(true);
            }

            @Override
            public void bindFail() {
            }
        });
        // Running the main looper's pending work lets the bind dialog appear before it is looked
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog bind = dialogWith("msg_bind_btn");
        String phone = newPhone();
        type(bind, "et_bind_acc", phone);
        click(bind, "btn_verification_code");
        waitFor(() -> ShadowToast.showedToast(CODE_SENT));
        String code = server.lastCode(phone);

        // This always types a wrong code: if the sent code is "000000", "111111" is typed,
        // otherwise "000000".
        type(bind, "et_bind_msg", code.equals("000000") ? "111111" : "000000");
        click(bind, "msg_bind_btn");
        waitFor(() -> ShadowToast.showedToast("verification code wrong or expired"));
        assertFalse(bound.get());
        // After a failed bind, the account keeps the phone it registered with and the callback has
        // not fired.
        assertEquals(account, server.account(account).get("phoneNumber"));

        type(bind, "et_bind_msg", code);
        click(bind, "msg_bind_btn");
        waitFor(bound::get);
        assertEquals(phone, server.account(account).get("phoneNumber"));
        // A right code fires bindSuccess, updates the server's phone number and closes the dialog.
        assertFalse(bind.isShowing());
    }

    /** A closed screen drops the SDK's listener; a screen it opens keeps its own, in either order. */
    @Test
    public void closedScreensLeaveTheListenerToTheScreenTheyOpen() {
        startApp();
        clickButton("login_btn");
        click(dialogWith("btn_account_login"), "btn_account_login");
        // SDKGamesManager.sdkCallbacks always holds the fragment of the screen in front, found by
        // its tag.
        assertSame(activity.getFragmentManager().findFragmentByTag("showLogin"), SDKGamesManager.sdkCallbacks);
        click(dialogWith("zy_pop_Rl"), "zy_btn_forgot_pwd");
        assertSame(activity.getFragmentManager().findFragmentByTag("forgetPwd"), SDKGamesManager.sdkCallbacks);
        click(dialogWith("zy_next_btn"), "zy_login_back");
        // Going back from the password screen returns the listener to the login screen.
        assertSame(activity.getFragmentManager().findFragmentByTag("showLogin"), SDKGamesManager.sdkCallbacks);
        click(dialogWith("zy_pop_Rl"), "btn_phone_regist");
        assertSame(activity.getFragmentManager().findFragmentByTag("registerPhone"), SDKGamesManager.sdkCallbacks);
        click(dialogWith("btn_verify_and_login"), "zy_login_back");
        assertSame(activity.getFragmentManager().findFragmentByTag("showLogin"), SDKGamesManager.sdkCallbacks);
        click(dialogWith("zy_pop_Rl"), "zy_login_back");
        // Closing the login screen itself leaves no listener at all.
        assertNull(SDKGamesManager.sdkCallbacks);
    }

    /** The demo's login button (a later call, so the phone screen), then its account button. */
    private Dialog openAccountLogin() {
        clickButton("login_btn");
        click(dialogWith("btn_account_login"), "btn_account_login");
        return dialogWith("zy_pop_Rl");
    }

    private Dialog openRegister() {
        DialogManager.getInstance().registerDialog(activity);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog register = dialogWith("zy_register_btn");
        // Every caller gets the register dialog with zy_user_show_agreement already clicked.
        click(register, "zy_user_show_agreement");
        return register;
    }

    /** Row i of the saved-accounts popup, made by its adapter (LoginPopAdpter). */
    private View popupRow(int i) {
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        ListAdapter adapter = list.getAdapter();
        // getView with a null convertView builds a new row from the adapter. Clicks on its views
        // run the adapter's own listeners without a laid-out list.
        return adapter.getView(i, null, list);
    }

    private String text(Dialog dialog, String idName) {
        return ((TextView) dialog.findViewById(id(idName))).getText().toString();
    }
}
