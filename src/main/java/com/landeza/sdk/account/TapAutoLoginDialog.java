/*
 * Shows an automatic-login screen for at least two seconds and then acts on the recorded login
 * outcome, unless the user chose to switch accounts. Every step goes through one main-looper
 * handler: 0 and 1 record success or failure, -2 marks the minimum display time as over, and each
 * of them posts -1, which acts only when that time has passed and switchUser is false. The switch
 * button sets switchUser, asks for the login dialog through -3 and dismisses at once. onFinished
 * and onFault are empty, so the class itself never posts 0, 1 or 2.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.taptap.sdk.TapLoginHelper;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.callbacK.IDispatcherCallback;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.ResourceUtil;

public class TapAutoLoginDialog extends DialogFragment implements IDispatcherCallback {
    public static final String TAG = "TapAutoLoginDialog";

    private Activity instance;

    private UserInfoBean user;
    /**
     * Becomes true only when the 2000 ms message -2 arrives; until then -1 messages do nothing.
     */
    private boolean isShowFinish = false;
    private boolean isSuccess = false;
    private boolean isFail = false;
    private String tap;
    private boolean switchUser = false;

    public static TapAutoLoginDialog newInstance(Bundle args) {
        TapAutoLoginDialog fragment = new TapAutoLoginDialog();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = getActivity();
        setStyle(DialogFragment.STYLE_NO_FRAME, ResourceUtil.getStyleId(instance, "dialog"));
        SDKGamesManager.addSDKListener(this);
        // Starts the minimum display time as soon as the fragment is created, before its view
        // exists.
        handler.sendEmptyMessageDelayed(-2, 2000);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKGamesManager.removeSDKListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(instance, "zy_account_login_auto"), container, false);
        initView(view);
        return view;
    }

    public void initView(View view) {
        Button switchAccount = view.findViewById(ResourceUtil.getId(instance, "btn_switch_account"));
        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before -3 is posted, so any -1 handled afterwards does nothing and no
                // success or failure path runs.
                switchUser = true;
                handler.sendEmptyMessage(-3);

                SDKGamesManager.getInstance().getGameBarManager().setLogin(false);
                dismiss();
            }
        });
    }

    /**
     * Bound to the main looper so that messages from any thread are handled on the UI thread.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    isSuccess = true;
                    isFail = false;
                    handler.sendEmptyMessage(-1);
                    break;
                case 1:
                    isSuccess = false;
                    isFail = true;
                    handler.sendEmptyMessage(-1);
                    int resId = ResourceUtil.getStringId(instance, "error_102_account_password_error");
                    Toast.makeText(instance, resId, Toast.LENGTH_SHORT).show();
                    break;
                case 2:
                    // arg1 is used as a string resource id for the toast.
                    Toast.makeText(instance, msg.arg1, Toast.LENGTH_SHORT).show();
                    break;
                case -3:
                    //切换主账号
                    DialogManager.getInstance().showLoginDialog(instance);
                    break;
                case -2:
                    isShowFinish = true;
                    handler.sendEmptyMessage(-1);
                    break;
                case -1:
                    // Example: if success arrives at 500 ms, this first -1 does nothing; at 2000
                    // ms, -2 sets isShowFinish and the next -1 dismisses the dialog.
                    if (isShowFinish && !switchUser) {
                        if (isSuccess) {
                            TapLoginHelper.logout();
                            dismiss();

                            if (user == null) {
                                return;
                            }

                            //启动防沉迷模块
                            SDKGamesManager.getInstance().getAntiManager().getLoginTime(user.getUserId());
                        }
                        if (isFail) {
                            // On failure, the login screen is reopened with the stored login
                            // callback, and that callback is then told the login failed before
                            // this dialog closes.
                            SDKGamesManager.getInstance().showLogin(SDKGamesManager.getInstance().getSdkManager().getLoginCallBack());
                            SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
                            dismiss();
                        }
                    }
                    break;
            }
        }
    };

    @Override
    public void onFinished(int event, String object) {

    }

    @Override
    public void onFault(int event, int error) {

    }

}
