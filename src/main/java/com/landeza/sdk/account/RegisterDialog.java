/*
 * Shows the account-registration form as a frameless dialog and carries a registration from input
 * checks to the server reply. The register button checks the agreement box, the username, the
 * password and the confirmation, then shows a blocking progress dialog and sends the password's
 * MD5 to the user manager. The dialog subscribes to SDK results in onCreate and unsubscribes in
 * onDestroy. Replies arrive in onFinished or onFault, which store the new user on success and post
 * a message to handler, where the UI reacts. Other buttons swap this dialog for the
 * phone-register, agreement, privacy or login dialogs.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.taptap.sdk.TapLoginHelper;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.callbacK.IDispatcherCallback;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.Cache;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.encrypt.RSAUtils;
import com.landeza.sdk.utils.http.NetWorkUtils;
import com.landeza.sdk.utils.sharedprefer.SharedPreferUtil;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.string.ResourceUtil;
import com.landeza.sdk.utils.string.StringUtil;
import com.landeza.sdk.utils.userinfo.UserUtil;
import com.landeza.sdk.widget.CustomProgressDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterDialog extends DialogFragment implements IDispatcherCallback {
    public static final String TAG = "RegisterDialog";
    private Activity instance;
    private EditText vUserNameEt;
    private EditText vPasswordEt;
    private EditText vConfirmEt;
    private CustomProgressDialog vPdDialog;
    private CheckBox isShowAgreement;
    private TextView tvRegistTitle;
    /**
     * Mirrors the agreement checkbox; it starts false, so registration is refused until the user
     * taps the box to checked.
     */
    private boolean isAgreeAgreement;

    /**
     * The arguments Bundle is empty; the form reads nothing from it.
     */
    public static RegisterDialog newInstance() {
        RegisterDialog f = new RegisterDialog();
        Bundle bundle = new Bundle();
        f.setArguments(bundle);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once and used for every resource lookup, toast and dialog switch below.
        instance = getActivity();
        int style = DialogFragment.STYLE_NO_FRAME;
        int theme = ResourceUtil.getStyleId(instance, "dialog");
        setStyle(style, theme);
        // Makes onFinished and onFault receive register replies; it is paired with the removal in
        // onDestroy.
        SDKGamesManager.addSDKListener(RegisterDialog.this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKGamesManager.removeSDKListener(this);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout and all view ids are resolved by name at runtime through ResourceUtil.
        View view = inflater.inflate(ResourceUtil.getLayoutId(instance, "zy_register_activity"),
                container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        tvRegistTitle = (TextView) view.findViewById(ResourceUtil.getId(instance, "zy_tv_title"));
        tvRegistTitle.setText(instance.getString(ResourceUtil.getStringId(instance, "account_register")));
        Button button = (Button) view.findViewById(ResourceUtil.getId(instance, "btn_to_phoneNumber"));
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss avoids an exception if state was already saved; the
                // phone-register dialog then takes this one's place.
                dismissAllowingStateLoss();
                DialogManager.getInstance().showRegisterPhoneDialog(instance);
            }
        });
        // The phone-number route is hidden only when getIsAbroad returns exactly "true"; null,
        // empty or any other value keeps it.
        final String isAbroad = SDKGamesManager.getInstance().getIsAbroad();
        if (!TextUtils.isEmpty(isAbroad) && isAbroad.equals("true")) {
            button.setVisibility(View.GONE);
        }
        view.findViewById(ResourceUtil.getId(instance, "tv_regist_agreement")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().AgreementDialog(instance);
            }
        });
        view.findViewById(ResourceUtil.getId(instance, "tv_regist_yinsi_agreement")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().YinsiDialog(instance);
            }
        });
        view.findViewById(ResourceUtil.getId(instance, "zy_login_back")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                DialogManager.getInstance().showLoginDialog(instance);
                dismiss();
            }
        });

        view.findViewById(ResourceUtil.getId(instance, "back_login")).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissAllowingStateLoss();
                DialogManager.getInstance().showLoginDialog(instance);
                dismiss();
            }
        });

        isShowAgreement = (CheckBox) view.findViewById(ResourceUtil.getId(instance, "zy_user_show_agreement"));
        // A click listener, not a checked-change listener, so only user taps update
        // isAgreeAgreement; setting the box from code leaves the flag unchanged.
        isShowAgreement.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isShowAgreement.isChecked()) {
                    isAgreeAgreement = true;
                } else {
                    isAgreeAgreement = false;
                }
            }
        });
        vUserNameEt = (EditText) view.findViewById(ResourceUtil.getId(instance, "zy_register_username_et"));
        vPasswordEt = (EditText) view.findViewById(ResourceUtil.getId(instance, "zy_register_password_et"));
        vConfirmEt = (EditText) view.findViewById(ResourceUtil.getId(instance, "zy_register_password_et_again"));
        // Password input types switch EditText to a monospace face; DEFAULT keeps these fields in
        // the same font as the username.
        vPasswordEt.setTypeface(Typeface.DEFAULT);
        vConfirmEt.setTypeface(Typeface.DEFAULT);
        Button vRegisterBtn = (Button) view.findViewById(ResourceUtil.getId(instance, "zy_register_btn"));
        vRegisterBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAgreeAgreement) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "please_agree_agreement"), Toast.LENGTH_SHORT).show();
                } else {
                    // The click is recorded before validation, so attempts that fail the checks
                    // below are counted too.
                    SDKGamesManager.getInstance().getDataAnalysis().onClickRegister(instance);
                    String uName = vUserNameEt.getText().toString().trim();
                    String pw = vPasswordEt.getText().toString().trim();
                    String cf = vConfirmEt.getText().toString().trim();
                    if (!isAgreeAgreement) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "please_agree_agreement"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Each check shows one toast and returns at the first failure. The username
                    // must be 4 to 50 characters after trimming, so "abc" fails. It must also pass
                    // accountFormat, which shares the length message.
                    if (uName.equals("")) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "ui_bind_account_input_account"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (uName.length() > 50 || uName.length() < 4) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_004_account_length"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!StringUtil.accountFormat(uName)) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_004_account_length"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Lengths are measured after trim, so "  abc123  " counts as 6 characters and
                    // passes.
                    if (pw.equals("")) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_003_password_empty"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (pw.length() < 6 || pw.length() > 20) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_005_password_length"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // The confirmation only gets a minimum-length check; it must then equal pw,
                    // which also applies the 20-character cap.
                    if (cf.equals("")) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_003_password_empty"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (cf.length() < 6) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_005_password_length"), Toast.LENGTH_SHORT).show();
                        return;
                    } else if (!pw.equals(cf)) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_006_two_password_unlike"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!NetWorkUtils.isNetworkConnect(instance)) {//如果网络没连接
                        Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_net_not_connected"), Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // accountType is 1 when the username matches emailFormat and 0 otherwise;
                        // for example, a name in email form sends 1.
                        int accountType = 0;
                        if (StringUtil.emailFormat(uName)) {
                            accountType = 1;
                        }
                        // The spinner stays up until onFinished, onFault or handler dismisses it.
                        showMPdDialog();
                        // Only the MD5 digest goes to register; the plain text stays in the field,
                        // and onFinished reads it again.
                        String newPwdMD5 = CryptogramUtil.encryptMD5(pw);
                        SDKGamesManager.getInstance().getUserManager().register(0, uName, newPwdMD5, accountType, "", "", null);
                    }
                }
            }
        });

        // Back is consumed without action, so the dialog closes only through its buttons or a
        // successful registration.
        this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true; // 截获返回键，则无作为
                } else {
                    return false; // 返回false则会继续传递，类似onKeyDown的返回值
                }
            }
        });
    }

    /**
     * Creates the progress dialog once and reuses it. It is not cancelable, yet its key listener
     * dismisses it on back, so the user can hide the spinner while the request is still running.
     */
    public void showMPdDialog() {
        if (vPdDialog == null) {
            vPdDialog = CustomProgressDialog.createDialog(instance);
            vPdDialog.setCancelable(false);
        }
        vPdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        if (!vPdDialog.isShowing()) {
            vPdDialog.show();
        }
    }

    /**
     * Safe to call repeatedly; onFinished and handler both call it for the same reply.
     */
    public void dismissMPdDialog() {
        if (vPdDialog != null && vPdDialog.isShowing()) {
            vPdDialog.dismiss();
        }
    }

    /**
     * Built without an explicit Looper, so it is bound to the thread that constructs the dialog,
     * and handleMessage runs there. This lets callbacks arriving on other threads update views.
     * what 0 means success, 1 carries a server code in arg1, and 2 carries a network status in
     * arg1.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            dismissMPdDialog();
            switch (msg.what) {
                case 0:
                    dismiss();
                    // onFinished has already stored this bean when it handled a type-0 reply.
                    UserInfoBean bean = SDKGamesManager.getInstance().getUserManager().getUserBean();
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "ui_register_success"), Toast.LENGTH_SHORT).show();
                    SDKGamesManager.getInstance().getAntiManager().getLoginTime(bean.getUserId());
                    break;
                case 1:
                    // ToastHint turns the server's error code into the user-facing message.
                    StringUtil.ToastHint(msg.arg1, instance);
                    break;
                case 2:
                    Toast.makeText(instance, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    @Override
    public void onFinished(int type, String result) {
        // Parses result as JSON. Unparseable text or a missing or non-integer "code" lands in the
        // catch, which only prints the trace, so the form stays open with the spinner gone.
        dismissMPdDialog();
        try {
            JSONObject obj = new JSONObject(result);
            int code = obj.getInt("code");
            LogUtil.d(TAG, "jsonObj ::::::: " + obj);
            // Only code 200 counts as success; the game bar is marked logged in before the user
            // data is stored.
            if (code == 200) {
                SDKGamesManager.getInstance().getGameBarManager().setLogin(true);
                Message message = new Message();
                message.what = 0;
                if (type == 0) {
                    // For type 0 the new account is stored. TapLoginHelper is logged out first,
                    // then the success is recorded. The bean is built with an RSA-encrypted copy
                    // of the confirmation text, which validation made equal to the password.
                    TapLoginHelper.logout();
                    SDKGamesManager.getInstance().getDataAnalysis().onRegisterSuccess(instance);
                    //通过RSA加密密码
                    String password = vConfirmEt.getText().toString().trim();
                    String rsaPwd = RSAUtils.rsaEncode(password);
                    UserInfoBean bean = UserUtil.getUserInfo(instance, obj, rsaPwd);
                    // When getUserInfo yields null, no message is posted, so handler's success
                    // branch does not run for this reply.
                    if (bean == null) {
                        return;
                    } else {
                        SDKGamesManager.getInstance().getUserManager().setUserBean(bean);
                        String email = bean.getEmail();
                        // An empty email means the account was registered without one, so the game
                        // bar is flagged for an update.
                        if (email.equals("")) {
                            SDKGamesManager.getInstance().getGameBarManager().setUpdate(true);
                        } else {
                            SDKGamesManager.getInstance().getGameBarManager().setUpdate(false);
                        }
                        // Stores the registration time as epoch milliseconds under "loginDate".
                        Cache.getInstance(instance).put("loginDate", new Date().getTime());
                        SharedPreferUtil.setUserList(instance, bean);
                    }
                }
                // Posted for every 200 reply; for types other than 0 nothing is stored, and
                // handler reads whatever bean the user manager already holds.
                handler.sendMessage(message);
            } else {
                SDKGamesManager.getInstance().getDataAnalysis().onRegisterFail(instance);
                Message message = new Message();
                message.what = 1;
                // The server's code travels in arg1 so handler can show the matching hint.
                message.arg1 = code;
                handler.sendMessage(message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int type, int statusCode) {
        // Network failures also go through handler, so the toast and the spinner dismissal happen
        // on the handler's thread.
        Message message = new Message();
        message.what = 2;
        message.arg1 = statusCode;
        handler.sendMessage(message);
    }


}
