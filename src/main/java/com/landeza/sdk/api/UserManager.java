/*
 * Builds and sends the SDK's account requests to paths under the configured base URL, then routes
 * each asynchronous reply. The requests cover password, third-party and phone-code login,
 * registration, password reset, phone binding, zone binding, role reporting and logout. Every
 * request method first stores an operation code in the shared operator field. It then fills a
 * parameter map or form bean with app keys, channel and device data, usually adds an MD5 sign over
 * a method-specific concatenation, and hands everything to HttpConnectionUtil.asyncConnect with
 * this object as the callback. onComplete and onFault later read operator to choose the bind-zone,
 * logout or generic SDK callback. Methods that send a user id depend on setUserBean having been
 * called first.
 */
package com.landeza.sdk.api;

import android.app.Activity;
import android.os.Build;

import com.landeza.sdk.bean.PropertiesBean;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.bean.param.BindZoneFormBean;
import com.landeza.sdk.bean.param.UserFormBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.ChannelUtil;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.http.HttpConnectionUtil;
import com.landeza.sdk.utils.http.NetWorkUtils;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.string.ResourceUtil;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UserManager implements HttpConnectionUtil.HttpConnectionCallback {
	
	public static final String TAG = UserManager.class.getName();
	private Activity context;
	/**
	 * Operation code of the most recently started request; it starts at -1 and every request
	 * method overwrites it. The reply handlers read it when a response arrives, so routing follows
	 * whichever request was issued last on this instance, not necessarily the one being answered.
	 */
	private int operator = -1;
	/**
	 * Read once in the constructor; every request method takes its base URL, app key, app id,
	 * channels and SDK version from it.
	 */
	private PropertiesBean mGameBean;
	/**
	 * Logged-in user, set from outside through setUserBean. bindZone, submitGameUserInfo,
	 * getVerificationCode and bindPhoneNumber dereference it, and they throw NullPointerException
	 * if it is still null.
	 */
	private UserInfoBean userBean;
	private UserInfoBean userInfoBean;
	public UserManager(Activity context) {
		this.context = context;
		mGameBean = SDKGamesManager.getInstance().getPropertiesBean();
	}

	/**
	 * Password login with operator 1 to user/login. The shared form builder supplies the device
	 * and channel fields, the third-party id and email are empty, and the user type is 1. The sub
	 * channel string must parse as an int, or Integer.parseInt throws before any request is sent.
	 */
	public void login(String userName, String password, int accountType) {
		operator = 1;
		
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/login");
		UserFormBean form = buildUserForm(1, userName, password,
				"", "", 1, accountType,Integer.parseInt(mGameBean.getSubChannel()),
				null);
		// No sign is computed in this method; the parameter map comes from the form's
		// getParamMaps, which is given the app id.
		HttpConnectionUtil.asyncConnect(sb.toString(), form.getParamMaps(mGameBean.getAppId()),
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * Third-party login to user/thirdPlatformLogin. The caller's loginOperator becomes both the
	 * routing code and the accountType field, so the reply reaches sdkCallbacks under that code
	 * unless it is 14 or 29.
	 */
	public void thirdLogin(String userName, String password, int loginOperator,String thirdPartyId,String email,int userChannel,String nickName) {
		operator = loginOperator;
		
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/thirdPlatformLogin");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("operator", operator);
		paramMaps.put("userName", userName);
		paramMaps.put("password", password);
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("source", 1);
		paramMaps.put("thirdPartyId", thirdPartyId);
		paramMaps.put("nickName", nickName);
		paramMaps.put("email",email);
		paramMaps.put("userType",1);
		paramMaps.put("accountType", loginOperator);
		paramMaps.put("userChannel", userChannel);
		// The advertising channel is this fixed string, whereas the other requests send
		// mGameBean.getAdvChannel(). The same string is also the second argument to
		// ChannelUtil.getChannel.
		paramMaps.put("advChannel", "900008");
		paramMaps.put("advSubChannel", ChannelUtil.getChannel(context, "900008"));
		// 0 on Wi-Fi, 1 otherwise
		paramMaps.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		paramMaps.put("model", Build.MODEL);
		paramMaps.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		// deviceNo comes from DeviceUtil.getDeviceId here, while the other requests send the OAID
		// in this field.
		paramMaps.put("deviceNo", DeviceUtil.getDeviceId(context));
		paramMaps.put("device", DeviceUtil.getMacAddress());
		paramMaps.put("oaid", SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("userAgent", DeviceUtil.getUserAgent(context));
		paramMaps.put("ipAddress", DeviceUtil.getOutIP());
		
		StringBuffer sbx = new StringBuffer();
		sbx.append(1);
		sbx.append(email);
		sbx.append(1);
		sbx.append(userChannel);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}


	/**
	 * Registration to user/register. The operator parameter shadows the field, which is why the
	 * assignment uses this.operator. exInfo may be null, because buildUserForm replaces it with an
	 * empty string.
	 */
	public void register(final int operator, String userName,
			String password, int accountType,String operatorName,String email,String exInfo) {
		this.operator = operator;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl());

		int usertype;
		// Both branches append the same path; only the user type differs, with 0 for operator 2
		// and 1 for any other value.
		if (operator == 2) {
			sb.append("user/register");
			usertype = 0;
		} else {
			sb.append("user/register");
			usertype = 1;
		}

		UserFormBean form = buildUserForm(operator, userName, password, "",
				email, usertype, accountType,Integer.parseInt(mGameBean.getSubChannel()),exInfo);
		HttpConnectionUtil.asyncConnect(sb.toString(), form.getParamMaps(mGameBean.getAppId()),
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * Login with a phone number and verification code, using operator 35. The account type and
	 * user channel are both fixed at 2. The sign covers phone + verifyNum + appKey + appId but not
	 * the password, which goes into the map as given.
	 */
	public void verifyAndLogin(String phone, String verifyNum,
			String password) {
		operator = 35;
		
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/verifyPhoneLogin");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("operator", this.operator);
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("phone", phone);
		paramMaps.put("password", password);
		paramMaps.put("verifyNum", verifyNum);
		paramMaps.put("source", 1);
		paramMaps.put("thirdPartyId", "");
		paramMaps.put("email", "");
		paramMaps.put("userType", 1);
		paramMaps.put("accountType", 2);
		paramMaps.put("userChannel", 2);
		paramMaps.put("advChannel", mGameBean.getAdvChannel());
		paramMaps.put("advSubChannel", ChannelUtil.getChannel(context, "900008"));
		paramMaps.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		paramMaps.put("model", Build.MODEL);
		paramMaps.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		paramMaps.put("deviceNo", SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("device", DeviceUtil.getMacAddress());
		paramMaps.put("oaid", SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("userAgent", DeviceUtil.getUserAgent(context));
		paramMaps.put("ipAddress", DeviceUtil.getOutIP());
		paramMaps.put("exInfo", "");
		StringBuffer sbx = new StringBuffer();
		sbx.append(phone);
		sbx.append(verifyNum);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/**
	 * Password-reset request with operator 44, sent as GET. The query string is built by hand from
	 * the URL-encoded user name and the sign over userName + appKey + appId, and the same values
	 * are also passed in paramMaps. Both hashes come from the same buffer, so the two copies
	 * agree.
	 */
	public void forgetPwd(String userName) {
		operator = 44;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl());
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("userName", userName);
		StringBuffer sbx = new StringBuffer();
		sbx.append(userName);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		sb.append("user/forgetPwd?appKey=").append(mGameBean.getAppKey()).append("&userName=").append(URLEncoder.encode(userName)).append("&sign=")
			.append(CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps, HttpConnectionUtil.HttpMethod.GET, null, this);
	}

	/**
	 * Sets a new password with operator 32. The sign concatenates newPass, the int userId, appKey
	 * and appId; for example "abc" and 42 give "abc42" followed by the keys. verifyCode and key
	 * are sent but not signed.
	 */
	public void resetPass(String newPass, String verifyCode,
			int userId, String key) {
		operator = 32;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append("user/resetPassword");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("verifyCode", verifyCode);
		paramMaps.put("password", newPass);
		paramMaps.put("userId", userId);
		paramMaps.put("key", key);
		StringBuffer sbx = new StringBuffer();
		sbx.append(newPass);
		sbx.append(userId);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps, HttpConnectionUtil.HttpMethod.POST, null, this);
	}


	/**
	 * Binds the current user to a game zone with operator 14, so the reply goes to the bind-zone
	 * callback. Role and level strings are stored as given. No sign is added here; the form's
	 * getParamMaps receives the app id.
	 */
	public void bindZone(String zoneId,String roleId,String level) {
		operator = 14;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/bindZone");
		BindZoneFormBean bindZoneFormBean = new BindZoneFormBean();
		bindZoneFormBean.setAppKey(mGameBean.getAppKey());
		bindZoneFormBean.setUserId(userBean.getUserId());
		bindZoneFormBean.setGameZoneId(zoneId);
		bindZoneFormBean.setSource(1);
		bindZoneFormBean.setNetwork(NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		bindZoneFormBean.setModel(Build.MODEL);
		bindZoneFormBean.setOperatorOs("android" + android.os.Build.VERSION.RELEASE);
		bindZoneFormBean.setDeviceNo(SDKGamesManager.getInstance().getmOaid());
		bindZoneFormBean.setRoleId(roleId);
		bindZoneFormBean.setLevel(level);


		bindZoneFormBean.setVersion(DeviceUtil.getVersion(context));
		// Throws NumberFormatException if the configured sub channel is not an integer, before any
		// request is made.
		bindZoneFormBean.setChannelID(Integer.parseInt(mGameBean.getSubChannel()));
		bindZoneFormBean.setSdkVersion(mGameBean.getSdkVersion());
		
		HttpConnectionUtil.asyncConnect(sb.toString(),bindZoneFormBean.getParamMaps(mGameBean.getAppId()), HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * Reports role data to user/submitGameUserInfo. It reuses operator 14, so its reply triggers
	 * the same bindSuccess or bindFail callback as bindZone; flag is sent as submitType.
	 */
	public void submitGameUserInfo(String roleId,String roleName,String gold,String level,String vipLevel,String zoneId,String zoneName,String partyId,int flag){
		operator = 14;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/submitGameUserInfo");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("userId", userBean.getUserId());
		paramMaps.put("advChannel", mGameBean.getAdvChannel());
		paramMaps.put("roleId", roleId);
		paramMaps.put("roleName", roleName);
		paramMaps.put("roleBalance", gold);
		paramMaps.put("level", level);
		paramMaps.put("vipLevel", vipLevel);
		paramMaps.put("gameZoneId", zoneId);
		paramMaps.put("gameZoneName", zoneName);
		paramMaps.put("guildName", partyId);
		paramMaps.put("submitType", flag);

		// The sign order here is userId, appId, zoneId, appKey, with the app id before the key,
		// unlike most other requests.
		StringBuffer sbx = new StringBuffer();
		sbx.append(userBean.getUserId());
		sbx.append(mGameBean.getAppId());
		sbx.append(zoneId);
		sbx.append(mGameBean.getAppKey());
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	

	/**
	 * Sends an SMS code for the logged-in user via user/sendSMS, signed over phone + userId +
	 * appKey + appId. It shares operator 34 with the other code requests, so the generic callbacks
	 * cannot tell these requests apart.
	 */
	public void getVerificationCode(String phoneNum) {
		operator = 34;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/sendSMS");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("userId", userBean.getUserId());
		paramMaps.put("deviceNo", SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("advChannel", mGameBean.getAdvChannel());
		paramMaps.put("phone", phoneNum);

		StringBuffer sbx = new StringBuffer();
		sbx.append(phoneNum);
		sbx.append(userBean.getUserId());
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());

		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * Binds a phone to the current user through user/safeSetting with operator 51, submitting the
	 * SMS code. The sign order is userId, code, phone, appKey, appId.
	 */
	public void bindPhoneNumber(String phoneNum, String code) {
		operator = 51;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/safeSetting");

		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("userId", userBean.getUserId());
		paramMaps.put("deviceNo", SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("advChannel", mGameBean.getAdvChannel());
		paramMaps.put("phone", phoneNum);
		paramMaps.put("verifyCode", code);

		StringBuffer sbx = new StringBuffer();
		sbx.append(userBean.getUserId());
		sbx.append(code);
		sbx.append(phoneNum);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());

		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * Requests a registration code from user/getRegisterVerifyNum. It needs no logged-in user, and
	 * the sign is phone + appKey + appId.
	 */
	public void getPhoneVerificationCode(String phoneNum){
		operator = 34;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/getRegisterVerifyNum");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("phone", phoneNum);
		paramMaps.put("appKey", mGameBean.getAppKey());
		
		StringBuffer sbx = new StringBuffer();
		sbx.append(phoneNum);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * Requests a code from user/sendVerifyNumAndroid; getPhonen sends the identical request.
	 */
	public void getPhoneVerification(String phoneNum){
		operator = 34;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/sendVerifyNumAndroid");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("phone", phoneNum);

		StringBuffer sbx = new StringBuffer();
		sbx.append(phoneNum);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * Code-based phone login with operator 49. Unlike verifyAndLogin, it sends no password, and
	 * the sign covers only the phone, the code and the two keys.
	 */
	public void phoneVerificationCodeLogin(String phoneNum,String verifyNum){
		operator = 49;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/verifyCodeLoginAndroid");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("phone", phoneNum);
		paramMaps.put("verifyNum", verifyNum);
		paramMaps.put("userType", 1);
		paramMaps.put("accountType", 2);
		paramMaps.put("deviceNo", SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("device", DeviceUtil.getMacAddress());
		paramMaps.put("model", Build.MODEL);
		paramMaps.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		paramMaps.put("oaid", SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("userAgent", DeviceUtil.getUserAgent(context));
		paramMaps.put("ipAddress", DeviceUtil.getOutIP());
		paramMaps.put("advChannel", mGameBean.getAdvChannel());
		paramMaps.put("advSubChannel", ChannelUtil.getChannel(context, "900008"));
		paramMaps.put("source", 1);
		paramMaps.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		StringBuffer sbx = new StringBuffer();
		sbx.append(phoneNum);
		sbx.append(verifyNum);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}
	/**
	 * Logout with operator 29. Every identity value comes from the caller rather than from
	 * userBean, and the sign covers only userId, appKey and appId. Both reply handlers treat 29
	 * the same way, so the local logout or account switch happens whether or not the server
	 * answers.
	 */
	public void logOut(int userId,String onlineTime,int accountType,String thirdPartyId,int userType,int userChannel) {
		operator = 29;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/loginOut");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("userId",userId);
		paramMaps.put("thirdPartyId", thirdPartyId);
		paramMaps.put("userType", userType);
		paramMaps.put("accountType", accountType);
		paramMaps.put("userChannel", userChannel);
		paramMaps.put("advChannel", mGameBean.getAdvChannel());
		paramMaps.put("source", 1);
		paramMaps.put("network", NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		paramMaps.put("model",Build.MODEL);
		paramMaps.put("operatorOs", "android" + android.os.Build.VERSION.RELEASE);
		paramMaps.put("deviceNo",SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("oaid", SDKGamesManager.getInstance().getmOaid());
		paramMaps.put("userAgent", DeviceUtil.getUserAgent(context));
		paramMaps.put("ipAddress", DeviceUtil.getOutIP());
		paramMaps.put("device", DeviceUtil.getMacAddress());
		paramMaps.put("onlineTime", onlineTime);

		StringBuffer sbx = new StringBuffer();
		sbx.append(userId);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps, HttpConnectionUtil.HttpMethod.POST, null, this);
	}

	/**
	 * Uses the same endpoint, fields and sign as getPhoneVerification.
	 */
	public void getPhonen(String phoneNum){
		operator = 34;
		StringBuffer sb = new StringBuffer(mGameBean.getUrl()).append(
				"user/sendVerifyNumAndroid");
		Map<String, Object> paramMaps = new HashMap<String, Object>();
		paramMaps.put("appKey", mGameBean.getAppKey());
		paramMaps.put("phone", phoneNum);

		StringBuffer sbx = new StringBuffer();
		sbx.append(phoneNum);
		sbx.append(mGameBean.getAppKey());
		sbx.append(mGameBean.getAppId());
		paramMaps.put("sign", CryptogramUtil.encryptMD5(sbx.toString()));
		HttpConnectionUtil.asyncConnect(sb.toString(), paramMaps,
				HttpConnectionUtil.HttpMethod.POST, null, this);
	}


	/**
	 * Fills the UserFormBean shared by login and register with the caller's identity fields plus
	 * app, channel and device data. Both channel strings go through Integer.parseInt, so a
	 * non-numeric value throws NumberFormatException before any request. A null exInfo becomes an
	 * empty string, and deviceNo and oaid both receive the OAID.
	 */
	private UserFormBean buildUserForm(int operator, String userName,
			String password, String thridPartyId, String email,
			int userType, int accountType, int userChannel, String exInfo) {
		UserFormBean form = new UserFormBean();

		form.setOperator(operator);
		form.setAppKey(mGameBean.getAppKey());
		form.setUserName(userName);
		form.setPassword(password);
		form.setSource(1);
		form.setThirdPartyId(thridPartyId);
		form.setEmail(email);
		form.setUserType(userType);
		form.setAccountType(accountType);
		form.setUserChannel(userChannel);
		form.setAdvSubChannel(Integer.parseInt(ChannelUtil.getChannel(context, "900008")));
		form.setAdvChannel(Integer.parseInt(mGameBean.getAdvChannel()));
		form.setNetwork(NetWorkUtils.isWifiConnect(context) ? 0 : 1);
		form.setModel(Build.MODEL);
		form.setOperatorOs("android" + android.os.Build.VERSION.RELEASE);
		form.setDeviceNo(SDKGamesManager.getInstance().getmOaid());
		form.setDevice(DeviceUtil.getMacAddress());
		form.setOaid(SDKGamesManager.getInstance().getmOaid());
		form.setUa(DeviceUtil.getUserAgent(context));
		form.setIpAddress(DeviceUtil.getOutIP());
		form.setExInfo((exInfo == null) ? "" : exInfo);
		form.setVersion(DeviceUtil.getVersion(context));
		form.setSdkVersion(mGameBean.getSdkVersion());
		return form;
	}

	/**
	 * Runs when asyncConnect succeeds, with the raw response text, which is never parsed here.
	 * Code 14 always reports bindSuccess. Code 29 fires the switch-account callback or, depending
	 * on isSwitchAccount, closes the program and destroys the SDK. Every other code goes with the
	 * response to sdkCallbacks.onFinished, or is dropped if no callbacks are registered.
	 */
	@Override
	public void onComplete(String response, Object obj) {
		LogUtil.d(TAG, response);

		// 14: bind zone / submit game info, 29: logout
		if(operator == 14){
			LogUtil.d(TAG, "response bindzone===" + response);
			SDKGamesManager.getInstance().getSdkManager().getBindZoneCallBack().bindSuccess();
		}else if(operator == 29){
			LogUtil.d(TAG, "login out ===" + response);
			if(SDKGamesManager.getInstance().isSwitchAccount()){
				SDKGamesManager.getInstance().getSdkManager().getSwitchCallback().onSwitchAccount();
			}else{
				SDKGamesManager.getInstance().getSdkManager().getLogoutCallBack().closePrograme();
				ZGamesSDKApi.destroySDK();
			}
		}else{
			if (SDKGamesManager.sdkCallbacks != null) {
				SDKGamesManager.sdkCallbacks.onFinished(operator, response);
			}
		}
	}

	

	/**
	 * Mirrors onComplete on failure. Code 14 reports bindFail, and code 29 takes exactly the same
	 * switch or shutdown path as on success. Other codes go to sdkCallbacks.onFault with the
	 * resource id of the error_net_not_connected string rather than its text.
	 */
	@Override
	public void onFault() {
		if(operator == 14){
			LogUtil.d(TAG, "response bindzone fault===");
			SDKGamesManager.getInstance().getSdkManager().getBindZoneCallBack().bindFail();
		}else if(operator == 29){
			LogUtil.d(TAG, "login out fault  ===");
			if(SDKGamesManager.getInstance().isSwitchAccount()){
				SDKGamesManager.getInstance().getSdkManager().getSwitchCallback().onSwitchAccount();
			}else{
				SDKGamesManager.getInstance().getSdkManager().getLogoutCallBack().closePrograme();
				ZGamesSDKApi.destroySDK();
			}
		}else{
			if (SDKGamesManager.sdkCallbacks != null) {
				SDKGamesManager.sdkCallbacks.onFault(operator,ResourceUtil.getStringId(context, "error_net_not_connected"));
			}
		}
	
		
	}

	public UserInfoBean getUserBean() {
		return userBean;
	}

	/**
	 * Must receive the logged-in user before any method that sends userBean's id is called.
	 */
	public void setUserBean(UserInfoBean userBean) {
		this.userBean = userBean;
	}

	
}
