package com.landeza;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class InitJobTest extends AppTestBase {
    @Test
    public void openingMainActivityInitsTheSdkAgainstTheServer() {
        startApp();
        assertTrue(ShadowToast.showedToast("初始化成功！"));
    }
}
