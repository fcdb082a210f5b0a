/*
 * Declares the tracking hooks: lifecycle, login and register steps, each of which receives only
 * the current Activity, plus three payment hooks.
 */
package com.landeza.sdk.api.analysis;

import android.app.Activity;

public interface DataAnalysisApi {
     void onInit(Activity activity);
     void onOpenLogin(Activity activity);
     void onOpenRegister(Activity activity);
     void onInitSuccess(Activity activity);
     void onClickLogin(Activity activity);
     void onLoginSuccess(Activity activity);
     void onLoginFail(Activity activity);
     void onRegisterSuccess(Activity activity);
     void onFastRegister(Activity activity);
     void onClickRegister(Activity activity);
     void onRegisterFail(Activity activity);
     /**
      * The three payment hooks share one signature, so the same user, order, product and amount
      * values can be passed at start, success and failure.
      */
     void initPay(Activity activity, int userId, String orderId, String productName, String productId, double amount);
     void onPaySuccess(Activity activity, int userId, String orderId, String productName, String productId, double amount);
     void onPayFail(Activity activity, int userId, String orderId, String productName, String productId, double amount);
}
