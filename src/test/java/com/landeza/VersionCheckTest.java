/*
 * Checks how the app reacts to the latest version reported by the server after startup, against
 * the app's versionCode 1. A newer version with the com.taptap package installed starts a view
 * intent for the TapTap app page. A newer version without that package shows the "webview" dialog
 * with the web page. An equal or empty version does neither. Each case sets the reported version
 * on server and then runs the check, either through startApp or by calling getVersionCode again.
 * waitFor or settle then covers the asynchronous result before the assertions.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.landeza.sdk.manager.SDKGamesManager;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** The update check the SDK sends after init (user/arouseTapTap) against the app's versionCode 1. */
public class VersionCheckTest extends AppTestBase {

    /**
     * Puts the reported version back to empty after each test, a value that triggers nothing, so
     * no update is left pending for the next test.
     */
    @After
    public void noUpdate() {
        server.setLatestVersion("");
    }

    @Test
    public void aNewerVersionOpensTheTapTapAppPageWhenTapTapIsInstalled() {
        PackageInfo tapTap = new PackageInfo();
        tapTap.packageName = "com.taptap";
        // Registering a package named com.taptap with Robolectric's shadow package manager is what
        // chooses the app-page intent over the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(tapTap);
        server.setLatestVersion("2");
        startApp();

        Intent[] started = new Intent[1];
        // The one-element array lets the polling lambda keep the intent it found, because a lambda
        // can only capture effectively final locals.
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, started[0].getAction());
        assertEquals("taptap://taptap.com/app?app_id=226734&source=outer|update", started[0].getDataString());
    }

    @Test
    public void anEqualOrEmptyVersionDoesNothingAndANewerOneWithoutTapTapOpensTheWebPage() {
        server.setLatestVersion("1");
        startApp();
        // Version 1 equals the app's versionCode, so once the check has finished neither an
        // activity nor the webview dialog may appear.
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getFragmentManager().findFragmentByTag("webview"));

        server.setLatestVersion("");
        // Calling getVersionCode repeats the check against the newly reported version without
        // restarting the app.
        SDKGamesManager.getInstance().getConfigManager().getVersionCode();
        settle();
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(activity.getFragmentManager().findFragmentByTag("webview"));

        server.setLatestVersion("2");
        SDKGamesManager.getInstance().getConfigManager().getVersionCode();
        waitFor(() -> activity.getFragmentManager().findFragmentByTag("webview") != null);
        DialogFragment page = (DialogFragment) activity.getFragmentManager().findFragmentByTag("webview");
        assertEquals("https://www.taptap.com/app/226734", page.getArguments().getString("url"));
        // Without TapTap installed, a newer version only shows the web page and starts no
        // activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
