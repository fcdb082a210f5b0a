/*
 * Invoked through SDKHelper.doSwitch; it takes no arguments and returns nothing.
 */
package com.landeza.integrate.callback;

/**
 * Told when the account is to be switched; registered with ZYSDK.sdkChangeAccListener.
 */
public interface SDKChangeAccCallBack {

    void doSwitch();
}
