/*
 * Single no-argument hook, onSwitchAccount, that passes no account data.
 */
package com.landeza.sdk.callbacK;

public interface SwitchCallback {
    void onSwitchAccount();
}
