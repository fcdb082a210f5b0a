/*
 * Replays a saved login behind a short waiting dialog and reports the result only after the dialog
 * has been visible for at least two seconds. The "tap" argument chooses between an automatic Tap
 * login and an account login. Server replies arrive through onFinished and onFault, because the
 * dialog is registered with SDKGamesManager from onCreate to onDestroy, and are turned into
 * handler messages. In the handler, messages 0 and 1 record the outcome, -2 marks the two seconds
 * as elapsed, and -1 acts only once both are known.
 */
package com.landeza.sdk.account;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.taptap.sdk.TapLoginHelper;
import com.landeza.sdk.api.TapLoginManager;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.callbacK.IDispatcherCallback;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.Cache;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.encrypt.RSAUtils;
import com.landeza.sdk.utils.string.ResourceUtil;
import com.landeza.sdk.utils.string.StringUtil;
import com.landeza.sdk.utils.userinfo.UserUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class AutoLoginDialog extends DialogFragment implements IDispatcherCallback {
	public static final String TAG = "AutoLoginDialog";
	private String userName, mPassword;
	private Activity instance;
	private String tap;
	/**
	 * Becomes true only when the delayed -2 message fires, so the -1 step can never finish the
	 * dialog earlier than two seconds after onCreate.
	 */
	private boolean isShowFinish = false;
	/**
	 * Outcome flags set by messages 0 and 1; both false means no result yet, and then the -1 step
	 * does nothing.
	 */
	private boolean isSuccess = false, isFail = false;
	private UserInfoBean user;
	/**
	 * Set by the switch-account button; once true, the -1 step reports neither success nor
	 * failure, so a login reply that arrives after switching is ignored.
	 */
	private boolean switchUser = false;
	/**
	 * initView reads the bundle: "tap" equal to "auto" selects the automatic Tap login, otherwise
	 * "userName" and "password" drive an account login.
	 */
	public static AutoLoginDialog newInstance(Bundle bundle) {
		AutoLoginDialog fragment = new AutoLoginDialog();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = getActivity();
		setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(instance, "dialog"));
		SDKGamesManager.addSDKListener(this);
		// Starts the minimum display time; the result path in the handler waits for this -2
		// message.
		handler.sendEmptyMessageDelayed(-2, 2000);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops onFinished and onFault from being called on this fragment once it is destroyed.
		SDKGamesManager.removeSDKListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(ResourceUtil.getLayoutId(instance, "zy_account_login_auto"), container, false);
		initView(view);
		return view;
	}

	public void initView(View view) {
		Button btnSwitch = (Button) view.findViewById(ResourceUtil.getId(instance, "btn_switch_account"));
		btnSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The flag is set before -3 and dismiss so that any login outcome still in flight
				// is skipped; -3 opens the full login dialog on the main looper.
				switchUser = true;
				handler.sendEmptyMessage(-3);
				SDKGamesManager.getInstance().getGameBarManager().setLogin(false);
				dismiss();
			}
		});
		TextView txt_account = (TextView) view.findViewById(ResourceUtil.getId(instance, "txt_account"));
		TextView txt_pwd_value = (TextView) view.findViewById(ResourceUtil.getId(instance, "txt_pwd_value"));
		TextView txt_pwd = (TextView) view.findViewById(ResourceUtil.getId(instance, "txt_pwd"));
		TextView txt_login_type = (TextView) view.findViewById(ResourceUtil.getId(instance, "txt_login_type"));
		LinearLayout lin_password = (LinearLayout) view.findViewById(ResourceUtil.getId(instance, "lin_password"));
		Bundle bundle = this.getArguments();
		tap = bundle.getString("tap");
		userName = bundle.getString("userName");
		mPassword = bundle.getString("password");
		// In auto mode the reply comes back as apiName 6, and the early return means the back-key
		// listener below is not installed in this mode.
		if (tap != null && tap.equals("auto")) {
			txt_account.setVisibility(View.GONE);
			txt_pwd_value.setVisibility(View.GONE);
			txt_pwd.setVisibility(View.GONE);
			txt_login_type.setVisibility(View.GONE);
			TapLoginManager.getInstance().autoTapLogin(instance);
			return;
		} else {
			// Account type is 2 when the user name passes isMobileNO and 0 otherwise. A
			// 32-character password is sent unchanged as already digested, and any other length
			// goes through encryptMD5 first.
			if (mPassword != null && !mPassword.equals("")) {
				int accountType = 0;
				if (StringUtil.isMobileNO(userName)) {
					accountType = 2;
				}
				if (mPassword.length() == 32) {
					SDKGamesManager.getInstance().getUserManager().login(userName, mPassword, accountType);
				} else {
					SDKGamesManager.getInstance().getUserManager().login(userName, CryptogramUtil.encryptMD5(mPassword), accountType);
				}
			} else {
				// With no saved password there is nothing to replay, so the full login dialog
				// opens and this one closes.
				DialogManager.getInstance().showLoginDialog(instance);
				dismiss();
			}
			txt_account.setText(userName);
			lin_password.setVisibility(View.GONE);
			// The password row is shown only when the cache entry under the user name is exactly
			// "0"; a missing or other value keeps it hidden.
			String userType = Cache.getInstance(instance).get(userName);
			if (!TextUtils.isEmpty(userType) && userType.equals("0")) {
				txt_pwd_value.setText(mPassword);
				txt_account.setText(userName);
				lin_password.setVisibility(View.VISIBLE);
			}
		}
		// Consuming the back key keeps the dialog open while the login is pending; all other keys
		// pass through.
		this.getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				} else {
					return false; // 默认返回 false
				}
			}
		});

	}

	/**
	 * Bound to the main looper so the UI work below runs there whatever thread delivers onFinished
	 * or onFault.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case 0:
					isSuccess = true;
					isFail = false;
					// This -1 completes only if -2 has already fired; otherwise the later -2 sends
					// -1 again. Example: a failed reply at 500 ms sets isFail at once, the -1 is
					// ignored, and at 2000 ms -2 reaches the failure path.
					handler.sendEmptyMessage(-1);
					break;
				case 1:
					isSuccess = false;
					isFail = true;
					handler.sendEmptyMessage(-1);
					int stringId = ResourceUtil.getStringId(instance, "error_102_account_password_error");
					Toast.makeText(instance, stringId, Toast.LENGTH_SHORT).show();
					break;
				case 2:
					// arg1 holds the error from onFault and is passed to the makeText overload
					// that takes an int resource id.
					Toast.makeText(instance, msg.arg1, Toast.LENGTH_SHORT)
							.show();
					break;
				case -1:
					if (isShowFinish) {
						if(!switchUser) {
							// On success the dialog logs out of TapLoginHelper and dismisses
							// itself. It shows the guest hint for any user type other than 1, then
							// asks for the login time of the user id.
							if (isSuccess) {
								TapLoginHelper.logout();
								dismiss();
								if (user == null)
									return;
								if (user.getUserType() != 1) {
									Toast.makeText(instance, instance.getString(ResourceUtil.getStringId(instance, "hint_guest_login")), Toast.LENGTH_SHORT).show();
								}
								SDKGamesManager.getInstance().getAntiManager().getLoginTime(user.getUserId());
							}
							if (isFail) {
								// Reopens the login UI with the SDK's login callback, then reports
								// loginFail through that same callback.
								SDKGamesManager.getInstance().showLogin(SDKGamesManager.getInstance().getSdkManager().getLoginCallBack());

								SDKGamesManager.getInstance().getSdkManager().getLoginCallBack().loginFail();
								dismiss();
							}
						}
					}
					break;
				case -2:
					isShowFinish = true;
					handler.sendEmptyMessage(-1);
					break;
				case -3:
					DialogManager.getInstance().showLoginDialog(instance);
					break;
			}
		}

	};

	@Override
	public void onFinished(int apiName, String result) {
		try {
			JSONObject object = new JSONObject(result);
			int code = object.getInt("code");
			Message msg = new Message();
			switch (apiName) {
				// account login
				case 1:
					// On code 200 the user is built with the RSA-encoded password and stored, and
					// the game bar is marked as logged in, with visitor mode for user type 0.
					// Success is sent 2000 ms later: a reply at 300 ms yields 0 at 2300 ms, after
					// -2 at 2000 ms found no outcome.
					if (code == 200) {
						SDKGamesManager.getInstance().getDataAnalysis().onLoginSuccess(instance);
						user = UserUtil.getUserInfo(instance, object, RSAUtils.rsaEncode(mPassword));
						// A null user returns without any message, so no outcome flag is set and
						// the -1 step never finishes.
						if (user == null)
							return;
						SDKGamesManager.getInstance().getUserManager().setUserBean(user);
						SDKGamesManager.getInstance().getGameBarManager().setLogin(true);
						if (user.getUserType() == 0) {
							SDKGamesManager.getInstance().getGameBarManager().setVistor(true);
						} else {
							SDKGamesManager.getInstance().getGameBarManager().setVistor(false);
						}
						handler.sendEmptyMessageDelayed(0, 2000);
					} else {
						SDKGamesManager.getInstance().getDataAnalysis().onLoginFail(instance);
						msg.what = 1;
						msg.arg1 = code;
						handler.sendMessage(msg);
					}
					break;
				// TapTap login
				case 6:
					// A Tap reply finishes directly without the two-second gate: it closes the
					// loading dialog, stores the user, requests the login time and dismisses.
					if (code == 200) {
						TapLoginManager.getInstance().dismissLoadingDialog();
						user = UserUtil.getUserInfo(getActivity(), object);
						SDKGamesManager.getInstance().getUserManager().setUserBean(user);
						SDKGamesManager.getInstance().getAntiManager().getLoginTime(user.getUserId());
						dismiss();
					} else {
						SDKGamesManager.getInstance().getDataAnalysis().onLoginFail(instance);
						msg.what = 1;
						msg.arg1 = code;
						handler.sendMessage(msg);
					}
					break;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A reply that fails to parse is treated like a failed login through message 1.
			handler.sendEmptyMessage(1);
		}
	}

	@Override
	public void onFault(int apiName, int err) {
		// A fault only shows a toast; no outcome flag changes, so the dialog is not finished by
		// this path.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = err;
		handler.sendMessage(msg);
	}

}
