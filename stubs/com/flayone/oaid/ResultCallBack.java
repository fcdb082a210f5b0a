// A plain stand-in for the device OAID helper (com.flayone.oaid), not the real library.
package com.flayone.oaid;

public interface ResultCallBack {
    void onResult(String oaid);
}
