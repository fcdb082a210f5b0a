/*
 * Takes no arguments, so it does not say which permissions were granted.
 */
package com.landeza.integrate.callback;

/**
 * Called once the permission dialog started by PermissionHandler has closed.
 */
public interface RequestPermissionCallback {

    void onClose();
}
