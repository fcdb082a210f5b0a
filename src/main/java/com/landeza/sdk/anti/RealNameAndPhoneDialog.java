/*
 * Collects a name and an ID number, checks only that neither is blank after trimming, and hands
 * them with the user's id to the anti-addiction manager. The checks run in order, so an empty name
 * is reported first and the ID field is checked only once a name is given. The dialog closes only
 * after a submit that passes both checks.
 */
package com.landeza.sdk.anti;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * Real-name form: name and 18-character ID number. Submit sends them with
 * AntiManager.verified and closes; the answer is handled by SDKGamesManager (operator 54), which
 * shows this dialog again on failure. Not cancelable, so the login cannot be left half done.
 */
public class RealNameAndPhoneDialog extends Dialog {
    private EditText etName;
    private EditText etIdentify;

    /**
     * @param mode always 1 at the only call site; not used
     */
    public RealNameAndPhoneDialog(final Activity activity, int mode, final UserInfoBean bean) {
        super(activity, ResourceUtil.getStyleId(activity, "dialog"));
        setContentView(ResourceUtil.getLayoutId(activity, "dialog_real_name"));
        setCancelable(false);

        etName = (EditText) findViewById(ResourceUtil.getId(activity, "et_name"));
        etIdentify = (EditText) findViewById(ResourceUtil.getId(activity, "et_identify"));
        findViewById(ResourceUtil.getId(activity, "bt_submit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = etName.getText().toString().trim();
                String idCard = etIdentify.getText().toString().trim();
                // For example, a name of "  " trims to empty and shows the name prompt, and the
                // form stays open.
                if (name.equals("")) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity, "input_your_name"), Toast.LENGTH_SHORT).show();
                } else if (idCard.equals("")) {
                    Toast.makeText(activity, ResourceUtil.getStringId(activity, "input_your_ID_card"), Toast.LENGTH_SHORT).show();
                } else {
                    // bean must be non-null here, because its user id is read on submit.
                    SDKGamesManager.getInstance().getAntiManager().verified(bean.getUserId(), name, idCard);
                    dismiss();
                }
            }
        });
    }
}
