/*
 * Runs the first step of password recovery: the user enters an account name and the dialog asks
 * the user manager to start a forgotten-password request. The dialog listens for the answer by
 * registering itself as an SDK listener in onCreate and removing itself in onDestroy. onFinished
 * and onFault only parse and store values, then post a Message to the handler, so all UI work
 * happens in handleMessage on the handler's thread. On success, the userId and key from the
 * response go in a Bundle to the verification dialog opened through DialogManager. Both back
 * controls return to the login dialog instead.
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

import com.landeza.sdk.callbacK.IDispatcherCallback;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.string.ResourceUtil;
import com.landeza.sdk.utils.string.StringUtil;
import com.landeza.sdk.widget.AlertDialog;
import com.landeza.sdk.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 需要验证 弹出的弹窗
 */
public class ForgetPwdDialog extends DialogFragment implements IDispatcherCallback{
    public static final String TAG = "ForgetPwdDialog";
    /**
     * Hosting activity, captured in onCreate and used for resources, toasts and child dialogs, so
     * onCreate must run before initView.
     */
    private Activity instance;
    private EditText accountEt;
    /**
     * Progress spinner, created lazily by showMPdDialog and reused for later requests.
     */
    private CustomProgressDialog vPdDialog;
    private View.OnClickListener mShowLoginClick;
    /**
     * Masked contact values from a successful response; an empty bindPhoneNumber makes the handler
     * show the email text instead of the phone text.
     */
    private String forgetBindEmail;
    private String bindPhoneNumber;
    /**
     * Set from the success response and later handed to the verification dialog through
     * initBackDialog.
     */
    private int userId ;
    private String userName;
    private String key;

    /**
     * The arguments Bundle is empty; this dialog needs no input, because it collects the account
     * name itself.
     */
    public static ForgetPwdDialog newInstance() {
        final ForgetPwdDialog forgetPwdDialog = new ForgetPwdDialog();
        Bundle args = new Bundle();
        forgetPwdDialog.setArguments(args);
        return forgetPwdDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setStyle has to run before the dialog view is built, and the assignment inside the
        // argument caches the activity for the rest of the class.
        setStyle(STYLE_NO_FRAME,
                ResourceUtil.getStyleId(instance = getActivity(), "dialog"));
        //  添加监听回调
        SDKGamesManager.addSDKListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops SDK callbacks from reaching a destroyed dialog and its handler.
        SDKGamesManager.removeSDKListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(ResourceUtil.getLayoutId(instance, "zy_forget_pwd_activity"), container, false);
        initView(rootView);

        return rootView;
    }

    private void initView(View rootView) {

        TextView titleTv = rootView.findViewById(ResourceUtil.getId(instance, "zy_tv_title"));
        titleTv.setText(getResources().getString(ResourceUtil.getStringId(instance, "ui_login_button_forget_password_account")));
        //处理返回按钮
        View vBack = rootView.findViewById(ResourceUtil.getId(instance, "zy_login_back"));
        // Both back controls act the same way: they open the login dialog and then dismiss this
        // one.
        vBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                DialogManager.getInstance().showLoginDialog(instance);
                ForgetPwdDialog.this.dismiss();
            }
        });
        //处理返回登录按钮
        View backLogin = rootView.findViewById(ResourceUtil.getId(instance, "back_login"));
        backLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().showLoginDialog(instance);
                ForgetPwdDialog.this.dismiss();
            }
        });

        accountEt = (EditText) rootView.findViewById(ResourceUtil.getId(instance, "zy_username_et"));

        Button nextBtn = rootView.findViewById(ResourceUtil.getId(instance, "zy_next_btn"));
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The input is trimmed, so an account made only of spaces counts as empty and
                // shows the prompt toast without sending a request.
                userName = accountEt.getText().toString().trim();
                if (userName.equals("")) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance, "ui_bind_account_input_account"),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The spinner is shown before the request, and handleMessage hides it again for
                // every message kind.
                showMPdDialog();
                SDKGamesManager.getInstance().getUserManager().forgetPwd(accountEt.getText().toString().trim());
            }

        });

        // Consuming the back key means the dialog can only be left through its buttons or the
        // success flow.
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
            int code = jsonObj.getInt("code");
            LogUtil.d(TAG, "jsonObj code ::::::: " + code);

            // Only request code 44, marked as the forgot-password request, is acted on. Other
            // requests delivered to this shared listener are parsed and then ignored.
            if (requestCode == 44) {//忘记密码
                if (code == 200) {
                    //保存信息
                    String email = jsonObj.getJSONObject("data").getString("email");
                    String phoneNumber = jsonObj.getJSONObject("data").getString("phoneNumber");
                    userId = jsonObj.getJSONObject("data").getInt("userId");
                    key = jsonObj.getJSONObject("data").getString("key");

                    forgetBindEmail = StringUtil.formatEmail(email);
                    bindPhoneNumber = phoneNumber;
                    // Only a non-empty phone number is passed to formatPhone; an empty one stays
                    // empty so the email branch is chosen. A missing data field throws
                    // JSONException, which is only printed.
                    if(!phoneNumber.equals("")){
                        bindPhoneNumber = StringUtil.formatPhone(phoneNumber);
                    }
                    handler.sendEmptyMessage(0);
                } else {
                    // The server's failure code travels in arg1 so the handler can pick an error
                    // text.
                    Message msg = new Message();
                    msg.what = 1;
                    msg.arg1 = code;
                    handler.sendMessage(msg);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFault(int requestCode, int errorCode) {
        // what 2 has no case of its own, so it reaches the default branch and shows the network
        // toast.
        Message msg = new Message();
        msg.what = 2;
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Hiding the spinner first means every outcome, including errors, clears the waiting
            // state.
            dismissMPdDialog();
            switch (msg.what) {
                case 0:
                    String message = "";
                    // Alerts are skipped while the activity is finishing, because building a
                    // dialog on it would have no window to show in.
                    if (!instance.isFinishing()) {
                        // An empty phone number selects the email message, for example
                        // "【a***@x.com】" between the two email strings. Otherwise the masked phone
                        // number is shown between the phone strings.
                        if(bindPhoneNumber.equals("")){
                            message = instance.getString(ResourceUtil.getStringId(instance, "details_already_send_email_1"))
                                    + "【" + forgetBindEmail+"】"+
                                    instance.getString(ResourceUtil.getStringId(instance, "details_already_send_email_2"));
                            initBackDialog(instance.getString(ResourceUtil.getStringId(instance, "hint_send_to_email_success")),
                                    message, instance.getString(ResourceUtil.getStringId(instance, "alert_button_confirm")), 1);
                        }else{
                            message = instance.getString(ResourceUtil.getStringId(instance, "details_already_send_phone_1"))+"【"
                                    +bindPhoneNumber+"】"+
                                    instance.getString(ResourceUtil.getStringId(instance, "details_already_send_phone_2"));
                            initBackDialog(instance.getString(ResourceUtil.getStringId(instance, "hint_send_to_email_success")),
                                    message, instance.getString(ResourceUtil.getStringId(instance, "alert_button_confirm")), 0);

                        }

                    }
                    break;
                case 1:

                    String message2 = "";
                    // Code 105 selects the account-not-found text and 106 the error_106 text. Any
                    // other code leaves message2 empty, so the alert shows only its title.
                    if (msg.arg1 == 105) {

                        message2 = instance.getString(ResourceUtil.getStringId(instance, "error_105_account_inexistence"));
                    } else if(msg.arg1 == 106){
                        message2 = instance.getString(ResourceUtil.getStringId(instance, "error_106"));
                    }
                    if (!instance.isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog(instance).builder().setTitle(instance.getString(ResourceUtil.getStringId(instance, "hint_send_to_email_fail")))
                                .setMsg(message2)
                                .setNegativeButton(instance.getString(ResourceUtil.getStringId(instance, "alert_button_confirm")), new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                    }
                                });

                        alertDialog.show();
                    }
                    break;


                // Reached by what 2 from onFault and by any other unexpected what value.
                default:
                    Toast.makeText(instance, instance.getString(ResourceUtil.getStringId(instance, "error_net_not_connected")), Toast.LENGTH_SHORT).show();
                    break;
            }

        }

    };

    /**
     * The confirm button packs userId and key under the keys "userId" and "key", which
     * ForgetPwdVertifyDialog reads back. It then opens that dialog and closes this one.
     */
    private void initBackDialog(String title, String message, String button, final int type) {
        AlertDialog alertDialog = new AlertDialog(instance).builder();
        alertDialog.setTitle(title);
        alertDialog.setMsg(message);
        alertDialog.setPositiveButton(button, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("userId",userId);
                bundle.putString("key",key);
                DialogManager.getInstance().forgetPwdVertifyDialog(instance,bundle);
                ForgetPwdDialog.this.dismiss();

            }
        });
        alertDialog.show();
    }

    /**
     * The spinner is created once and made non-cancelable. The key listener is set again on every
     * call, and back still dismisses it because the listener dismisses explicitly.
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
        // The isShowing check keeps repeated clicks from showing the same spinner twice.
        if (!vPdDialog.isShowing())
            vPdDialog.show();

    }

    /**
     * The null check covers messages that arrive before any spinner was ever created.
     */
    public void dismissMPdDialog() {
        if (vPdDialog != null && vPdDialog.isShowing())
            vPdDialog.dismiss();
    }
}
