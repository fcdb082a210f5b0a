package com.landeza.sdk.baseview;

import android.app.Application;

/**
 * Base application of the SDK; adds nothing to Application.
 */
public class BaseApplication extends Application {
}
