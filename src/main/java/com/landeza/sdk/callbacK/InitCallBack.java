/*
 * Three no-argument hooks: init success, init failure and account switch.
 */
package com.landeza.sdk.callbacK;

public interface InitCallBack {
    void initSuccess();
    void initFail();
    void switchAccount();
}
