/*
 * Builds a one-button anti-addiction dialog whose title and message come from the caller and whose
 * confirm action depends on the mode passed in. The constructor sets the layout, texts and click
 * handler, so the dialog is ready to show once constructed. Confirm always dismisses first. Mode 1
 * then reports the user's token to the SDK login callback. Any other mode, for example 2, takes
 * the else branch like 0: it logs out and finishes the activity.
 */
package com.landeza.sdk.anti;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landeza.sdk.api.ZGamesSDKApi;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.callbacK.LogoutCallBack;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * Play-time notice of the anti-addiction check. Mode 1 (time left): confirm completes the login.
 * Mode 0 (no play allowed now): confirm logs out and closes the game activity, like the exit
 * confirm of LoginDialog. Not cancelable, so the back key cannot skip the decision.
 */
public class AccountLimitTip extends Dialog {
    private Activity activity;
    private int mode;
    private UserInfoBean userInfoBean;

    /**
     * @param type  always 1 at the call sites; not used
     * @param title dialog title
     * @param msg   the notice text
     * @param mode  1 lets the login complete, 0 ends the game
     * @param bean  the logged-in user; may be null
     */
    public AccountLimitTip(Activity activity, int type, String title, String msg, int mode, UserInfoBean bean) {
        super(activity, ResourceUtil.getStyleId(activity, "dialog"));
        this.activity = activity;
        this.mode = mode;
        this.userInfoBean = bean;
        setContentView(ResourceUtil.getLayoutId(activity, "dialog_limit_tip"));
        setCancelable(false);

        ((TextView) findViewById(ResourceUtil.getId(activity, "tv_guest_tip_title"))).setText(title);
        ((TextView) findViewById(ResourceUtil.getId(activity, "tv_guest_tip_content"))).setText(msg);
        Button btnEnter = (Button) findViewById(ResourceUtil.getId(activity, "bt_guest_tip_enter"));
        btnEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed before acting, so the dialog does not stay attached to the activity
                // that may be finished below.
                dismiss();
                if (AccountLimitTip.this.mode == 1) {
                    // With a null bean in mode 1, the dialog just closes and no login result is
                    // reported.
                    if (userInfoBean != null) {
                        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginSuccess(userInfoBean.getToken());
                    }
                } else {
                    // The activity is finished right after the logout call, without waiting for
                    // closePrograme.
                    ZGamesSDKApi.logout(new LogoutCallBack() {
                        @Override
                        public void closePrograme() {
                        }
                    });
                    AccountLimitTip.this.activity.finish();
                }
            }
        });
    }
}
