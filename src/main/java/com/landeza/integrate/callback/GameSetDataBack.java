/*
 * Both methods take no arguments, so the game learns only success or failure.
 */
package com.landeza.integrate.callback;

/**
 * Result of ZYSDK.setData.
 */
public interface GameSetDataBack {

    void setDataSuccess();

    void setDataFail();
}
