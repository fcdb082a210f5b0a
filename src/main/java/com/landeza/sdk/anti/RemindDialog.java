/*
 * Everything is set up in the constructor, so a new instance is ready to show. The user bean is
 * not read here; it is only passed on to DialogManager.
 */
package com.landeza.sdk.anti;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.landeza.sdk.account.DialogManager;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * Tells a user who is not real-name verified to verify; its button opens the real-name dialog.
 * Not cancelable, since the login completes only through verification.
 */
public class RemindDialog extends Dialog {

    public RemindDialog(final Activity activity, final UserInfoBean bean) {
        super(activity, ResourceUtil.getStyleId(activity, "dialog"));
        setContentView(ResourceUtil.getLayoutId(activity, "dialog_pop_remind"));
        setCancelable(false);

        findViewById(ResourceUtil.getId(activity, "bt_guest_tip_real")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first, so only the real-name dialog remains on screen.
                dismiss();
                DialogManager.getInstance().showRealNameDialog(activity, bean);
            }
        });
    }
}
