/*
 * Runs the second step of password recovery: the user enters the verification code and a new
 * password twice. After local checks pass, it sends the MD5 of the password, the code, and the
 * userId and key from its arguments to resetPass. Like the first step, it registers as an SDK
 * listener for its own lifetime. When the response code is 200, onFinished builds a UserInfoBean
 * from the response and the RSA-encoded password, saves it to the shared-preference user list, and
 * posts a message. The handler then shows either a success dialog leading back to login or an
 * error toast.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.callbacK.IDispatcherCallback;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.encrypt.RSAUtils;
import com.landeza.sdk.utils.http.NetWorkUtils;
import com.landeza.sdk.utils.sharedprefer.SharedPreferUtil;
import com.landeza.sdk.utils.string.ResourceUtil;
import com.landeza.sdk.utils.userinfo.UserUtil;
import com.landeza.sdk.widget.AlertDialog;
import com.landeza.sdk.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 忘记密码 发送验证码后 进入的页面
 */
public class ForgetPwdVertifyDialog extends DialogFragment implements IDispatcherCallback{
    public static final String TAG = "ForgetPwdVertifyDialog";
    /**
     * Hosting activity, captured in onCreate and used for resources, toasts and dialogs.
     */
    private Activity instance;
    private CustomProgressDialog vPdDialog;
    private EditText vertifyCodeEt;
    private EditText pwdEt;
    private EditText rePwdEt;
    /**
     * Holds the last submitted password. onFinished reads it to RSA-encode the stored credential,
     * so it must be set before the response arrives.
     */
    private String mPassword;
    private int userId;
    private String key;
    /**
     * The fragment arguments, kept so userId and key can be read when the button is clicked.
     */
    private Bundle mBundle;


    /**
     * The bundle is expected to carry an int "userId" and a String "key", as put there by
     * ForgetPwdDialog.initBackDialog.
     */
    public static ForgetPwdVertifyDialog newInstance(Bundle bundle){
        final ForgetPwdVertifyDialog forgetPwdVertifyDialog = new ForgetPwdVertifyDialog();
        forgetPwdVertifyDialog.setArguments(bundle);
        return forgetPwdVertifyDialog;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_FRAME,
                ResourceUtil.getStyleId(instance = getActivity(), "dialog"));
        //  添加监听回调
        SDKGamesManager.addSDKListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKGamesManager.removeSDKListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(ResourceUtil.getLayoutId(instance, "zy_modify_vertify_activity"), container, false);
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {
        TextView titleTv = rootView.findViewById(ResourceUtil.getId(instance, "zy_tv_title"));
        titleTv.setText(getResources().getString(ResourceUtil.getStringId(instance, "ui_login_button_forget_password_account")));
        vertifyCodeEt = (EditText)rootView.findViewById(ResourceUtil.getId(instance,"zy_verfication_et"));
        pwdEt = (EditText) rootView.findViewById(ResourceUtil.getId(instance, "zy_bind_pwd_et"));
        rePwdEt = (EditText) rootView.findViewById(ResourceUtil.getId(instance,"zy_bind_pwd_again_et"));

        // Both back controls open the login dialog and dismiss this one, which abandons the reset.
        View vBack = rootView.findViewById(ResourceUtil.getId(instance,"zy_login_back"));
        vBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogManager.getInstance().showLoginDialog(instance);
                ForgetPwdVertifyDialog.this.dismiss();

            }
        });
        //返回登录按钮
        View backLogin = rootView.findViewById(ResourceUtil.getId(instance,"back_login"));
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().showLoginDialog(instance);
                ForgetPwdVertifyDialog.this.dismiss();

            }
        });

        mBundle=getArguments();

        Button nextBtn = rootView.findViewById(ResourceUtil.getId(instance, "zy_password_btn"));
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mPassword = pwdEt.getText().toString().trim();
                String rePwd = rePwdEt.getText().toString().trim();
                // A missing "userId" gives getInt's default of 0, and a missing "key" gives null.
                userId = mBundle.getInt("userId");
                key = mBundle.getString("key");
                // The checks run in order and the first failure shows a toast and stops: empty
                // password, length outside 6–20, empty confirmation, confirmation under 6, then
                // mismatch. For example, "abc12" fails the length check. A confirmation over 20
                // characters is caught by the mismatch check, because the password itself is at
                // most 20.
                if (mPassword.equals("")) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_003_password_empty"), Toast.LENGTH_SHORT).show();
                } else if (mPassword.length() < 6 || mPassword.length() > 20) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_005_password_length"), Toast.LENGTH_SHORT).show();
                } else if (rePwd.equals("")) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_003_password_empty"), Toast.LENGTH_SHORT).show();
                } else if (rePwd.length() < 6) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_005_password_length"), Toast.LENGTH_SHORT).show();
                } else if (!mPassword.equals(rePwd)) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_006_two_password_unlike"), Toast.LENGTH_SHORT).show();
                } else if (!NetWorkUtils.isNetworkConnect(instance)) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_net_not_connected"), Toast.LENGTH_SHORT).show();
                } else {
                    showMPdDialog();
                    // Only the MD5 digest of the password is sent, while the verification code is
                    // sent untrimmed as typed.
                    SDKGamesManager.getInstance().getUserManager().
                            resetPass(CryptogramUtil.encryptMD5(mPassword),vertifyCodeEt.getText().toString(),userId,key);
                }
            }
        });
        // Consuming the back key keeps the user in the flow unless a button is used.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;

            }
        });

    }

    @Override
    public void onFinished(int requestCode, String response) {
        try {
            JSONObject jsonObj = new JSONObject(response);
            // A fresh Message is filled in by both branches and then posted once after the
            // if/else.
            Message msg = new Message();
            if (jsonObj.getInt("code") == 200) {
                UserInfoBean userInfo = UserUtil.getUserInfo(instance, jsonObj, RSAUtils.rsaEncode(mPassword));
                // getUserInfo may return null, and only a non-null result is saved to the stored
                // user list.
                if (userInfo != null) {
                    SharedPreferUtil.setUserList(instance, userInfo);
                }

                // The request code goes in arg1 so the handler can tell request 44 apart from the
                // reset request.
                msg.arg1 = requestCode;
                msg.what = 0;
            } else {
                msg.arg1 = requestCode;
                msg.arg2 = jsonObj.getInt("code");
                msg.what = 1;
            }
            handler.sendMessage(msg);
        } catch (JSONException e) {
            e.printStackTrace();
            // When JSON parsing fails, an empty what-1 message is posted with arg1 0, which shows
            // the reset-failed toast and still hides the spinner.
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onFault(int requestCode, int errorCode) {
        // what 2 falls to the default branch and shows the network-not-connected toast.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The spinner is hidden before any branch runs, so every outcome clears the waiting
            // state.
            dismissMPdDialog();
            switch (msg.what) {
                case 0:
                    // A success for request 44 shows only a toast. Any other success opens the
                    // reset-success dialog, whose button returns to login.
                    if (msg.arg1 == 44) {
                        Toast.makeText(instance, instance.getString(
                                ResourceUtil.getStringId(instance, "hint_send_to_email_success")), Toast.LENGTH_LONG).show();
                    } else {
                        initBackDialog(getResources().getString(
                                        ResourceUtil.getStringId(instance, "hint_reset_pwd_success_ok")), getResources()
                                        .getString(ResourceUtil.getStringId(instance, "hint_reset_pwd_success")),
                                getResources().getString(ResourceUtil.getStringId(instance, "hint_com_login")));
                    }
                    break;
                case 1:
                    String message = "";
                    if (msg.arg1 == 44) {
                        // Code 105 maps to the account-not-found text and 106 to error_106. Other
                        // codes give an empty toast text.
                        if (msg.arg2 == 105) {

                            message = instance.getString(ResourceUtil.getStringId(instance, "error_105_account_inexistence"));
                        } else if (msg.arg2 == 106) {
                            message = instance.getString(ResourceUtil.getStringId(instance, "error_106"));
                        }
                        Toast.makeText(instance, message, Toast.LENGTH_LONG).show();

                    } else {
                        Toast.makeText(instance, instance.getString(ResourceUtil.getStringId(instance, "hint_reset_pwd_fail")), Toast.LENGTH_LONG).show();
                    }
                    break;

                default:
                    Toast.makeText(instance, instance.getString(ResourceUtil.getStringId(instance, "error_net_not_connected")), Toast.LENGTH_SHORT).show();
                    break;
            }

        }

    };


    /**
     * The spinner is created once and made non-cancelable. The key listener is set again on each
     * call and dismisses the spinner on back, and the isShowing check prevents a double show.
     */
    public void showMPdDialog() {
        if (vPdDialog == null) {

            vPdDialog = CustomProgressDialog.createDialog(instance);
            vPdDialog.setCancelable(false);
        }
        vPdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });
        if (!vPdDialog.isShowing())
            vPdDialog.show();

    }

    /**
     * Safe to call before any spinner exists, because of the null check.
     */
    public void dismissMPdDialog() {
        if (vPdDialog != null && vPdDialog.isShowing())
            vPdDialog.dismiss();
    }
    /**
     * The button opens the login dialog and dismisses this one, which ends the recovery flow.
     */
    private void initBackDialog(String title, String message, String button) {
        AlertDialog alertDialog = new AlertDialog(instance).builder();
        alertDialog.setTitle(title);
        alertDialog.setMsg(message);
        alertDialog.setPositiveButton(button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showLoginDialog(instance);
                ForgetPwdVertifyDialog.this.dismiss();
            }
        });
        alertDialog.show();
    }

}
