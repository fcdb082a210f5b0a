/*
 * Builds and runs the floating logo window and its slide-out menu. Builder collects the options,
 * and showWithListener constructs the views and window params, then adds the window. After that,
 * show and hide add and remove the same rootView, guarded by isShowing. The logo's touch listener
 * consumes every event: it either drags the window, working with ToolBarManager's delete strip, or
 * turns a tap into performClick, which toggles the menu. A menu item click closes the menu before
 * it is forwarded to the caller's listener.
 */
package com.landeza.sdk.toolbar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.ResourceUtil;

import java.util.ArrayList;

/**
 * The floating logo over the game. It lives in an application window of the activity (added
 * through the activity's WindowManager, which attaches the activity's token), so no overlay
 * permission is needed. Tapping the logo opens or closes the FloatMenuView beside it; dragging
 * moves it, and dropping it on ToolBarManager's delete strip hides it until a shake shows it
 * again.
 */
public class FloatLogoMenu {
    private Activity activity;
    private WindowManager windowManager;
    /**
     * params is shared by the constructor, show and the drag handler. Dragging writes x and y into
     * it, so a show after hide re-adds the window where it was last dropped.
     */
    private WindowManager.LayoutParams params;
    private LinearLayout rootView;
    private ImageView logoView;
    private FloatMenuView menuView;
    private FloatMenuView.OnMenuClickListener listener;
    /**
     * isShowing records whether rootView is attached, so show never adds it twice and hide never
     * removes a view that is not attached.
     */
    private boolean isShowing;

    private FloatLogoMenu(Builder builder, FloatMenuView.OnMenuClickListener listener) {
        this.activity = builder.activity;
        this.listener = listener;
        this.windowManager = activity.getWindowManager();

        // The logo is added first and the menu second, so in a left-to-right layout the menu opens
        // on the logo's right.
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.HORIZONTAL);
        rootView.setGravity(Gravity.CENTER_VERTICAL);

        logoView = new ImageView(activity);
        logoView.setId(ResourceUtil.getId(activity, "logo"));
        logoView.setImageBitmap(builder.logo);
        if (builder.drawCicleMenuBg) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(builder.backMenuColor);
            logoView.setBackgroundDrawable(circle);
            // A ring of the circle stays visible around the logo.
            int ring = FloatMenuView.dp(activity, 6);
            logoView.setPadding(ring, ring, ring, ring);
        }
        int logoSize = FloatMenuView.dp(activity, 48);
        rootView.addView(logoView, new LinearLayout.LayoutParams(logoSize, logoSize));

        // This listener first runs closeMenu, which calls the caller's dismiss, and then forwards
        // the click. The caller therefore sees dismiss before onItemClick. Its own dismiss is
        // empty because FloatMenuView only ever calls onItemClick.
        menuView = new FloatMenuView(activity, builder.floatItems, builder.bgDrawable, new FloatMenuView.OnMenuClickListener() {
            @Override
            public void onItemClick(int clickIndex, String clickItem) {
                closeMenu();
                FloatLogoMenu.this.listener.onItemClick(clickIndex, clickItem);
            }

            @Override
            public void dismiss() {
            }
        });
        menuView.setId(ResourceUtil.getId(activity, "float_menu"));
        // GONE takes no space, so the window wraps only the logo until the menu is opened.
        menuView.setVisibility(View.GONE);
        rootView.addView(menuView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        logoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (menuView.getVisibility() == View.VISIBLE) {
                    closeMenu();
                } else {
                    // The menu is rebuilt on every open, so changes to the item list since the
                    // last open appear now.
                    menuView.refresh();
                    menuView.setVisibility(View.VISIBLE);
                }
            }
        });
        // The touch listener returns true for every event. The click listener above therefore
        // fires only through the performClick the touch listener issues on a tap.
        logoView.setOnTouchListener(new LogoTouchListener());

        params = new WindowManager.LayoutParams();
        params.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        params.format = PixelFormat.RGBA_8888;
        // The game keeps the focus and the touches outside the logo and menu.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // With LEFT|TOP gravity, x and y are pixel offsets from the top-left corner. The drag code
        // adds finger offsets to them directly.
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // Location 0 is the left edge, anything else the right edge; a third of the way down.
        int displayWidth = activity.getResources().getDisplayMetrics().widthPixels;
        int displayHeight = activity.getResources().getDisplayMetrics().heightPixels;
        // Example: on a 1080-pixel-wide display at density 3, logoSize is 144, so the right-edge x
        // is 936. The window starts as just the logo, so it sits flush with the right edge.
        params.x = builder.defaultLocation == 0 ? 0 : displayWidth - logoSize;
        params.y = displayHeight / 3;
    }

    /**
     * Adds the logo window again after hide(); the menu starts closed.
     */
    public void show() {
        // The guard matters because WindowManager throws when asked to add a view that is already
        // attached.
        if (!isShowing) {
            windowManager.addView(rootView, params);
            isShowing = true;
        }
    }

    /**
     * Closes the menu and removes the logo window.
     */
    public void hide() {
        // closeMenu runs even when the window is not showing; it does nothing unless the menu is
        // visible.
        closeMenu();
        if (isShowing) {
            windowManager.removeView(rootView);
            isShowing = false;
        }
    }

    private void closeMenu() {
        // The visibility check makes closeMenu harmless to repeat, so dismiss fires once per open
        // however many paths close the menu.
        if (menuView.getVisibility() == View.VISIBLE) {
            menuView.setVisibility(View.GONE);
            listener.dismiss();
        }
    }

    /**
     * A touch that moves past the touch slop drags the logo and shows the delete strip; a drop
     * inside the strip hides the menu. Any other touch is a click.
     */
    private class LogoTouchListener implements View.OnTouchListener {
        /**
         * Raw screen coordinates are used because the view itself moves during a drag, and
         * view-relative coordinates would shift under the finger.
         */
        private float downRawX;
        private float downRawY;
        /**
         * startX and startY are the window position at ACTION_DOWN. Each move sets the position to
         * start plus the total finger offset instead of adding up per-event steps.
         */
        private int startX;
        private int startY;
        private boolean isDragging;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            ToolBarManager barManager = SDKGamesManager.getInstance().getGameBarManager();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    downRawX = event.getRawX();
                    downRawY = event.getRawY();
                    startX = params.x;
                    startY = params.y;
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downRawX;
                    float dy = event.getRawY() - downRawY;
                    int touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
                    // Example: with a touch slop of 24 px, a finger that moves 10 px and then 30
                    // px stays a tap on the first move and becomes a drag on the second. The strip
                    // is created only on that switch.
                    if (!isDragging && (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop)) {
                        isDragging = true;
                        closeMenu();
                        barManager.createDeleteWindow(activity);
                    }
                    if (isDragging) {
                        // dx is measured from the down point, so the distance covered before the
                        // slop was passed still counts. At dx 30 the window moves 30 px, not 6.
                        params.x = startX + (int) dx;
                        params.y = startY + (int) dy;
                        windowManager.updateViewLayout(rootView, params);
                        boolean inDeleteArea = barManager.isInDeleteArea(event.getRawX(), event.getRawY());
                        // The colour and background are set on every move, so they follow the
                        // finger in and out of the strip.
                        barManager.setDeleteTextColor(inDeleteArea ? Color.RED : Color.WHITE);
                        barManager.setDeleteBackground(ResourceUtil.getDrawableId(activity, inDeleteArea ? "hide_float_view_active" : "hide_float_view"));
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (isDragging) {
                        // The hit test uses the lift point and runs before the strip is removed.
                        boolean inDeleteArea = barManager.isInDeleteArea(event.getRawX(), event.getRawY());
                        removeDeleteWindow(barManager);
                        if (inDeleteArea) {
                            // A drop outside the strip leaves the logo where it was dropped, since
                            // params keeps that position.
                            barManager.removeFloatView(activity);
                        }
                    } else {
                        // A press that never passed the slop counts as a tap and triggers the
                        // logo's click listener, which toggles the menu.
                        v.performClick();
                    }
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled drag removes the strip but never hides the logo.
                    if (isDragging) {
                        removeDeleteWindow(barManager);
                    }
                    isDragging = false;
                    break;
            }
            // Consuming every event keeps the ImageView's own click handling out of the way, so
            // performClick above is the only click path.
            return true;
        }

        private void removeDeleteWindow(ToolBarManager barManager) {
            try {
                barManager.removeDeleteFloatWindow(activity);
            } catch (IllegalArgumentException e) {
                // The strip is an overlay window on API 26+; one the window manager no longer holds
                // throws on removal. A strip the system refused is never held (createDeleteWindow).
                e.printStackTrace();
            }
        }
    }

    /**
     * Every option has a default: a null logo and drawable, no circle, colour 0 and location 0
     * (left). The constructor uses the activity at once, so withActivity must be called before
     * showWithListener. refresh reads the item list when the menu first opens, so setFloatItems
     * must be called before then.
     */
    public static class Builder {
        private Activity activity;
        private Bitmap logo;
        private boolean drawCicleMenuBg;
        private int backMenuColor;
        private Drawable bgDrawable;
        private ArrayList<FloatItem> floatItems;
        private int defaultLocation;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder logo(Bitmap logo) {
            this.logo = logo;
            return this;
        }

        /**
         * Draws a circle of backMenuColor behind the logo.
         */
        public Builder drawCicleMenuBg(boolean drawCicleMenuBg) {
            this.drawCicleMenuBg = drawCicleMenuBg;
            return this;
        }

        public Builder backMenuColor(int backMenuColor) {
            this.backMenuColor = backMenuColor;
            return this;
        }

        /**
         * Background of the opened menu.
         */
        public Builder setBgDrawable(Drawable bgDrawable) {
            this.bgDrawable = bgDrawable;
            return this;
        }

        /**
         * The list is kept, not copied, so items refilled before a later show() appear.
         */
        public Builder setFloatItems(ArrayList<FloatItem> floatItems) {
            this.floatItems = floatItems;
            return this;
        }

        /**
         * 0 places the logo at the left edge, any other value at the right edge.
         */
        public Builder defaultLocation(int defaultLocation) {
            this.defaultLocation = defaultLocation;
            return this;
        }

        /**
         * Red-dot counts are not drawn; the only caller passes false.
         */
        public Builder drawRedPointNum(boolean drawRedPointNum) {
            return this;
        }

        /**
         * Construction and the first show happen together. The returned instance is the one the
         * caller keeps for later hide and show calls.
         */
        public FloatLogoMenu showWithListener(FloatMenuView.OnMenuClickListener listener) {
            FloatLogoMenu floatLogoMenu = new FloatLogoMenu(this, listener);
            floatLogoMenu.show();
            return floatLogoMenu;
        }
    }
}
