/*
 * Implementations receive three calls: creation, attachment of the base context, and configuration
 * changes.
 */
package com.landeza.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Application lifecycle calls forwarded by a proxy application.
 */
public interface IApplicationListener {

    void onProxyCreate();

    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);
}
