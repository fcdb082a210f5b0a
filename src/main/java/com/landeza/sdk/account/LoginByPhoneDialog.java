/*
 * Presents a dialog for signing in with a phone number and an SMS verification code. It also
 * offers a one-tap device guest login, a Tap login button on one configured channel, and links to
 * account login and phone registration. Button handlers check the input and start requests through
 * the SDK's user manager. Results come back to onFinished or onFault, because the fragment
 * registers itself as an SDK listener in onCreate and removes itself in onDestroy. Those callbacks
 * update the shared login state and post Messages to the handler, which shows toasts and dismisses
 * the fragment. The fields userInfoBean and mPassword carry state between the click handlers, the
 * callbacks and the handler.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taptap.sdk.TapLoginHelper;
import com.landeza.sdk.api.TapLoginManager;
import com.landeza.sdk.api.ZGamesSDKApi;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.callbacK.IDispatcherCallback;
import com.landeza.sdk.callbacK.LogoutCallBack;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.Cache;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.RandomUtil;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.encrypt.RSAUtils;
import com.landeza.sdk.utils.http.NetWorkUtils;
import com.landeza.sdk.utils.permission.PermissionUtil;
import com.landeza.sdk.utils.sharedprefer.SharedPreferUtil;
import com.landeza.sdk.utils.string.ResourceUtil;
import com.landeza.sdk.utils.string.StringUtil;
import com.landeza.sdk.utils.userinfo.UserUtil;
import com.landeza.sdk.widget.AlertDialog;
import com.landeza.sdk.widget.CustomProgressDialog;
import com.landeza.sdk.widget.FlippingLoadingDialog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements IDispatcherCallback so SDKGamesManager can deliver every request result here while
 * the fragment is registered. Results arrive no matter which button started them, so onFinished
 * chooses its handling by requestType alone.
 */
public class LoginByPhoneDialog extends DialogFragment implements
        IDispatcherCallback {
    private static final String TAG = LoginByPhoneDialog.class.getName();
    /**
     * Host activity, captured in onCreate. Every resource lookup, toast and dialog uses it, so it
     * is null until onCreate runs; onCreateView relies on the fragment lifecycle calling onCreate
     * first.
     */
    private Activity instance;
    /**
     * Last user parsed from a response in onFinished. The handler reads it when the delayed
     * success message arrives and stops early if it is null.
     */
    private UserInfoBean userInfoBean;
    /**
     * Plain password used by quick login, either freshly generated or decoded from the stored
     * record. The default branch of onFinished RSA-encodes it into the saved user, so it must be
     * set before that response arrives.
     */
    private String mPassword;
    private EditText vLoginUserNameEt;
    private EditText vLoginPasswordEt;
    private Button btn_getVerificationCode;
    /**
     * Created in initView and cancelled in onDestroy, so no tick can touch the button after the
     * fragment is gone.
     */
    private TimeCount timer;
    private CheckBox isShowAgreement;
    /**
     * Mirrors the agreement checkbox and starts false, so code login and the Tap button stay
     * blocked until the user ticks it.
     */
    private boolean isAgreeAgreement;
    private RelativeLayout zy_quikly_login;
    private CustomProgressDialog vPdDialog;
    /**
     * Created lazily on the first showLoadingDialog call and reused afterwards, so only one
     * loading dialog ever exists per fragment.
     */
    private FlippingLoadingDialog mLoadingDialog;

    /**
     * The arguments Bundle is empty, and no arguments are read anywhere in the class.
     */
    public static LoginByPhoneDialog newInstance() {
        LoginByPhoneDialog dialog = new LoginByPhoneDialog();
        Bundle args = new Bundle();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is looked up by name through ResourceUtil, which needs instance to be already
        // set.
        View loginView = inflater.inflate(ResourceUtil.getLayoutId(instance,
                "zy_login_by_phone"), container, false);
        initView(loginView);
        return loginView;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = getActivity();
        int style = ResourceUtil.getStyleId(instance, "dialog");
        // STYLE_NO_FRAME with the "dialog" style resource lets the inflated layout draw its own
        // frame.
        setStyle(DialogFragment.STYLE_NO_FRAME, style);
        // From here on, user-manager results reach onFinished and onFault; the matching removal is
        // in onDestroy.
        SDKGamesManager.addSDKListener(this);
        TapLoginHelper.registerLoginCallback(loginCallback);
        SDKGamesManager.getInstance().getDataAnalysis().onOpenLogin(instance);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        timer.cancel();
        SDKGamesManager.removeSDKListener(this);
    }

    private void initView(View view) {
        // 60000 ms in total with 1000 ms ticks: the first label reads about 60秒 and drops by one
        // each second until onFinish restores the button.
        timer = new TimeCount(60000, 1000);
        TextView title = (TextView) view.findViewById(ResourceUtil.getId(
                instance, "zy_tv_title"));
        title.setText(instance.getString(ResourceUtil.getStringId(instance,
                "ui_login_phone")));
        isShowAgreement = (CheckBox) view.findViewById(ResourceUtil.getId(
                instance, "zy_user_show_agreement"));
        String channel = SDKGamesManager.getInstance().getPropertiesBean().getTapChannel();
        RelativeLayout rl = view.findViewById(ResourceUtil.getId(
                instance, "tap_btn"));
        // The Tap button is wired only when the configured Tap channel equals this exact string;
        // on any other channel it is hidden.
        if(channel.equals("900008475")){
            rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tap login is refused with a toast until the agreement checkbox is ticked.
                    if (!isAgreeAgreement) {
                        Toast.makeText(
                                instance,
                                ResourceUtil.getStringId(instance, "please_agree_agreement"),
                                Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        TapLoginManager.getInstance().taptapLoginOnly(instance);
                    }
                }
            });
        }else {
            rl.setVisibility(View.GONE);
        }

        zy_quikly_login = (RelativeLayout) view.findViewById(ResourceUtil.getId(
                instance, "zy_quikly_login"));
        zy_quikly_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network connection the tap ends here, before any permission or
                // database work starts.
                if (!NetWorkUtils.isNetworkConnect(instance)) {
                    Toast.makeText(
                            instance,
                            ResourceUtil.getStringId(instance,
                                    "error_net_not_connected"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                boolean hasPermission = true;
                // A null DB helper is treated as missing permissions: PermissionUtil.init is
                // called and this tap does nothing more, so the user must tap again once the
                // helper exists.
                if (SDKGamesManager.getInstance().getDbHelper() == null) {
                    PermissionUtil.init(instance);
                    hasPermission = false;
                }
                if (hasPermission) {
                    // The loading dialog is shown first and the work is posted 100 ms later on the
                    // same handler, so the dialog can draw before the database query runs.
                    showLoadingDialog(getResources().getString(ResourceUtil.getStringId(instance, "zy_account_autologin_now_logining")));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            final String deviceId = DeviceUtil.getDeviceId(instance);
                            if (SDKGamesManager.getInstance().getDbHelper() != null) {
                                // The remembered device account is looked up by the MD5 of
                                // StringUtil.PRE_PWD joined with the device id, giving one stored
                                // record per device.
                                UserInfoBean userInfoBean = SDKGamesManager.getInstance().getDbHelper().query(CryptogramUtil.encryptMD5(StringUtil.PRE_PWD + deviceId));
                                // With no record, or with a record missing its name or password, a
                                // new guest account is registered using a password from
                                // RandomUtil.genRandomNum(8); the password is kept in mPassword so
                                // onFinished can store it.
                                if (userInfoBean == null || TextUtils.isEmpty(userInfoBean.getUserName()) || TextUtils.isEmpty(userInfoBean.getUserPassword())) {
                                    //游客登录
                                    mPassword = RandomUtil.genRandomNum(8);
                                    SDKGamesManager.getInstance().getUserManager().register(2,
                                            "", CryptogramUtil.encryptMD5(mPassword), 0, "", "", null);
                                    SDKGamesManager.getInstance().getDataAnalysis().onFastRegister(instance);
                                } else {
                                    // The stored password is RSA-decoded and then sent as MD5,
                                    // just as on registration, so the server always receives the
                                    // MD5 of the plain password.
                                    mPassword = RSAUtils.rsaDecode(userInfoBean.getUserPassword());
                                    SDKGamesManager.getInstance().getUserManager()
                                            .login(userInfoBean.getUserName(), CryptogramUtil.encryptMD5(mPassword), 0);
                                }
                            }
                        }
                    }, 100);
                }

            }
        });
        vLoginUserNameEt = (EditText) view.findViewById(ResourceUtil.getId(
                instance, "zy_login_username_et"));
        vLoginPasswordEt = (EditText) view.findViewById(ResourceUtil.getId(
                instance, "zy_login_password_et"));

        Button btn_phone_regist = view.findViewById(ResourceUtil.getId(
                instance, "btn_phone_regist"));
        btn_phone_regist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss avoids an IllegalStateException if the activity state
                // has already been saved when the user moves to registration.
                dismissAllowingStateLoss();
                DialogManager.getInstance().showRegisterPhoneDialog(instance);

            }
        });

        View btn_account_login = view.findViewById(ResourceUtil.getId(
                instance, "btn_account_login"));
        btn_account_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the account login dialog first and then closes this one.
                DialogManager.getInstance().showLoginDialog(instance);
                dismiss();

            }
        });


        vLoginUserNameEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Any edit to the phone number clears the code field, so a code cannot be
                // submitted against a number it was not sent to.
                vLoginPasswordEt.setText("");
            }

        });

        vLoginPasswordEt.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    String username = vLoginUserNameEt.getText().toString()
                            .trim();

                }
                return false;
            }
        });
        isShowAgreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Keeps isAgreeAgreement in step with the checkbox on every click.
                if (isShowAgreement.isChecked()) {
                    isAgreeAgreement = true;
                } else {
                    isAgreeAgreement = false;
                }
            }
        });

        view.findViewById(ResourceUtil.getId(instance, "zy_login_back")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reports a cancelled login to the game's callback before closing the
                        // dialog.
                        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginCancel();
                        dismiss();
                    }
                });
        // back_login is hidden, so the listener set below only runs if the view is made visible
        // again.
        view.findViewById(ResourceUtil.getId(instance, "back_login")).setVisibility(View.GONE);
        view.findViewById(ResourceUtil.getId(instance, "back_login")).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginCancel();
                        dismiss();
                    }
                });
        Button btn_login = (Button) view.findViewById(ResourceUtil.getId(
                instance, "zy_login_btn"));
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The checks run in order: agreement, then both fields non-empty, then a phone
                // length of exactly 11. For example "12345678901" passes, while "1234567" shows
                // the phone error. Only the length is checked, not whether the characters are
                // digits.
                if (!isAgreeAgreement) {
                    Toast.makeText(
                            instance,
                            ResourceUtil.getStringId(instance, "please_agree_agreement"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                String username = vLoginUserNameEt.getText().toString().trim();
                String password = vLoginPasswordEt.getText().toString().trim();
                if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
                    Toast.makeText(
                            instance,
                            instance.getString(ResourceUtil.getStringId(instance, "ui_input_nothing_err")),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (username.length() != 11) {
                        Toast.makeText(
                                instance,
                                instance.getString(ResourceUtil.getStringId(instance,
                                        "ui_input_phone_err")), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        //登录
                        showLoadingDialog(getResources().getString(ResourceUtil.getStringId(instance, "zy_account_autologin_now_logining")));
                        // The loading dialog stays up until onFinished or the handler dismisses
                        // it.
                        SDKGamesManager.getInstance().getUserManager().phoneVerificationCodeLogin(username, password);

                    }
                }
            }
        });
        btn_getVerificationCode = (Button) view.findViewById(ResourceUtil.getId(
                instance, "btn_verification_code"));
        btn_getVerificationCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String username = vLoginUserNameEt.getText().toString().trim();
                if (TextUtils.isEmpty(username)) {
                    Toast.makeText(
                            instance,
                            instance.getString(ResourceUtil.getStringId(instance, "input_your_phone_number")),
                            Toast.LENGTH_SHORT).show();
                } else {
                    if (username.length() != 11) {
                        Toast.makeText(
                                instance,
                                instance.getString(ResourceUtil.getStringId(instance,
                                        "ui_input_phone_err")), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        // The timer starts as soon as the request is sent, without waiting for the
                        // response, so the button is locked for 60 s even if sending fails.
                        SDKGamesManager.getInstance().getUserManager().getPhoneVerification(username);
                        timer.start();
                    }
                }


            }
        });

        view.findViewById(ResourceUtil.getId(instance, "tv_regist_agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the user agreement dialog through DialogManager.
                DialogManager.getInstance().AgreementDialog(instance);
            }
        });

        view.findViewById(ResourceUtil.getId(instance, "tv_regist_yinsi_agreement")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tv_regist_yinsi_agreement link opens DialogManager.YinsiDialog.
                DialogManager.getInstance().YinsiDialog(instance);
            }
        });

        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Only ACTION_UP is handled, so one press opens one confirmation. Returning true
                // consumes the key, so the back key never simply closes this dialog.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    final AlertDialog aDialog = new AlertDialog(instance).builder();
                    aDialog.setTitle("提示");
                    aDialog.setMsg("         您确定退出游戏?       ");
                    aDialog.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
                    aDialog.setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // On confirm, the login is reported as cancelled, the SDK logs out
                            // with an empty callback, and the host activity is finished, which
                            // closes the game screen.
                            SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginCancel();
                            ZGamesSDKApi.logout(new LogoutCallBack() {
                                @Override
                                public void closePrograme() {
                                }
                            });
                            instance.finish();
                        }
                    });
                    aDialog.show();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onFinished(int requestType, String jsonResult) {
        // The loading dialog is hidden before parsing, so it closes even when the JSON is
        // malformed.
        dismissLoadingDialog();
        Message msg = new Message();
        try {
            JSONObject jObj = new JSONObject(jsonResult);
            // A missing "code" throws JSONException; the catch below only prints it, so no message
            // is posted and no toast is shown.
            int code = jObj.getInt("code");
            if (requestType == 49) {
                // For requestType 49, the Tap session is logged out whatever the response code.
                TapLoginHelper.logout();
                if (code == 200) {
                    // A parse result of null ends handling silently, leaving the dialog open with
                    // no toast.
                    userInfoBean = UserUtil.getUserInfo(instance, jObj);
                    if (userInfoBean == null)
                        return;
                    Cache cache = Cache.getInstance(instance);
                    // Stores the login time in milliseconds under "loginDate".
                    cache.put("loginDate", new Date().getTime());
                    SharedPreferUtil.setUserList(instance, userInfoBean);
                    SDKGamesManager.getInstance().getGameBarManager().setLogin(true);
                    SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                    // Visitor mode is set when user type is 0; every other type counts as a full
                    // account.
                    if (userInfoBean.getUserType() == 0) {
                        SDKGamesManager.getInstance().getGameBarManager().setVistor(true);
                    } else {
                        SDKGamesManager.getInstance().getGameBarManager().setVistor(false);
                    }
                    msg.what = 0;
                    msg.arg1 = 37;
                    msg.obj = jObj;
                    // what 0 with arg1 37 makes the handler finish the login 1500 ms later; the
                    // dialog is dismissed only then.
                    handler.sendMessageDelayed(msg, 1500);
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(instance);
                } else {
                    // Failures carry the server code in arg1 and the tag 35 in arg2, which picks
                    // the login-failure fallback text in the handler.
                    msg.what = 1;
                    msg.arg1 = code;
                    msg.arg2 = 35;
                    msg.obj = jObj;
                    handler.sendMessage(msg);
                }
            } else if (requestType == 34) { //发送验证码
                // error_msg is read before the code check, so it must be present in both success
                // and failure responses; without it the catch path runs and nothing is posted.
                String errorMsg = jObj.getString("error_msg");
                Log.e(TAG, errorMsg);
                if (code == 200) {
                    msg.what = 0;
                    msg.arg1 = 36;
                    msg.obj = jObj;

                } else {
                    msg.what = 1;
                    msg.arg1 = code;
                    msg.arg2 = 34;
                    msg.obj = jObj;
                }
                // One send covers both outcomes: arg1 36 gives the "code sent" toast, and arg2 34
                // gives the send-failure text.
                handler.sendMessage(msg);
            } else if (requestType == 5) {
                // The requestType 5 branch never checks the code; any response that yields a user
                // is accepted. It also closes the Tap manager's own loading dialog.
                String errorMsg = jObj.getString("error_msg");
                Log.e(TAG, errorMsg);
                TapLoginManager.getInstance().dismissLoadingDialog();
                userInfoBean = UserUtil.getUserInfo(instance, jObj);
                if (userInfoBean == null) return;
                SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                if (userInfoBean.getUserType() == 0) {
                    SDKGamesManager.getInstance().getGameBarManager().setVistor(true);

                } else {
                    SDKGamesManager.getInstance().getGameBarManager().setVistor(false);

                }
                msg.what = 0;
                msg.arg1 = 5;
                msg.obj = jObj;
                // arg1 5 makes the handler fetch the login time and dismiss, without the extra Tap
                // logout done for arg1 37.
                handler.sendMessageDelayed(msg, 1500);
            } else {
                if (code == 200) {
                    // The user record is built with the RSA-encoded mPassword, which is the form
                    // the quick-login path later decodes with RSAUtils.rsaDecode.
                    userInfoBean = UserUtil.getUserInfo(instance, jObj, RSAUtils.rsaEncode(mPassword));
                    if (userInfoBean == null)
                        return;
                    Cache cache = Cache.getInstance(instance);
                    cache.put("loginDate", new Date().getTime());
                    SharedPreferUtil.setUserList(instance, userInfoBean);
                    SDKGamesManager.getInstance().getGameBarManager().setLogin(true);
                    SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                    msg.what = 0;
                    msg.arg1 = 37;
                    if (userInfoBean.getUserType() == 0) {
                        // arg2 records visitor (0) or full account (1); the handler does not read
                        // arg2 for what 0.
                        msg.arg2 = 0;
                        SDKGamesManager.getInstance().getGameBarManager().setVistor(true);
                        // For visitors, the user type is also cached as a string keyed by the user
                        // name, for example "0".
                        cache.put(userInfoBean.getUserName(), userInfoBean.getUserType() + "");

                    } else {
                        msg.arg2 = 1;
                        SDKGamesManager.getInstance().getGameBarManager().setVistor(false);

                    }
                    handler.sendMessageDelayed(msg, 1500);
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(instance);
                } else {
                    msg.what = 1;
                    msg.arg1 = code;
                    msg.arg2 = 35;
                    msg.obj = jObj;
                    handler.sendMessage(msg);
                    // Failures on this path are also reported to analytics as a login failure.
                    SDKGamesManager.getInstance().getDataAnalysis().onLoginFail(instance);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int requestType, int errorCode) {
        // Transport faults become what 2, which shows a fixed network toast. The error code
        // travels in arg1, but the handler does not read it.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    /**
     * Uses the no-argument Handler, so it is bound to the looper of the thread that constructs the
     * fragment. The message protocol is: what 0 for success with arg1 36, 37 or 5; what 1 for
     * failure, with arg2 34 or 35 choosing the fallback text; what 2 for a network fault.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Every message hides the loading dialog first, including the delayed success
            // messages.
            dismissLoadingDialog();
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 36) {
                        Toast.makeText(instance, "验证码已发送至您的手机，请注意查收", Toast.LENGTH_SHORT).show();

                    } else if (msg.arg1 == 37) {
                        // The success message can arrive 1500 ms after onFinished; if no user was
                        // stored, nothing happens and the dialog stays open.
                        if (userInfoBean == null) {
                            return;
                        }
                        TapLoginHelper.logout();

                        String token = userInfoBean.getToken();
                        SDKGamesManager.getInstance().getDataAnalysis().onRegisterSuccess(instance);
                        // The user id is handed to the anti-addiction manager before the dialog is
                        // dismissed.
                        SDKGamesManager.getInstance().getAntiManager().getLoginTime(userInfoBean.getUserId());
                        dismiss();
                    } else if (msg.arg1 == 5) {
                        if (userInfoBean == null) {
                            return;
                        }
                        SDKGamesManager.getInstance().getAntiManager().getLoginTime(userInfoBean.getUserId());
                        dismiss();

                    }
                    break;
                case 1:
                    // obj is null when no JSON came with the message; error_msg then stays empty
                    // and the fixed fallback text is shown.
                    JSONObject jObj = (JSONObject) msg.obj;
                    String error_msg = "";
                    if (jObj != null) {
                        try {
                            error_msg = jObj.getString("error_msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // Only arg2 34 and 35 produce a toast; any other value shows nothing.
                    if (msg.arg2 == 34) {
                        if (!TextUtils.isEmpty(error_msg)) {
                            Toast.makeText(
                                    instance, error_msg, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(instance, "发送失败，请重试", Toast.LENGTH_SHORT).show();
                        }

                    } else if (msg.arg2 == 35) {
                        if (!TextUtils.isEmpty(error_msg)) {
                            Toast.makeText(
                                    instance, error_msg, Toast.LENGTH_SHORT).show();

                        } else {
                            Toast.makeText(instance, "验证登录失败，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case 2:
                    Toast.makeText(instance, "网络异常，请检查网络连接状态",
                            Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };


    /**
     * A non-static inner class, so it can reach btn_getVerificationCode and instance directly.
     */
    public class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // On finish the original label is restored and the button becomes clickable again.
            btn_getVerificationCode.setText(ResourceUtil.getStringId(instance,
                    "get_verification_code"));
            btn_getVerificationCode.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick keeps the button locked and shows the remaining whole seconds; for
            // example, 42500 ms left shows "42秒".
            btn_getVerificationCode.setClickable(false);
            btn_getVerificationCode.setText(millisUntilFinished / 1000 + "秒");
        }
    }

    public void showLoadingDialog(String msg) {
        // The dialog is built once with the first message; later calls reuse it.
        if (mLoadingDialog == null) {
            mLoadingDialog = new FlippingLoadingDialog(instance, msg);
        }
        // A null msg keeps the previous text and still shows the dialog.
        if (msg != null) {
            mLoadingDialog.setText(msg);
        }
        mLoadingDialog.show();
    }

    public void dismissLoadingDialog() {
        // Does nothing when the dialog was never created or is already hidden, so each result path
        // can call it without checking first.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    TapLoginHelper.TapLoginResultCallback loginCallback;
}
