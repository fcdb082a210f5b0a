/*
 * Reports a call's text response or its int error code, each paired with an int tag.
 */
package com.landeza.sdk.callbacK;

public interface IDispatcherCallback {

    void onFinished(int tag, String response);

    void onFault(int tag, int errorId);
}
