/*
 * Shows the account login dialog, fills its fields from saved accounts and starts a password
 * login, a device-bound quick login or registration, or a TapTap login through the SDK managers.
 * Results arrive later through onFinished or onFault, which reach this fragment only because
 * onCreate registers it as an SDK listener and onDestroy removes it. Those callbacks never touch
 * the UI themselves; they turn the outcome into a Message for the main-looper handler. The handler
 * hides the loading dialog and then dismisses the fragment, reports a failure or shows a toast.
 * mPassword is set by the click handlers and read back in onFinished to store the account.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taptap.sdk.TapLoginHelper;
import com.landeza.sdk.adapter.LoginPopAdpter;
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
import com.landeza.sdk.widget.FlippingLoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends DialogFragment implements IDispatcherCallback, LoginPopAdpter.PopWindowCallback {

    public static final String TAG = "LoginDialog";

    /**
     * Attaches an empty argument Bundle so the fragment carries arguments from the start, the same
     * as when the framework recreates it through the no-argument constructor.
     */
    public static LoginDialog newInstance() {
        LoginDialog loginDialog = new LoginDialog();
        Bundle bundle = new Bundle();
        loginDialog.setArguments(bundle);
        return loginDialog;
    }

    private PopupWindow vPopView;//弹窗
    private EditText vLoginUserNameEt;//用户账号
    private EditText vLoginPasswordEt;//用户密码
    private RelativeLayout vPopAcountIb;
    private LoginPopAdpter mDropDownAdapter;
    /**
     * Saved accounts, newest first after initData. The popup adapter works on this same list, so
     * positions passed back to selectItem index into it directly.
     */
    private List<UserInfoBean> mUserHistorys = new ArrayList<>();
    /**
     * Plain-text password of the latest attempt. The login button or the quick-login task sets it,
     * and onFinished RSA-encodes it for the saved account list, so it must be set before a request
     * is sent.
     */
    private String mPassword;
    /**
     * Host activity captured in onCreate. Every resource lookup, toast and dialog below uses it.
     */
    private Activity instance;
    /**
     * Written by onFinished before the success message is posted. When it is null, the handler
     * ignores a success message.
     */
    private UserInfoBean userInfoBean;
    private FlippingLoadingDialog mLoadingDialog;
    private static final int RC_SIGN_IN = 9003;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned first because the style lookup on the next line and all later view setup depend
        // on it.
        instance = getActivity();
        int style = ResourceUtil.getStyleId(instance,"dialog");
        setStyle(DialogFragment.STYLE_NO_FRAME,style);
        // Without this registration the login results would never reach onFinished or onFault. It
        // is undone in onDestroy.
        SDKGamesManager.addSDKListener(this);
        SDKGamesManager.getInstance().getDataAnalysis().onOpenLogin(instance);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops results from being delivered to a fragment that has already been destroyed.
        SDKGamesManager.removeSDKListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is resolved by name at runtime through ResourceUtil, so the host's resources
        // must contain it and every id looked up below.
        View contentView = inflater.inflate(ResourceUtil.getLayoutId(instance,"zy_login_activity"),container,false);
        // initView must run before initData, because initData writes into the fields that initView
        // binds.
        initView(contentView);
        initData();
        return contentView;
    }


    /**
     * 初始化界面控件
     */
    private void initView(View contentView) {
        ((TextView) contentView.findViewById(ResourceUtil.getId(instance,"zy_tv_title"))).setText(instance.getString(ResourceUtil.getStringId(instance,"ui_login_account")));
        //TapTap登录
        String channel = SDKGamesManager.getInstance().getPropertiesBean().getTapChannel();
        // The TapTap button is wired only when the configured channel string equals this exact
        // value. For any other channel it is hidden.
        RelativeLayout tapBtn = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(instance,"tap_btn"));
        if (channel.equals("900008475")){
            tapBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TapLoginManager.getInstance().taptapLoginOnly(instance);
                }
            });
        }
        else {
            tapBtn.setVisibility(View.GONE);
        }
        vLoginUserNameEt = (EditText) contentView.findViewById(ResourceUtil.getId(instance,"zy_login_username_et"));
        vLoginPasswordEt = (EditText) contentView.findViewById(ResourceUtil.getId(instance,"zy_login_password_et"));
        TextView vLoginRegBtn = (TextView) contentView.findViewById(ResourceUtil.getId(instance,"btn_phone_regist"));
        View vLoginPhoneBtn = contentView.findViewById(ResourceUtil.getId(instance,"btn_phone_login"));
        vLoginPhoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogManager.getInstance().loginByPhone(instance);
                dismiss();
            }
        });
        // Clears the password whenever the account name changes, so a password filled from one
        // saved account is never sent with another name. Code that fills both fields must
        // therefore set the name first.
        vLoginUserNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                //内容改变的时候回调
                vLoginPasswordEt.setText("");
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        vLoginPasswordEt.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_DEL) {
                    String username = vLoginUserNameEt.getText().toString().trim();
                }
                return false;
            }
        });
        vLoginRegBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss lets the dialog close even after the activity has saved
                // its state, and then the next dialog is opened.
                dismissAllowingStateLoss();
                DialogManager.getInstance().showRegisterPhoneDialog(instance);
            }
        });
        TextView btnForgot = (TextView) contentView.findViewById(ResourceUtil.getId(instance,"zy_btn_forgot_pwd"));
        btnForgot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissAllowingStateLoss();
                DialogManager.getInstance().forgetPwdDialog(instance);
            }
        });
        contentView.findViewById(ResourceUtil.getId(instance,"zy_login_back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The game's login callback is told the login was cancelled before the dialog
                // closes.
                SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginCancel();
                LoginDialog.this.dismiss();
            }
        });
        // This control is hidden from the start, although it still gets the same cancel handler as
        // the close button.
        contentView.findViewById(ResourceUtil.getId(instance,"back_login")).setVisibility(View.GONE);
        contentView.findViewById(ResourceUtil.getId(instance,"back_login")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginCancel();
                LoginDialog.this.dismiss();
            }
        });

        vPopAcountIb = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(instance,"zy_pop_Rl"));
        vPopAcountIb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The popup is rebuilt on every tap, so it always shows the current state of
                // mUserHistorys.
                initPopView();
            }
        });
        //登录按钮
        Button loginBtn = (Button) contentView.findViewById(ResourceUtil.getId(instance,"zy_login_btn"));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: empty name, name length outside 4 to 50, empty password,
                // password shorter than 6, then network. Only the first failing check shows its
                // toast. For example, name "abc" stops at the length check, and "abcd" with
                // "12345" stops at the password length check. Both values are trimmed first.
                SDKGamesManager.getInstance().getDataAnalysis().onClickLogin(instance);
                String userName = vLoginUserNameEt.getText().toString().trim();
                mPassword = vLoginPasswordEt.getText().toString().trim();
                if (userName.equals("")) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance,"ui_bind_account_input_account"), Toast.LENGTH_SHORT).show();
                } else if (userName.length() > 50 || userName.length() < 4) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance,"error_004_account_length"), Toast.LENGTH_SHORT).show();
                } else if (mPassword.equals("")) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance,"error_003_password_empty"), Toast.LENGTH_SHORT).show();
                } else if (mPassword.length() < 6) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance,"error_005_password_length"), Toast.LENGTH_SHORT).show();
                } else {
                    if (!NetWorkUtils.isNetworkConnect(instance)) {
                        Toast.makeText(instance, ResourceUtil.getStringId(instance,"error_net_not_connected"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    showLoadingDialog(getResources().getString(ResourceUtil.getStringId(instance,"zy_account_autologin_now_logining")));
                    // The request carries the MD5 of the password. The plain text stays in
                    // mPassword for onFinished.
                    SDKGamesManager.getInstance().getUserManager().login(userName, CryptogramUtil.encryptMD5(mPassword), 0);
                }
            }
        });
        //快速登陆
        RelativeLayout quickLoginBtn = (RelativeLayout) contentView.findViewById(ResourceUtil.getId(instance,"zy_quikly_login"));
        quickLoginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!NetWorkUtils.isNetworkConnect(instance)) {
                    Toast.makeText(instance, ResourceUtil.getStringId(instance,"error_net_not_connected"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // With no database helper, the tap only asks for permissions and returns. The user
                // has to tap again once the helper exists.
                if (SDKGamesManager.getInstance().getDbHelper()==null){
                    PermissionUtil.init(instance);
                    return;
                }
                showLoadingDialog(getResources().getString(ResourceUtil.getStringId(instance,"zy_account_autologin_now_logining")));
                // The lookup and request run 100 ms later on the main looper, after the loading
                // dialog has been shown. The helper is checked again because the delay falls
                // between the two checks.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        String deviceId = DeviceUtil.getDeviceId(instance);
                        if (SDKGamesManager.getInstance().getDbHelper() != null) {
                            // The stored quick-login account is keyed by the MD5 of
                            // StringUtil.PRE_PWD followed by the device id, so each device finds
                            // its own entry.
                            UserInfoBean userInfoBean = SDKGamesManager.getInstance().getDbHelper().query(CryptogramUtil.encryptMD5(StringUtil.PRE_PWD + deviceId));
                            // The stored account is reused only when both its name and password
                            // are non-empty. Otherwise a new account is registered with a random
                            // password of length 8, whose plain text is kept in mPassword.
                            if (userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getUserName()) && !TextUtils.isEmpty(userInfoBean.getUserPassword())) {
                                mPassword = RSAUtils.rsaDecode(userInfoBean.getUserPassword());
                                SDKGamesManager.getInstance().getUserManager().login(userInfoBean.getUserName(), CryptogramUtil.encryptMD5(mPassword), 0);
                            } else {
                                mPassword = RandomUtil.genRandomNum(8);
                                SDKGamesManager.getInstance().getUserManager().register(2, "", CryptogramUtil.encryptMD5(mPassword), 0, "", "", null);
                                SDKGamesManager.getInstance().getDataAnalysis().onFastRegister(instance);
                            }
                        }
                    }
                }, 100);
            }
        });
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode,
                                 KeyEvent event) {
                // Reacts only on ACTION_UP, so one back press opens one confirmation. Returning
                // true stops the dialog's default back handling. Confirming reports a cancel, logs
                // out and finishes the host activity. The negative button does nothing.
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    AlertDialog builder = new AlertDialog(instance).builder();
                    builder.setTitle("提示");
                    builder.setMsg("         您确定退出游戏?       ");
                    builder.setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginCancel();
                            ZGamesSDKApi.logout(new LogoutCallBack() {
                                @Override
                                public void closePrograme() {
                                }
                            });
                            instance.finish();
                        }
                    });
                    builder.show();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The map holds account name to RSA-encoded password.
        Map<String, String> userPwdMap = SharedPreferUtil.getUserList(instance);
        mUserHistorys.clear();
        if (userPwdMap != null && userPwdMap.size() > 0) {
            //倒序遍历保存的账号列表
            List<Map.Entry<String, String>> list = new ArrayList<>(userPwdMap.entrySet());
            // The iterator starts at the end and walks backwards, which reverses the map's
            // iteration order.
            ListIterator<Map.Entry<String, String>> iterator = list.listIterator(userPwdMap.size());

            while (iterator.hasPrevious()) {
                Map.Entry<String, String> entry = iterator.previous();
                UserInfoBean userInfo = new UserInfoBean();
                userInfo.setUserName(entry.getKey());
                userInfo.setUserPassword(entry.getValue());

                // An entry is left out of the list when its decoded password is null or exactly 32
                // characters long. It still stays in preferences.
                String s = RSAUtils.rsaDecode(entry.getValue());
                //跳过解密后长度为32的密码
                if (s != null && s.length() != 32) {
                    mUserHistorys.add(userInfo);
                }
            }
        }
        if (mUserHistorys != null && mUserHistorys.size() > 0) {

            // The name is set before the password, because setting the name clears the password
            // field through the text watcher.
            vLoginUserNameEt.setText(mUserHistorys.get(0).getUserName());
            vLoginUserNameEt.setSelection(0);
            vLoginPasswordEt.setText(RSAUtils.rsaDecode(mUserHistorys.get(0).getUserPassword()));
            // The dropdown toggle is shown only when at least one account is listed.
            vPopAcountIb.setVisibility(View.VISIBLE);
        } else {
            vPopAcountIb.setVisibility(View.GONE);
        }
    }

    /**
     * 初始化弹窗
     */
    private void initPopView() {
        // Each adapter wraps the same mUserHistorys instance and calls back into selectItem.
        mDropDownAdapter = new LoginPopAdpter(instance, mUserHistorys);
        mDropDownAdapter.setPopWindowCallback(LoginDialog.this);
        ListView lv = new ListView(instance);
        lv.setCacheColorHint(0);
        lv.setDivider(instance.getResources().getDrawable(ResourceUtil.getDrawableId(instance,"zy_divide_line")));
        lv.setBackgroundResource(ResourceUtil.getDrawableId(instance,"bottom_conner"));
        lv.setAdapter(mDropDownAdapter);
        // The popup is as wide as the account field and focusable, so a touch outside closes it.
        // It is drawn 10 pixels up to overlap the field.
        vPopView = new PopupWindow(lv, vLoginUserNameEt.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        vPopView.setFocusable(true);
        vPopView.setOutsideTouchable(true);
        vPopView.setBackgroundDrawable(instance.getResources().getDrawable(ResourceUtil.getColorId(instance,"cg_gamesdk_white")));
        vPopView.showAsDropDown(vLoginUserNameEt, 0, -10);
    }

    @Override
    public void onActivityResult(int requestCode,int resultCode,Intent data){
        super.onActivityResult(requestCode,resultCode,data);
    }

    /**
     * 选择弹窗选项
     */
    @Override
    public void selectItem(final int position, int type) {
        // type 0 fills the fields from the chosen account. Any other type asks for confirmation
        // and then deletes the account.
        vPopView.dismiss();
        if (type == 0) {
            UserInfoBean userInfoBean = mUserHistorys.get(position);
            vLoginUserNameEt.setText(userInfoBean.getUserName());
            // The name is set first for the same reason as in initData; otherwise the watcher
            // would clear the password just filled in.
            vLoginPasswordEt.setText(RSAUtils.rsaDecode(userInfoBean.getUserPassword()));
        } else {
            //弹窗
            AlertDialog builder = new AlertDialog(instance).builder();
            builder.setTitle(instance.getString(ResourceUtil.getStringId(instance,"hint_hint")))
                    .setMsg(instance.getString(ResourceUtil.getStringId(instance,"details_delete_user_1")) + "【" + mUserHistorys.get(position).getUserName() + "】" + instance.getString(ResourceUtil.getStringId(instance,"details_delete_user_2")))
                    .setPositiveButton(instance.getString(ResourceUtil.getStringId(instance,"alert_button_yes")), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            //删除数据
                            SharedPreferUtil.deleteUser(instance, mUserHistorys.get(position));
                            mUserHistorys.remove(position);
                            mDropDownAdapter.notifyDataSetChanged();
                            if (mUserHistorys.size() == 0) {
                                vLoginUserNameEt.setText("");
                                vLoginPasswordEt.setText("");
                                vPopAcountIb.setVisibility(View.GONE);
                            } else {
                                vLoginUserNameEt.setText(mUserHistorys.get(0).getUserName());
                                vLoginPasswordEt.setText(RSAUtils.rsaDecode(mUserHistorys.get(0).getUserPassword()));
                                vPopAcountIb.setVisibility(View.VISIBLE);
                            }
                        }
                    }).setNegativeButton(instance.getString(ResourceUtil.getStringId(instance,"alert_button_no")), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            }).show();
        }
    }


    /**
     * 接口请求完成，处理登录结果
     */
    @Override
    public void onFinished(int flag, String result) {
        Message message = new Message();
        try {
            // A response code of 200 counts as success. Any other code, or JSON that cannot be
            // parsed, ends up as message 1.
            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                // Flag 5 takes the branch that closes TapLoginManager's loading dialog and builds
                // user info without a password, so nothing is added to the saved list.
                if (flag == 5){
                    TapLoginManager.getInstance().dismissLoadingDialog();
                    userInfoBean = UserUtil.getUserInfo(instance, jsonObject);
                }else {
                    // The other flags first log out of the TapTap helper, then build user info
                    // with the RSA-encoded mPassword. A null result sends failure message 1 with
                    // arg1 0.
                    TapLoginHelper.logout();
                    userInfoBean = UserUtil.getUserInfo(instance, jsonObject, RSAUtils.rsaEncode(mPassword));
                    if (userInfoBean == null) {
                        handler.sendEmptyMessage(1);
                        return;
                    }
                    // Stores the login time in milliseconds under "loginDate" and adds the account
                    // to the saved list.
                    Cache.getInstance(instance).put("loginDate", new Date().getTime());
                    SharedPreferUtil.setUserList(instance, userInfoBean);
                }

                SDKGamesManager.getInstance().getUserManager().setUserBean(userInfoBean);
                message.what = 0;
                // A user type of 0 is treated as a guest: arg1 0 triggers the guest toast, the
                // game bar is told it is a visitor, and the type is cached under the user name.
                if (userInfoBean.getUserType() == 0) {
                    message.arg1 = 0;
                    SDKGamesManager.getInstance().getGameBarManager().setVistor(true);
                    Cache.getInstance(instance).put(userInfoBean.getUserName(), userInfoBean.getUserType() + "");
                } else {
                    message.arg1 = 1;
                    SDKGamesManager.getInstance().getGameBarManager().setVistor(false);
                }
                // The success message is delayed by 1500 ms, while analytics are reported at once.
                handler.sendMessageDelayed(message, 1500);
                SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(instance);
            } else {
                message.what = 1;
                // The server code goes in arg1, and StringUtil.ToastHint turns it into the hint
                // shown to the user.
                message.arg1 = code;
                handler.sendMessage(message);
                SDKGamesManager.getInstance().getDataAnalysis().onLoginFail(instance);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An empty message leaves arg1 at 0, so a parse failure shows the hint for code 0.
            handler.sendEmptyMessage(1);
        }

    }

    /**
     * 接口请求失败
     */
    @Override
    public void onFault(int flag, int errCode) {
        // Network faults use message 2 with the error code in arg1.
        Message message = new Message();
        message.what = 2;
        message.arg1 = errCode;
        handler.sendMessage(message);
    }

    /**
     * Bound to the main looper, so the UI work below always runs on the UI thread, whatever thread
     * delivered the result. Every message first hides the loading dialog.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //移除进度对话框
            dismissLoadingDialog();
            switch (msg.what) {
                //登录成功
                case 0:
                    // On success with arg1 0 the guest toast is shown. The user id is handed to
                    // the anti-addiction manager, and the dialog closes.
                    if (userInfoBean == null) {
                        return;
                    }
                    if (msg.arg1 == 0)
                        Toast.makeText(instance,ResourceUtil.getStringId(instance,"hint_guest_login"), Toast.LENGTH_SHORT).show();
                    SDKGamesManager.getInstance().getAntiManager().getLoginTime(userInfoBean.getUserId());
                    LoginDialog.this.dismiss();
                    break;
                case 1:
                    // On failure the game's login callback is notified before the hint appears.
                    SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                    StringUtil.ToastHint(msg.arg1, instance);
                    break;
                case 2:
                    Toast.makeText(instance, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };

    /**
     * 显示加载对话框
     */
    protected void showLoadingDialog(String text) {
        // The dialog is created once and reused. Later calls only update its text, and a null text
        // keeps the previous one.
        if (mLoadingDialog == null) {
            mLoadingDialog = new FlippingLoadingDialog(instance, text);
        }

        if (text != null) {
            mLoadingDialog.setText(text);
        }
        mLoadingDialog.show();
    }

    /**
     * 隐藏加载对话框
     */
    protected void dismissLoadingDialog() {
        // The check lets the handler call this on every message, even when no loading dialog was
        // ever shown, as on the flag 5 path.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }
}
