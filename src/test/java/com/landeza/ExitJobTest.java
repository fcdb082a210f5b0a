/*
 * Checks the back key path: MainActivity consumes the key and shows the SDK's exit dialog, whose
 * negative button closes it without finishing the activity.
 */
package com.landeza;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.Test;

public class ExitJobTest extends AppTestBase {
    /** The back key opens the SDK's exit dialog; "取消" closes it and the game keeps running. */
    @Test
    public void backKeyAsksToExitAndCancelKeepsTheGame() {
        startApp();
        // A true result means the key was consumed.
        assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // The exit dialog is the newest showing one that holds a btn_neg view.
        Dialog exit = dialogWith("btn_neg");
        assertNotNull(exit);
        assertTrue(((TextView) exit.findViewById(id("txt_msg"))).getText().toString().contains("您确定退出游戏?"));

        click(exit, "btn_neg");
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());
    }
}
