/*
 * Follows MainActivity's lifecycle into the SDK. A pause and resume run before the init answer.
 * After a phone-code login, the floating toolbar is shown and taken down by each pause and each
 * resume, and a destroy clears the logged-in user without an exit dialog.
 */
package com.landeza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.landeza.integrate.sdk.MainActivity;
import com.landeza.sdk.api.ZGamesSDKApi;
import com.landeza.sdk.manager.SDKGamesManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

public class LifecycleJobTest extends AppTestBase {
    /**
     * Pause and resume before the delayed init are harmless; after a login they reach the SDK's
     * listener, which takes the floating toolbar down; destroy releases the SDK without a dialog.
     */
    @Test
    public void lifecycleEventsReachTheSdkListener() {
        // Built directly instead of with startApp, so the pause and resume run before the init
        // toast is awaited.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        controller.pause().resume();
        waitFor(() -> ShadowToast.showedToast("初始化成功！"));
        loginByPhoneCode();

        ZGamesSDKApi.showToolBar();
        waitFor(this::logoShown);
        controller.pause();
        // Idled so the work the pause posted runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logoShown());

        ZGamesSDKApi.showToolBar();
        waitFor(this::logoShown);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logoShown());

        controller.pause().stop().destroy();
        assertNull(dialogWith("btn_neg"));
        assertNull(SDKGamesManager.getInstance().getUserManager().getUserBean());
    }

    private boolean logoShown() {
        // The toolbar is looked for among the views the window manager holds, by a view with the
        // id logo.
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(id("logo")) != null) {
                return true;
            }
        }
        return false;
    }
}
