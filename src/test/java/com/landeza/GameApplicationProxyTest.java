/*
 * Calls GameApplication's proxy entry points by hand on a fresh instance. It attaches the test
 * application's base context, creates the application, then passes a configuration change that
 * must reach a registered ComponentCallbacks as the same object.
 */
package com.landeza;

import static org.junit.Assert.assertSame;

import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.res.Configuration;

import com.landeza.integrate.sdk.GameApplication;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class GameApplicationProxyTest extends AppTestBase {
    /** A proxy's calls attach an unattached GameApplication, create it and pass a configuration on. */
    @Test
    public void proxyCallsAttachCreateAndReconfigureTheApplication() {
        Context base = RuntimeEnvironment.getApplication().getBaseContext();
        GameApplication app = new GameApplication();
        app.onProxyAttachBaseContext(base);
        assertSame(base, app.getBaseContext());
        app.onProxyCreate();

        // A one-element array lets the anonymous callback record the configuration it received.
        Configuration[] seen = new Configuration[1];
        app.registerComponentCallbacks(new ComponentCallbacks() {
            @Override
            public void onConfigurationChanged(Configuration newConfig) {
                seen[0] = newConfig;
            }

            @Override
            public void onLowMemory() {
            }
        });
        // A copy of the current configuration with orientation set to landscape; assertSame then
        // shows that this very object reached the callback.
        Configuration changed = new Configuration(base.getResources().getConfiguration());
        changed.orientation = Configuration.ORIENTATION_LANDSCAPE;
        app.onProxyConfigurationChanged(changed);
        assertSame(changed, seen[0]);
    }
}
