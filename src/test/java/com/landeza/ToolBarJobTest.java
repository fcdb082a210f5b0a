/*
 * Covers the floating logo the SDK shows after a login. Its two-item menu opens the user centre
 * page and the customer-service dialog. Dragging the logo shows a delete strip, and dropping the
 * logo on the strip hides it until an accelerometer shake brings it back. The SDK adds these views
 * straight to the window manager, so the test finds them in ShadowWindowManagerImpl's view list
 * instead of in the activity's layout. A separate test uses an activity whose window manager
 * refuses overlays, to check that a strip that was never added is not removed.
 */
package com.landeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import com.landeza.sdk.account.userinfo.UserCenterManager;
import com.landeza.sdk.api.ZGamesSDKApi;
import com.landeza.sdk.bean.PropertiesBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.toolbar.FloatWindowDeleteView;
import com.landeza.sdk.toolbar.ToolBarManager;
import com.landeza.sdk.utils.DeviceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** The floating logo a game shows after a login: its menu, the drag-to-hide strip and the shake. */
public class ToolBarJobTest extends AppTestBase {

    @Test
    public void menuItemZeroOpensTheUserCentreWithTheAccountsPostData() {
        startApp();
        String phone = loginByPhoneCode();
        clickMenuItem(0);

        DialogFragment page = (DialogFragment) activity.getFragmentManager().findFragmentByTag("webview");
        assertNotNull(page);
        assertTrue(page.getDialog().isShowing());
        PropertiesBean config = SDKGamesManager.getInstance().getPropertiesBean();
        Bundle args = page.getArguments();
        // The user centre loads center/index under the configured base URL, with the account
        // details sent as form post data.
        assertEquals(config.getUrl() + "center/index", args.getString("url"));
        Map<String, String> post = new HashMap<>();
        // Pairs are split on "&", then on the first "=" only, so a value that contains "=" stays
        // whole. No URL decoding is done.
        for (String pair : args.getString("postdata").split("&")) {
            String[] kv = pair.split("=", 2);
            post.put(kv[0], kv[1]);
        }
        Map<String, String> account = server.account(phone);
        assertEquals(account.get("userId"), post.get("userId"));
        assertEquals(phone, post.get("userName"));
        // These are the app id and key from the demo's configuration.
        assertEquals("20231001", post.get("appId"));
        assertEquals("dravatix_demo", post.get("appKey"));
        assertEquals(config.getAdvChannel(), post.get("advChannel"));
        assertEquals(DeviceUtil.getDeviceId(activity), post.get("deviceNo"));
        assertEquals(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry(), post.get("language"));
    }

    @Test
    public void menuItemOneOpensCustomerServiceWithEachQuestionsAnswer() {
        startApp();
        loginByPhoneCode();
        clickMenuItem(1);

        DialogFragment service = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ZCustomerDialog");
        assertNotNull(service);
        View root = service.getView();
        ListView categories = root.findViewById(id("cg_customer_problem"));
        ListView questions = root.findViewById(id("list_view_question"));
        // Category 1 is payment.
        assertEquals(string("ui_custome_service_about_payment"), categories.getAdapter().getItem(1));

        // The payment category lists its question; the question shows its answer.
        categories.performItemClick(null, 1, 1);
        // The payment category lists a single question, so its answer sits at index 0.
        assertEquals(1, questions.getAdapter().getCount());
        assertEquals(string("ui_customer_question_payment"), questions.getAdapter().getItem(0));
        questions.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, root.findViewById(id("layout_answer_list")).getVisibility());
        assertEquals(View.GONE, root.findViewById(id("layout_question_list")).getVisibility());
        assertEquals(string("ui_customer_question_payment"), text(root, "question_tx"));
        assertEquals(string("ui_customer_answer_payment"), text(root, "answer_tx"));

        // Back to the account category: the question at 2 is answered by the answer at 2.
        categories.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, root.findViewById(id("layout_question_list")).getVisibility());
        questions.performItemClick(null, 2, 2);
        assertEquals(string("ui_customer_question_about_change_acc"), text(root, "question_tx"));
        assertEquals(string("ui_customer_answer_about_change_accd"), text(root, "answer_tx"));
    }

    @Test
    public void customerServiceIsShownAgainAfterTheActivityIsRecreated() {
        startApp();
        UserCenterManager.getInstance().showCustomerDialog(activity);
        waitFor(() -> true);
        // After the activity is recreated, the FragmentManager restores the dialog under the same
        // tag, its dialog is showing and its category list is rebuilt.
        activity = controller.recreate().get();
        DialogFragment service = (DialogFragment) activity.getFragmentManager().findFragmentByTag("ZCustomerDialog");
        assertTrue(service.getDialog().isShowing());
        ListView categories = service.getView().findViewById(id("cg_customer_problem"));
        assertEquals(string("ui_custome_service_about_payment"), categories.getAdapter().getItem(1));
    }

    @Test
    public void draggingTheLogoOntoTheStripHidesItAndAShakeShowsItAgain() {
        startApp();
        loginByPhoneCode();
        ZGamesSDKApi.showToolBar();
        // The toolbar counts as present only once a window holding a view with the id "logo" has
        // been added.
        waitFor(() -> floatRoot() != null);
        View logo = floatRoot().findViewById(id("logo"));

        // A drop outside the strip keeps the logo; the strip goes either way.
        drag(logo, 160, 200);
        assertNull(deleteStrip());
        assertNotNull(floatRoot());

        // A drop at y 450 lands on the strip and removes the logo's window.
        drag(logo, 160, 450);
        waitFor(() -> floatRoot() == null);
        assertNull(deleteStrip());

        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // A strong sideways reading against gravity's 9.8 counts as a shake and adds the logo
        // window back.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{30f, 0f, 9.8f})
                .build());
        waitFor(() -> floatRoot() != null);

        ZGamesSDKApi.dismissToolBar();
        waitFor(() -> floatRoot() == null);
    }

    /** A strip the system refuses (no overlay right) is not held, so the drop does not remove it. */
    @Test
    public void aStripTheSystemRefusesIsNotRemovedOnTheDrop() {
        // Only create() is run, which is enough for the window manager to be requested.
        Activity noOverlay = Robolectric.buildActivity(NoOverlayActivity.class).create().get();
        ToolBarManager bar = new ToolBarManager(noOverlay);
        // Here addView throws. The test passes if removing the strip afterwards raises nothing.
        bar.createDeleteWindow(noOverlay);
        bar.removeDeleteFloatWindow(noOverlay);
    }

    /** An activity whose window manager refuses overlay windows, as without the overlay right. */
    public static class NoOverlayActivity extends Activity {
        @Override
        public Object getSystemService(String name) {
            // Every service other than the window manager is passed through unchanged.
            Object service = super.getSystemService(name);
            if (!WINDOW_SERVICE.equals(name)) {
                return service;
            }
            // The proxy fails only addView, and every other call is forwarded to the real manager.
            return Proxy.newProxyInstance(getClassLoader(), new Class<?>[]{WindowManager.class}, (proxy, method, args) -> {
                if (method.getName().equals("addView")) {
                    throw new WindowManager.BadTokenException("permission denied for window type 2038");
                }
                try {
                    return method.invoke(service, args);
                } catch (InvocationTargetException e) {
                    // Unwrapping the cause makes callers see the real manager's own exception
                    // instead of InvocationTargetException.
                    throw e.getCause();
                }
            });
        }
    }

    /** Shows the toolbar, taps the logo and clicks the given menu item. */
    private void clickMenuItem(int index) {
        ZGamesSDKApi.showToolBar();
        waitFor(() -> floatRoot() != null);
        View root = floatRoot();
        root.findViewById(id("logo")).performClick();
        ViewGroup menu = root.findViewById(id("float_menu"));
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The menu has exactly two items: 0 opens the user centre and 1 opens customer service.
        assertEquals(2, menu.getChildCount());
        menu.getChildAt(index).performClick();
        // The menu hides itself after a click. Waiting for that lets the opened page settle before
        // the caller looks for it.
        waitFor(() -> menu.getVisibility() == View.GONE);
    }

    /** Drags the logo from its place to the screen point (x, y) and drops it there. */
    private void drag(View logo, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // The press starts at (24, 180) on the logo. The move then takes it to the drop point, and
        // the up event at that same point decides the outcome.
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 24, 180, 0));
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y, 0));
        // The delete strip exists for as long as a drag is in progress.
        assertNotNull(deleteStrip());
        logo.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y, 0));
        waitFor(() -> true);
    }

    private View floatRoot() {
        // This searches every view added to the window manager, because the logo's window is not
        // part of the activity's layout. It returns null once that window has been removed.
        for (View v : windows(activity.getWindowManager())) {
            if (v.findViewById(id("logo")) != null) {
                return v;
            }
        }
        return null;
    }

    private View deleteStrip() {
        for (View v : windows(activity.getWindowManager())) {
            if (v instanceof FloatWindowDeleteView) {
                return v;
            }
        }
        return null;
    }

    private static List<View> windows(android.view.WindowManager windowManager) {
        // The shadow lists the views added to this window manager, both the logo's window and the
        // strip.
        return ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews();
    }

    private String text(View root, String idName) {
        return ((TextView) root.findViewById(id(idName))).getText().toString();
    }
}
