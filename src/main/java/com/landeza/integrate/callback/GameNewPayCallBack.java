/*
 * Success, failure and cancel carry no data; payTransactionId delivers an identifier as a string.
 */
package com.landeza.integrate.callback;

/**
 * Result of ZYSDK.startPay.
 */
public interface GameNewPayCallBack {

    void paySuccess();

    void payFail();

    void payCancel();

    void payTransactionId(String s);
}
