/*
 * Listener with separate success and failure hooks, neither carrying any detail.
 */
package com.landeza.sdk.callbacK;

public interface BindAccCallBack {
    void bindSuccess();
    void bindFail();
}
