/*
 * SDKHelper calls initSuccess or initFail, and calls neither when no callback was set.
 */
package com.landeza.integrate.callback;

/**
 * Result of ZYSDK.initSDK.
 */
public interface GameInitCallBack {

    void initSuccess();

    void initFail();
}
