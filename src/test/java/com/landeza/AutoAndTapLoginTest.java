/*
 * Each test first drives one login to create an account. It then calls restart, which tears down
 * the activity and clears the SDK singletons but keeps TapLoginHelper's token and profile. This
 * checks that the saved account or TapTap session logs in through the auto-login dialog. A third
 * test captures TapLoginHelper's private login callback by reflection and calls it directly to end
 * a sign-in with a cancel or an error.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.TextView;

import com.landeza.sdk.account.LoginDialog;
import com.landeza.sdk.api.TapLoginManager;
import com.landeza.sdk.manager.SDKGamesManager;
import com.taptap.sdk.AccountGlobalError;
import com.taptap.sdk.TapLoginHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/** The SDK's first login call of a process: auto-login of the saved account, and TapTap login. */
public class AutoAndTapLoginTest extends AppTestBase {

    @Test
    public void nextStartLogsTheSavedAccountInWithoutInputOrSwitchesToTheLoginDialog() throws Exception {
        startApp();
        String phone = registerByPhone("autopw11");

        restart();
        clickButton("login_btn");
        // The account field shows the registered phone; the dialog closes by itself once the login
        // toast appears.
        Dialog auto = autoLoginDialog();
        assertEquals(phone, ((TextView) auto.findViewById(id("txt_account"))).getText().toString());
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));
        assertFalse(auto.isShowing());

        restart();
        clickButton("login_btn");
        // The saved account's answer comes while the dialog shows; then the player switches.
        waitFor(() -> SDKGamesManager.getInstance().getUserManager().getUserBean() != null);
        click(autoLoginDialog(), "btn_switch_account");
        assertTrue(activity.getFragmentManager().findFragmentByTag("showLogin") instanceof LoginDialog);
        // Two settles make 3 s of real time, past the 2 s named above, so a late success toast
        // would have shown by the assertion.
        settle(); // past the dialog's 2 s wait for its own answer
        settle();
        assertFalse(ShadowToast.showedToast("账号登录成功！"));
        assertTrue(dialogWith("zy_pop_Rl").isShowing());
    }

    @Test
    public void tapTapButtonLogsInAndAKeptTapTapSessionLogsInAutomatically() throws Exception {
        startApp();
        clickButton("login_btn");
        Dialog login = dialogWith("btn_account_login");
        // The TapTap button shows on the account login dialog, and the agreement is ticked first,
        // as for a phone login.
        assertEquals(View.VISIBLE, login.findViewById(id("tap_btn")).getVisibility());
        click(login, "zy_user_show_agreement");
        click(login, "tap_btn");
        finishLogin();
        // The openid comes from the preferences file the TapTap client writes, and the server keys
        // its account as "t" plus that openid.
        String openid = activity.getSharedPreferences("taptap_login_stand_in", Context.MODE_PRIVATE)
                .getString("openid", null);
        assertNotNull(server.account("t" + openid));
        assertNotNull(TapLoginHelper.getCurrentAccessToken());

        restart();
        clickButton("login_btn");
        Dialog auto = autoLoginDialog();
        // A TapTap session leaves hidden the account field that a phone account fills.
        assertEquals(View.GONE, auto.findViewById(id("txt_account")).getVisibility());
        waitFor(() -> ShadowToast.showedToast("账号登录成功！"));
        assertFalse(auto.isShowing());
    }

    /**
     * The TapTap sign-in's loading dialog goes when the player cancels or the sign-in fails, and a
     * sign-in from a later activity shows it on that activity, not on the destroyed first one.
     */
    @Test
    public void tapTapLoadingDialogEndsOnCancelOrErrorAndBelongsToTheCurrentActivity() throws Exception {
        startApp();
        clickButton("login_btn");
        Dialog loading = tapSignIn();
        // client is the callback captured in tapSignIn; calling it directly ends the sign-in as
        // the client would.
        client.onLoginCancel();
        assertFalse(loading.isShowing());
        loading = tapSignIn();
        client.onLoginError(new AccountGlobalError("authorization failed"));
        assertFalse(loading.isShowing());

        // The first activity is destroyed before a second startApp, so the loading dialog's
        // context can show which activity owns it.
        controller.pause().stop().destroy();
        startApp();
        loading = tapSignIn();
        // The dialog's context wraps the activity it was built on; assertSame against the new
        // activity rules out the destroyed one.
        assertSame(activity, ((ContextWrapper) loading.getContext()).getBaseContext());
    }

    private TapLoginHelper.TapLoginResultCallback client;

    /** Starts a TapTap sign-in and keeps its callback as the client's own; the stand-in's answer is dropped. */
    private Dialog tapSignIn() throws Exception {
        TapLoginManager.getInstance().taptapLoginOnly(activity);
        // Reads TapLoginHelper's private static loginCallback, which taptapLoginOnly has just set.
        client = (TapLoginHelper.TapLoginResultCallback) getStatic("loginCallback");
        TapLoginHelper.registerLoginCallback(null);
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        return loading;
    }

    /**
     * The next start of the app: a fresh process clears the SDK's singletons (the TapTap client's
     * own session is kept, as that client keeps it) and opens a new MainActivity.
     */
    private void restart() throws Exception {
        controller.pause().stop().destroy();
        // clearSingletons nulls these two fields, so they are read first and written back after
        // it.
        Object token = getStatic("currentAccessToken");
        Object profile = getStatic("currentProfile");
        clearSingletons();
        // This two-argument setStatic is this class's own and writes TapLoginHelper fields; the
        // base class's three-argument one is private.
        setStatic("currentAccessToken", token);
        setStatic("currentProfile", profile);
        ShadowToast.reset();
        // Clearing the shown dialogs means autoLoginDialog sees only the dialogs of the new start.
        ShadowDialog.reset();
        startApp();
    }

    /** The AutoLoginDialog's dialog, shown since the last restart (it may already be closed). */
    private Dialog autoLoginDialog() {
        // Oldest first and with no isShowing check, so a dialog that closed after its login still
        // counts.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(id("btn_switch_account")) != null) {
                return dialog;
            }
        }
        throw new AssertionError("no auto-login dialog was shown");
    }

    private static Object getStatic(String name) throws Exception {
        Field f = TapLoginHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void setStatic(String name, Object value) throws Exception {
        Field f = TapLoginHelper.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }
}
