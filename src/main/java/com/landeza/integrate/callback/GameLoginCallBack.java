/*
 * Success carries a LoginResult; failure and cancellation carry no data.
 */
package com.landeza.integrate.callback;

import com.landeza.integrate.bean.LoginResult;

/**
 * Result of ZYSDK.login and ZYSDK.changeAccount.
 */
public interface GameLoginCallBack {

    void loginSuccess(LoginResult result);

    void loginFail();

    void loginCancel();
}
