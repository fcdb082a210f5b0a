/*
 * Gives the rest of the SDK one shared object that opens the account, binding, agreement and
 * real-name dialogs. Each call builds a new dialog, passing along any Bundle it gets, and shows it
 * on the given Activity's FragmentManager under a fixed tag. This class keeps no reference to the
 * dialogs it shows, so repeated calls stack new instances. The agreement and privacy pages build
 * their URL from the base URL in the SDK properties.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.landeza.sdk.anti.RealNameAndPhoneDialog;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.ResourceUtil;

public class DialogManager {

    /**
     * Created lazily on the first getInstance call.
     */
    private static DialogManager dialogManager;
    public LoginDialog loginDialog;
    private Context mContext;

    /**
     * The outer check skips locking once the instance exists; the inner check inside the lock
     * stops two threads racing on the first call from creating two instances.
     */
    public static DialogManager getInstance() {
        if (dialogManager == null) {
            synchronized (DialogManager.class) {
                if (dialogManager == null) {
                    dialogManager = new DialogManager();
                }
            }
        }
        return dialogManager;
    }

    public void showLoginDialog(Activity context) {
        // Stores the activity in mContext and shows a new LoginDialog each time.
        this.mContext = context;
        LoginDialog loginDialog = LoginDialog.newInstance();
        loginDialog.show(context.getFragmentManager(), "showLogin");
    }
    public void autoLoginDialog(Activity context, Bundle bundle) {
        // The bundle passes through unchanged; AutoLoginDialog reads "tap", "userName" and
        // "password" from it.
        AutoLoginDialog autoLoginDialog = AutoLoginDialog.newInstance(bundle);
        autoLoginDialog.show(context.getFragmentManager(), "autoLogin");
    }
    public void tapAutoLoginDialog(Activity context, Bundle bundle) {
        TapAutoLoginDialog tapAutoLoginDialog = TapAutoLoginDialog.newInstance(bundle);
        tapAutoLoginDialog.show(context.getFragmentManager(), "tapAutoLogin");
    }

    public void showRegisterPhoneDialog(Activity context) {
        RegisterPhoneDialog registerPhoneDialog = RegisterPhoneDialog.newInstance();
        registerPhoneDialog.show(context.getFragmentManager(), "registerPhone");
    }

    public void registerDialog(Activity context) {
        RegisterDialog registerDialog = RegisterDialog.newInstance();
        registerDialog.show(context.getFragmentManager(), "register");
    }
    public void forgetPwdDialog(Activity context) {
        ForgetPwdDialog forgetPwdDialog = ForgetPwdDialog.newInstance();
        forgetPwdDialog.show(context.getFragmentManager(), "forgetPwd");
    }
    public void forgetPwdVertifyDialog(Activity context,Bundle bundle) {
        // Uses the same "forgetPwd" tag as forgetPwdDialog.
        ForgetPwdVertifyDialog forgetPwdVertifyDialog = ForgetPwdVertifyDialog.newInstance(bundle);
        forgetPwdVertifyDialog.show(context.getFragmentManager(), "forgetPwd");
    }

    public void AgreementDialog(Activity context) {
        // The title comes from a string resource, and the URL is the base URL with
        // "userProtocol.html" appended directly, so the base must end with a path separator.
        Bundle bundle = new Bundle();
        bundle.putString("title", context.getResources().getString(ResourceUtil.getStringId(context,"ui_regist_agreement")));
        bundle.putString("url", SDKGamesManager.getInstance().getPropertiesBean().getUrl()+"userProtocol.html");
        WebViewDialog webViewDialog = WebViewDialog.newInstance(bundle);
        webViewDialog.show(context.getFragmentManager(), "agreement");
    }

    public void YinsiDialog(Activity context) {
        // Same as AgreementDialog but with the privacy title and page, under the same "agreement"
        // tag.
        Bundle bundle = new Bundle();
        bundle.putString("title", context.getResources().getString(ResourceUtil.getStringId(context,"ui_regist_yinsi_agreement")));
        bundle.putString("url", SDKGamesManager.getInstance().getPropertiesBean().getUrl()+"privacyProtocol.html");
        WebViewDialog webViewDialog = WebViewDialog.newInstance(bundle);
        webViewDialog.show(context.getFragmentManager(), "agreement");
    }
    public void WebViewDialog(Activity context,Bundle bundle) {
        // Unlike the two methods above, the caller supplies the whole bundle.
        WebViewDialog webViewDialog = WebViewDialog.newInstance(bundle);
        webViewDialog.show(context.getFragmentManager(), "webview");
    }
    /**
     * 手机登录
     * @param context
     */
    public void loginByPhone(Activity context) {
        // Stores the activity in mContext and shows the phone login dialog under the same
        // "showLogin" tag as showLoginDialog.
        this.mContext = context;
        LoginByPhoneDialog loginByPhoneDialog = LoginByPhoneDialog.newInstance();
        loginByPhoneDialog.show(context.getFragmentManager(), "showLogin");
    }

    public void bindPhone(Activity context){
        BindPhoneDialog bindPhoneDialog = BindPhoneDialog.newInstance();
        bindPhoneDialog.show(context.getFragmentManager(), "bindPhone");
    }

    public void showRealNameDialog(Activity context, UserInfoBean userdata){
        // Not a fragment: built directly from the activity, the value 1 and the user data, and
        // shown as a plain dialog.
        RealNameAndPhoneDialog realNameAndPhoneDialog = new RealNameAndPhoneDialog(context,1,userdata);
        realNameAndPhoneDialog.show();
    }

}
