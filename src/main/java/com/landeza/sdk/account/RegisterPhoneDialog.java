/*
 * Collects a phone number, an SMS code, a password typed twice and agreement consent, then asks
 * the user manager either to send a code or to verify and register. Replies come back through
 * onFinished and onFault. These parse the JSON, store the user and login state on success, then
 * post a Message to the handler, which shows the toasts, runs the countdown and dismisses the
 * dialog. Requests are told apart by event 34 (send code) and 35 (verify); success messages carry
 * 36 or 37 in arg1, failures carry the request event in arg2. The dialog is added as an SDK
 * listener in onCreate and removed in onDestroy.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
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
import com.landeza.sdk.utils.sharedprefer.SharedPreferUtil;
import com.landeza.sdk.utils.string.ResourceUtil;
import com.landeza.sdk.utils.userinfo.UserUtil;
import com.landeza.sdk.widget.CustomProgressDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPhoneDialog extends DialogFragment implements IDispatcherCallback {
    public static final String TAG = "RegisterPhoneDialog";

    private Activity instance;

    private Button btn_getVerificationCode;//获取验证码
    private EditText et_phoneNumber;
    private Button btn_verifyAndLogin;
    private EditText et_verificationCode;
    private EditText edit_real_name;
    private EditText edit_identify;
    private EditText edit_password;
    private EditText edit_password_again;
    /**
     * Kept as a field because onFinished needs the plain password to RSA-encode it for the stored
     * user after the server replies; it is overwritten on every verify click.
     */
    private String mPassword;
    private CheckBox isShowAgreement;


    /**
     * 是否同意用户协议
     */
    private boolean isAgreeAgreement;

    private CustomProgressDialog vPdDialog;

    /**
     * Set only in onFinished on a successful event 35 and read by the handler's success branch; if
     * it is still null there, the dialog stays open and nothing is reported.
     */
    private UserInfoBean user;


    //定义处理事务
    Handler handler = new Handler() {
        // what 0 is a success, 1 is a server-side error code and 2 is a transport fault from
        // onFault; any other value only closes the progress dialog.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Runs for every message, including send-code results where no progress dialog was
            // shown; dismissMPdDialog then does nothing because it checks isShowing.
            dismissMPdDialog();
            switch (msg.what) {
                case 0:

                    // arg1 36 means the code was sent, so the countdown starts, which keeps the
                    // send button unclickable for the next 60 seconds.
                    if (msg.arg1 == 36) {

                        Toast.makeText(instance, "\u9a8c\u8bc1\u7801\u5df2\u53d1\u9001\u81f3\u60a8\u7684\u624b\u673a\uff0c\u8bf7\u6ce8\u610f\u67e5\u6536", Toast.LENGTH_SHORT).show();

                        timer.start();//60秒倒计时
                    } else if (msg.arg1 == 37) {

                        if (user == null) {
                            return;
                        }

                        user.getToken();

                        // Registration analytics are reported first, then anti-addiction timing
                        // starts for the user id, and only then is the dialog dismissed.
                        SDKGamesManager.getInstance().getDataAnalysis().onRegisterSuccess(instance);

                        //启动防沉迷模块
                        SDKGamesManager.getInstance().getAntiManager().getLoginTime(user.getUserId());

                        Toast.makeText(instance, "\u6ce8\u518c\u6210\u529f", Toast.LENGTH_LONG).show();

                        dismiss();

                    }
                    break;
                case 1:
                    // For what 1, obj is always the parsed reply from onFinished; if it has no
                    // error_msg, the exception is caught, error_msg stays empty and the fixed
                    // fallback toast for that request is shown.
                    JSONObject json = (JSONObject) msg.obj;
                    String error_msg = "";
                    try {
                        error_msg = json.getString("error_msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // arg2 tells which request failed, 34 for sending the code and 35 for
                    // verify-and-register, so each gets its own fallback text.
                    if (msg.arg2 == 34) {
                        if (!TextUtils.isEmpty(error_msg)) {
                            Toast.makeText(instance, error_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(instance, "\u53d1\u9001\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                        }
                    } else if (msg.arg2 == 35) {
                        if (!TextUtils.isEmpty(error_msg)) {
                            Toast.makeText(instance, error_msg, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(instance, "\u9a8c\u8bc1\u767b\u5f55\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(instance, "\u7f51\u7edc\u5f02\u5e38\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8fde\u63a5\u72b6\u6001", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    /**
     * Created in initView and cancelled in onDestroy.
     */
    private TimeCount timer;

    /**
     * Arguments are an empty Bundle; the dialog takes no parameters.
     */
    public static RegisterPhoneDialog newInstance() {
        RegisterPhoneDialog dialogFragment = new RegisterPhoneDialog();
        Bundle bundle = new Bundle();
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Captured once; every toast, resource lookup and dialog opened from here uses this
        // Activity.
        instance = getActivity();
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(instance, "dialog"));
        SDKGamesManager.addSDKListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        SDKGamesManager.removeSDKListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(instance, "zy_register_by_phone_number"), container, false);
        initView(view);

        return view;
    }

    private void initView(View view) {

        // 60000 ms in total with a tick every 1000 ms, so the send button counts down in whole
        // seconds for one minute.
        timer = new TimeCount(60000, 1000);

        TextView tvTitle = view.findViewById(ResourceUtil.getId(instance, "zy_tv_title"));
        tvTitle.setText(instance.getString(ResourceUtil.getStringId(instance, "phoneNumber_register")));
        btn_getVerificationCode = (Button) view.findViewById(ResourceUtil.getId(instance, "btn_verification_code"));
        et_phoneNumber = (EditText) view.findViewById(ResourceUtil.getId(instance, "et_phone_number"));
        btn_verifyAndLogin = (Button) view.findViewById(ResourceUtil.getId(instance, "btn_verify_and_login"));
        et_verificationCode = (EditText) view.findViewById(ResourceUtil.getId(instance, "et_verification_code"));
        edit_real_name = view.findViewById(ResourceUtil.getId(instance, "edit_real_name"));
        edit_identify = view.findViewById(ResourceUtil.getId(instance, "edit_identify"));
        edit_password = view.findViewById(ResourceUtil.getId(instance, "et_password"));
        edit_password_again = view.findViewById(ResourceUtil.getId(instance, "et_password_again"));
        isShowAgreement = view.findViewById(ResourceUtil.getId(instance, "zy_user_show_agreement"));

        View goback = view.findViewById(ResourceUtil.getId(instance, "zy_login_back"));
        goback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reopens the login dialog before dismissing this one; the back_login button below
                // does the same.
                DialogManager.getInstance().showLoginDialog(instance);
                dismiss();
            }
        });

        View back_login = view.findViewById(ResourceUtil.getId(instance, "back_login"));
        back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().showLoginDialog(instance);
                dismiss();
            }
        });

        //用户协议
        View tv_regist_agreement = view.findViewById(ResourceUtil.getId(instance, "tv_regist_agreement"));
        tv_regist_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().AgreementDialog(instance);
            }
        });

        //隐私政策
        View tv_regist_yinsi_agreement = view.findViewById(ResourceUtil.getId(instance, "tv_regist_yinsi_agreement"));
        tv_regist_yinsi_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().YinsiDialog(instance);
            }
        });

        //获取手机验证码
        btn_getVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNumber = et_phoneNumber.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber)) {
                    Toast.makeText(instance, "\u8bf7\u5148\u8f93\u5165\u60a8\u7684\u624b\u673a\u53f7", Toast.LENGTH_SHORT).show();
                    return;
                }

                // The only format rule is exactly 11 characters after trimming: a 10- or
                // 12-character entry gets a toast and no request is made.
                if (phoneNumber.length() != 11) {
                    Toast.makeText(instance, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u624b\u673a\u53f7\u7801", Toast.LENGTH_SHORT).show();
                    return;
                }


                // No progress dialog is shown for this request; the result arrives as event 34 in
                // onFinished.
                SDKGamesManager.getInstance().getUserManager().getPhoneVerificationCode(phoneNumber);
            }
        });

        isShowAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirrors the checkbox state on each click; the flag starts false, so the box must
                // be ticked at least once before verifying.
                if (isShowAgreement.isChecked()) {
                    isAgreeAgreement = true;
                } else {
                    isAgreeAgreement = false;
                }
            }
        });

        //验证并登录
        btn_verifyAndLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Consent is checked before any field is read, so an unticked box blocks every
                // other validation message.
                if (isAgreeAgreement == false) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "please_agree_agreement"), Toast.LENGTH_SHORT).show();
                    return;
                }
                String phoneNumber = et_phoneNumber.getText().toString().trim();
                String verificationCode = et_verificationCode.getText().toString().trim();
                String realName = edit_real_name.getText().toString().trim();
                String identify = edit_identify.getText().toString().trim();
                // Assigned before validation, so it holds the last typed value even when a check
                // below rejects it.
                mPassword = edit_password.getText().toString().trim();
                String rePassword = edit_password_again.getText().toString().trim();

                if (TextUtils.isEmpty(phoneNumber) || TextUtils.isEmpty(verificationCode)) {
                    Toast.makeText(instance, "\u624b\u673a\u53f7\u6216\u9a8c\u8bc1\u7801\u4e0d\u80fd\u4e3a\u7a7a", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(mPassword) || TextUtils.isEmpty(rePassword)) {

                    Toast.makeText(instance, "\u5bc6\u7801\u8f93\u5165\u4e0d\u80fd\u4e3a\u7a7a\uff01", Toast.LENGTH_SHORT).show();
                    return;

                } else {

                    if (!mPassword.equals(rePassword)) {

                        Toast.makeText(instance, "\u91cd\u590d\u5bc6\u7801\u9519\u8bef\uff01", Toast.LENGTH_SHORT).show();
                        return;

                    }

                    // Length must be 6 to 20 inclusive: 5 characters are rejected, 6 and 20 are
                    // accepted.
                    if (mPassword.length() < 6 || mPassword.length() > 20) {
                        Toast.makeText(instance, "\u5bc6\u7801\u957f\u5ea6\u5e94\u57286~20\u4e4b\u95f4\uff01", Toast.LENGTH_SHORT).show();
                        return;
                    }

                }

                // Shown only once all checks pass; the handler closes it when any reply or fault
                // arrives.
                showMPdDialog();
                // The server receives the MD5 hash of the password, while the plain text stays in
                // mPassword for onFinished.
                SDKGamesManager.getInstance().getUserManager().verifyAndLogin(phoneNumber, verificationCode, CryptogramUtil.encryptMD5(mPassword));

            }
        });

        // Returning true for the back key consumes it, so the dialog can only be left through the
        // two back views or a successful registration.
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

    /**
     * Turns a dispatcher reply into a handler message; a "code" of 200 means success, and all UI
     * work is left to the handler.
     */
    @Override
    public void onFinished(int event, String result) {
        try {
            // If the reply is not JSON or has no integer "code", the exception is caught at the
            // end and no message is sent, so the progress dialog stays open.
            JSONObject json = new JSONObject(result);

            Message msg = new Message();
            int errorCode = json.getInt("code");

            if (event == 35) {//验证并登录回调
                // Called for every verify reply, whether it succeeded or failed.
                TapLoginHelper.logout();
                if (errorCode == 200) {

                    // Records the current time in milliseconds under "loginDate" before the user
                    // is built.
                    Cache.getInstance(instance).put("loginDate", new Date().getTime());
                    // The stored user is built from the reply plus the RSA-encoded plain password;
                    // if this yields null, the method returns and no message reaches the handler.
                    user = UserUtil.getUserInfo(instance, json, RSAUtils.rsaEncode(mPassword));

                    if (user == null) {
                        return;
                    }
                    SharedPreferUtil.setUserList(instance, user);

                    //游戏pad控件
                    SDKGamesManager.getInstance().getGameBarManager().setLogin(true);

                    // User type 0 marks the game bar as a visitor; every other type clears that
                    // flag.
                    if (user.getUserType() == 0) {

                        SDKGamesManager.getInstance().getGameBarManager().setVistor(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().setVistor(false);
                    }

                    SDKGamesManager.getInstance().getUserManager().setUserBean(user);

                    msg.what = 0;
                    msg.arg1 = 37;
                    msg.obj = json;

                } else {
                    msg.what = 1;
                    // Failures carry the server code in arg1 and the request event in arg2.
                    msg.arg1 = errorCode;
                    msg.arg2 = 35;
                    msg.obj = json;
                }

                handler.sendMessage(msg);

            } else if (event == 34) {

                // Logs the server message for send-code replies; if the reply has no error_msg,
                // getString throws and no message is sent.
                Log.e(TAG, json.getString("error_msg"));

                if (errorCode == 200) {
                    msg.what = 0;
                    msg.arg1 = 36;
                    msg.obj = json;
                } else {
                    msg.what = 1;
                    msg.arg1 = errorCode;
                    msg.arg2 = 34;
                    msg.obj = json;
                }
                handler.sendMessage(msg);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int event, int error) {
        // The event and error values are ignored; every fault produces the same network toast.
        Message msg = new Message();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    /**
     * 加载进度条
     */
    public void showMPdDialog() {
        // Created once and reused, so it is not cancelable by touch outside or by the default
        // cancel path.
        if (vPdDialog == null) {
            vPdDialog = CustomProgressDialog.createDialog(instance);
            vPdDialog.setCancelable(false);
        }

        // A new key listener is set on each call; the back key still dismisses the progress dialog
        // even though it is not cancelable.
        vPdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (KeyEvent.KEYCODE_BACK == keyCode) {
                    dialog.dismiss();
                }
                return false;
            }
        });

        // Repeated calls while it is visible do not show it a second time.
        if (!vPdDialog.isShowing()) {
            vPdDialog.show();
        }
    }

    public void dismissMPdDialog() {
        // Also covers the case where the progress dialog was never created.
        if (vPdDialog != null && vPdDialog.isShowing()) {
            vPdDialog.dismiss();
        }
    }

    /* 定义一个倒计时的内部类 */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {// 计时完毕时触发
            // Restores the label and makes the button clickable again after the full minute.
            btn_getVerificationCode.setText(ResourceUtil.getStringId(instance, "get_verification_code"));
            btn_getVerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {// 计时过程显示
            // Called on each tick; 42500 ms left shows as 42 plus the suffix, because integer
            // division drops the remainder.
            btn_getVerificationCode.setClickable(false);
            btn_getVerificationCode.setText(millisUntilFinished / 1000 + "\u79d2");
        }
    }

}
