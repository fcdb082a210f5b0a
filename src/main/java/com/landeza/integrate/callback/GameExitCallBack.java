/*
 * Declares one method for a confirmed exit and one for a cancelled exit.
 */
package com.landeza.integrate.callback;

/**
 * Passed to ZYSDK.exit.
 */
public interface GameExitCallBack {

    void didExit();

    void cancelExit();
}
