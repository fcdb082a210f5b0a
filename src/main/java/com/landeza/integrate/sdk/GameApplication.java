/*
 * Application hooks for a proxy: the IApplicationListener callbacks pass create, base-context
 * attach and configuration changes up the superclass chain, and attaching also installs MultiDex
 * so classes in secondary dex files can load.
 */
package com.landeza.integrate.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.landeza.integrate.api.IApplicationListener;

public class GameApplication extends MyApplication implements IApplicationListener {

    public void onProxyCreate() {
        super.onCreate();
    }

    public void onProxyAttachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

}
