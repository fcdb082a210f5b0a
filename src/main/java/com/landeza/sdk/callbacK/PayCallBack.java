/*
 * Payment outcome listener with no-argument success and failure hooks.
 */
package com.landeza.sdk.callbacK;

public interface PayCallBack {
    void paySuccess();
    void payFail();
}
