/*
 * Binds a phone number to the current account in two steps: an SMS verification code request, then
 * the bind request with the typed code. The get-code button sends the request and starts a
 * 60-second TimeCount that keeps it unclickable. The bind button validates the input, shows a
 * progress dialog and sends the bind request. Replies come back through onFinished and onFault,
 * tagged in arg2 with the API id (34 for the code, 51 for the bind), and the handler shows the
 * result and reports a successful bind through the SDK's bind callback.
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
import com.landeza.sdk.utils.http.NetWorkUtils;
import com.landeza.sdk.utils.string.ResourceUtil;
import com.landeza.sdk.utils.string.StringUtil;
import com.landeza.sdk.widget.CustomProgressDialog;

import org.json.JSONException;
import org.json.JSONObject;

public class BindPhoneDialog extends DialogFragment implements
		IDispatcherCallback {
	public static final String TAG = BindPhoneDialog.class.getName();
	private Button bindBtn;
	private EditText vUserNameEt;
	private EditText vPhoneCode;
	private TextView getCodeBtn;
	private TimeCount timer;
	private String phoneNumber;
	private int userId;
	private Activity instance;
	private CustomProgressDialog vPdDialog;
	private UserInfoBean userInfoBean;
	/**
	 * Takes no arguments; all input comes from the text fields.
	 */
	public static BindPhoneDialog newInstance() {
		BindPhoneDialog fragment = new BindPhoneDialog();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = getActivity();
		setStyle(STYLE_NO_FRAME, ResourceUtil.getStyleId(instance, "dialog"));

		SDKGamesManager.addSDKListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The timer is created in initView; cancelling it stops ticks that would otherwise keep
		// updating the button after destroy.
		timer.cancel();
		SDKGamesManager.removeSDKListener(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				ResourceUtil.getLayoutId(instance, "zy_bind_activity"),
				container, false);
		initView(view);
		return view;
	}

	public void initView(View view) {
		// Runs 60000 ms with a tick every 1000 ms, so the label counts down whole seconds from
		// about 59.
		timer = new TimeCount(60000, 1000);

		TextView vtitle = (TextView) view
				.findViewById(ResourceUtil.getId(instance, "zy_tv_title"));
		vtitle.setVisibility(View.VISIBLE);
		vtitle.setText(ResourceUtil.getStringId(instance, "ui_btn_string_bind_acc"));

		vUserNameEt = (EditText) view.findViewById(ResourceUtil.getId(
				instance, "et_bind_acc"));
		getCodeBtn = (TextView) view.findViewById(ResourceUtil.getId(instance, "btn_verification_code"));
		vPhoneCode = (EditText) view.findViewById(ResourceUtil.getId(instance, "et_bind_msg"));

		getCodeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				phoneNumber = vUserNameEt.getText().toString().trim();
				// Only emptiness and a length of 11 are checked here; the stricter isMobileNO
				// check is applied by the bind button. The countdown starts when the request is
				// sent, not when the reply arrives.
				if(TextUtils.isEmpty(phoneNumber)){
					Toast.makeText(instance,instance.getString(ResourceUtil.getStringId(instance,"input_your_phone_number")), Toast.LENGTH_SHORT).show();
					return ;
				}
				if(phoneNumber.length() != 11){
					Toast.makeText(instance,instance.getString(ResourceUtil.getStringId(instance,"ui_input_phone_err")), Toast.LENGTH_SHORT).show();
					return ;
				}
				SDKGamesManager.getInstance().getUserManager().getVerificationCode(phoneNumber);
				timer.start();
			}
		});

		bindBtn = (Button)view.findViewById(ResourceUtil.getId(instance, "msg_bind_btn"));
		bindBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phone = vUserNameEt.getText().toString().trim();
				String code = vPhoneCode.getText().toString().trim();
				// The checks run in order: empty, then isMobileNO, then network. Only when all
				// pass is the progress dialog shown and the request sent, with the code field
				// exactly as typed.
				if (phone.equals("")) {
					Toast.makeText(instance, ResourceUtil.getStringId(instance, "ui_bind_account_input_account"), Toast.LENGTH_SHORT).show();
				} else if(!StringUtil.isMobileNO(phone)){
					Toast.makeText(instance, ResourceUtil.getStringId(instance, "ui_put_phonenumber"), Toast.LENGTH_SHORT).show();
				}else {
					if (!NetWorkUtils.isNetworkConnect(instance)) {
						Toast.makeText(instance, ResourceUtil.getStringId(instance, "error_net_not_connected"), Toast.LENGTH_SHORT).show();
					} else {
						showMPdDialog();
						SDKGamesManager.getInstance().getUserManager().bindPhoneNumber(phone,code);
					}
				}
			}
		});

		// Both close controls only dismiss; no callback is reported.
		view.findViewById(ResourceUtil.getId(instance, "zy_login_back"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
					}
				});

		view.findViewById(ResourceUtil.getId(instance, "back_login"))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View view) {
						dismiss();
					}
				});
	}

	/*
	 * 获取验证码
	 * 倒计时
	 * */
	class TimeCount extends CountDownTimer {

		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Also called directly by the handler when a code request fails, so the label and
			// clickability return at once and the cancel below stops the running countdown.
			getCodeBtn.setText(ResourceUtil.getStringId(instance, "get_verification_code"));
			getCodeBtn.setClickable(true);
			this.cancel();

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Re-disabled on every tick; the label shows whole seconds left, for example 42500 ms
			// gives "42秒".
			getCodeBtn.setClickable(false);
			getCodeBtn.setText(millisUntilFinished / 1000 + "秒");
		}
	}

	/**
	 * Created without an explicit looper, so it is bound to the looper of the thread that
	 * constructs the fragment. Every message first hides the progress dialog.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissMPdDialog();
			switch (msg.what) {
			// 成功
				case 0:
					// 51: bind phone request, otherwise verification code request
					if(msg.arg2 == 51){
						dismiss();
						Toast.makeText(instance, "绑定成功", Toast.LENGTH_LONG).show();
						SDKGamesManager.getInstance().getSdkManager().getBindAccCallBack().bindSuccess();
					}else {
						Toast.makeText(instance, "验证码已发送至您的手机，请注意查收", Toast.LENGTH_SHORT).show();
					}
					break;
				//失败
				case 1:
					try {
						// obj is the reply JSON set in onFinished; without "error_msg" nothing is
						// shown. For a failed code request, timer.onFinish re-enables the button
						// so the user can retry.
						JSONObject json = (JSONObject) msg.obj;
						if (json != null && json.has("error_msg")) {
							String error_msg = json.getString("error_msg");
							if (msg.arg2 == 51) {
								Toast.makeText(instance, error_msg, Toast.LENGTH_SHORT).show();
							}else{
								Toast.makeText(instance, error_msg, Toast.LENGTH_SHORT).show();
								timer.onFinish();
							}

						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					break;
				// Faults from onFault land here, and arg1 goes to the makeText overload that takes
				// an int resource id.
				case 2:
				default:
					Toast.makeText(instance, msg.arg1, Toast.LENGTH_SHORT).show();
					break;
			}
		}

	};

	@Override
	public void onFinished(int apiName, String result) {
		// 34: verification code request
		if (apiName == 34) {
			// Both handled APIs build the same message, with the API id in arg2 so the handler can
			// tell them apart; other apiName values are ignored.
			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				Message msg = new Message();
				msg.arg2 = apiName;
				if (code == 200) {
					msg.what = 0;
				} else {
					msg.what = 1;
					msg.arg1 = code;
					msg.obj = json;
				}
				handler.sendMessage(msg);
			} catch (JSONException e) {
				// A parse failure sends no message, so the progress dialog stays up until the back
				// key closes it.
				e.printStackTrace();
			}
		// 51: bind phone request
		}else if(apiName == 51){
			try {
				JSONObject json = new JSONObject(result);
				int code = json.getInt("code");
				Message msg = new Message();
				msg.arg2 = apiName;
				if (code == 200) {
					msg.what = 0;

				} else {
					msg.what = 1;
					msg.arg1 = code;
					msg.obj = json;
				}
				handler.sendMessage(msg);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onFault(int apiName, int err) {
		// arg2 stays 0 here; case 2 does not depend on which request failed.
		Message msg = new Message();
		msg.what = 2;
		msg.arg1 = err;
		handler.sendMessage(msg);
	}

	public void showMPdDialog() {
		// Created once and reused. It is not cancelable, but the key listener set on every call
		// dismisses it on the back key.
		if (vPdDialog == null) {
			vPdDialog = CustomProgressDialog.createDialog(instance);
			vPdDialog.setCancelable(false);
		}
		vPdDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (android.view.KeyEvent.KEYCODE_BACK == keyCode)
					dialog.dismiss();
				return false;
			}
		});
		if (!vPdDialog.isShowing()) vPdDialog.show();
	}

	public void dismissMPdDialog() {
		// Does nothing when the progress dialog was never created or is already hidden.
		if (vPdDialog != null && vPdDialog.isShowing())
			vPdDialog.dismiss();
	}
}
