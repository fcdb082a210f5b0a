/*
 * Listener with the same two no-argument hooks as BindAccCallBack, declared as a separate type.
 */
package com.landeza.sdk.callbacK;

public interface GameBindZoneCallBack {
    void bindSuccess();
    void bindFail();
}
