/*
 * Two no-argument hooks reporting whether a request succeeded or failed.
 */
package com.landeza.sdk.callbacK;

public interface PermissCallback {
    void onSuccess();
    void onFail();
}
