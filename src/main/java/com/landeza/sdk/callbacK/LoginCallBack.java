/*
 * Login outcome listener; only success carries data, a token string.
 */
package com.landeza.sdk.callbacK;

public interface LoginCallBack {
    void loginSuccess(String token);
    void loginCancel();
    void loginFail();
}
