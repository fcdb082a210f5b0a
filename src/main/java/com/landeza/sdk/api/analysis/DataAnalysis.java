/*
 * Implements each DataAnalysisApi hook with an empty body, so every login, register and payment
 * event it receives is accepted and ignored. Construction forwards the activity to onInit at once,
 * so a subclass can override single hooks and still have its init step run on creation.
 */
package com.landeza.sdk.api.analysis;

import android.app.Activity;

public class DataAnalysis implements DataAnalysisApi{

    /**
     * Because onInit runs inside the constructor, a subclass override executes before that
     * subclass's own field initializers, so it sees those fields at their default values.
     */
    public DataAnalysis(Activity activity){
        onInit(activity);
    }

    @Override
    public void onInit(Activity activity) {

    }

    @Override
    public void onOpenLogin(Activity activity) {

    }

    @Override
    public void onOpenRegister(Activity activity) {

    }

    @Override
    public void onInitSuccess(Activity activity) {

    }

    @Override
    public void onClickLogin(Activity activity) {

    }

    @Override
    public void onLoginSuccess(Activity activity) {

    }

    @Override
    public void onLoginFail(Activity activity) {

    }

    @Override
    public void onRegisterSuccess(Activity activity) {

    }

    @Override
    public void onFastRegister(Activity activity) {

    }

    @Override
    public void onClickRegister(Activity activity) {

    }

    @Override
    public void onRegisterFail(Activity activity) {

    }

    @Override
    public void initPay(Activity activity, int userId, String orderId, String productName, String productId, double amount) {

    }

    @Override
    public void onPaySuccess(Activity activity, int userId, String orderId, String productName, String productId, double amount) {

    }

    @Override
    public void onPayFail(Activity activity, int userId, String orderId, String productName, String productId, double amount) {

    }


}
