/*
 * Runs the demo outside the suite. It starts the platform server, builds MainActivity in
 * Robolectric and prints every Button in its content view. It then pumps the main looper for a set
 * time and prints each new toast's text.
 */
package com.landeza;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.landeza.integrate.sdk.MainActivity;
import com.landeza.platform.PlatformServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * The demo app's start on this machine (README): starts the platform stand-in, then opens
 * GameApplication and MainActivity in Robolectric, the host. It prints the buttons on the screen
 * and each toast while the SDK's answers arrive. Not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class DemoLauncher {
    @Test
    public void run() throws InterruptedException {
        PlatformServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        printButtons(activity.findViewById(android.R.id.content));
        Toast last = null;
        // The run lasts the number of seconds in the system property "seconds", or 5 when it is
        // unset.
        long end = System.currentTimeMillis() + Long.getLong("seconds", 5) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
            // Comparing toast objects by identity prints each toast once. Only the newest toast is
            // read per pass, so of two toasts within one pass only the later prints.
            if (ShadowToast.getLatestToast() != last) {
                last = ShadowToast.getLatestToast();
                System.out.println("[toast] " + ShadowToast.getTextOfLatestToast());
            }
        }
    }

    /**
     * Walks the view tree depth first; a Button is printed and not searched further.
     */
    private static void printButtons(View view) {
        if (view instanceof Button) {
            System.out.println("[button] " + ((Button) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printButtons(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
