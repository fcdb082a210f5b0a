/*
 * Application class whose onCreate only runs BaseApplication's setup; GameApplication extends it.
 */
package com.landeza.integrate.sdk;

import com.landeza.sdk.baseview.BaseApplication;

public class MyApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
