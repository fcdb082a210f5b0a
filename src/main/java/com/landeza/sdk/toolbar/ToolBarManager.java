/*
 * Drives an SDK floating logo menu over the host Activity, plus a bottom-centre drop target used
 * to remove it. show() queues a delayed runnable. When that runnable fires, the menu is built or
 * re-shown only if the login flag is set and the red-packet state is off, and a shake listener is
 * armed that calls show() again. Building and hiding the menu both run as tasks posted to
 * mHandler, so they execute in post order on its looper thread. The drop target's layout params
 * and the screen size are static and shared across instances, and each constructor refreshes the
 * screen size.
 */
package com.landeza.sdk.toolbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.WindowManager;

import com.landeza.sdk.account.DialogManager;
import com.landeza.sdk.account.userinfo.UserCenterManager;
import com.landeza.sdk.bean.PropertiesBean;
import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.string.LogUtil;
import com.landeza.sdk.utils.string.ResourceUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Locale;

public class ToolBarManager {

    public static String TAG = ToolBarManager.class.getName();
    /**
     * The no-arg Handler binds to the Looper of the thread that constructs this manager, so
     * construction must happen on a thread with a Looper, normally the main thread. Every show and
     * hide task runs on that thread.
     */
    public Handler mHandler = new Handler();
    private WindowManager winManager;
    private Activity activity;

    //浮动菜单的布局参数是用来存储指定了浮动菜单显示位置的对象。保存着坐标。
    private WindowManager.LayoutParams params;

    private WindowManager.LayoutParams paramsContent;
    private Context context;

    /**
     * Holds the menu entries in click-index order: position 0 is the user centre, and position 1
     * is the forum or customer-service entry. ShowTask clears and refills the list on each run.
     */
    private ArrayList<FloatItem> itemList = new ArrayList<FloatItem>();
    private FloatLogoMenu mFloatMenu;
    private boolean mIsLogin;
    private boolean mIsUpdate;
    private boolean mIsVistor;
    /**
     * Static, so the first createDeleteWindow call builds it once and later instances reuse it,
     * keeping the x offset computed from the screen width at that time.
     */
    private static WindowManager.LayoutParams deleteWindowParams;
    private FloatWindowDeleteView deleteFloatWindow;
    /**
     * Static and overwritten by every constructor; createDeleteWindow and isInDeleteArea read it.
     */
    private static int displayWidth;
    private static int displayHeight;

    /**
     * The context must be an Activity, otherwise the cast throws ClassCastException. The screen
     * size is captured only here, so a later size change is not seen.
     */
    public ToolBarManager(Context context) {
        this.activity = (Activity) context;
        this.context = context;
        this.winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        displayWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        displayHeight = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    public void show() {
        // The 100 ms delay defers the build; a dismiss() within it drops the pending show.
        mHandler.postDelayed(mRun, 100);
    }

    /**
     * Cancels a show still waiting out its delay, then posts the hide so it runs after any
     * ShowTask already queued.
     */
    public void dismiss() {
        mHandler.removeCallbacks(mRun);
        dismissInternal();
    }

    protected Runnable mRun = new Runnable() {
        @Override
        public void run() {
            showInternal();
            // Drops any further copies of mRun queued by repeated show() calls while this one
            // waited, so a burst of calls reaches showInternal once.
            mHandler.removeCallbacks(mRun);//任务处理完后将其移出
        }
    };

    private int showType;

    /**
     * Returns without showing when the login flag is false or the red-packet state is on; in
     * either case the shake listener is not armed.
     */
    public void showInternal() {
        if (!isLogin()) return;

        if (SDKGamesManager.getInstance().isRedPacket()) {
            return;
        }
        showFloat();

        // The helper is created once and kept. Each call replaces the listener, and a shake
        // restarts the whole path through show(), including the login check.
        if (sensorHelper == null) {
            LogUtil.d(TAG, "创建Floatview");
            sensorHelper = new SensorManagerHelper(context);
        }
        sensorHelper.setOnShakeListener(new SensorManagerHelper.OnShakeListener() {
            @Override
            public void onShake() {
                show();
            }
        });
    }

    private SensorManagerHelper sensorHelper;

    public void dismissInternal() {
        // The hide is posted rather than run directly so it is ordered after a ShowTask already in
        // the queue. It does nothing when no menu has been built yet.
        mHandler.post(new DissmissTask());
    }

    private class DissmissTask implements Runnable {
        @Override
        public void run() {
            if (mFloatMenu != null)
                mFloatMenu.hide();
        }
    }

    public void showFloat() {
        mHandler.post(new ShowTask());
    }

    private class ShowTask implements Runnable {
        @Override
        public void run() {

            // Clearing first keeps the list from growing across repeated shows.
            itemList.clear();

            itemList.add(new FloatItem(context.getString(ResourceUtil.getStringId(context, "float_button_user_center")), Color.BLACK, 0xFF333333, BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "float_menu_user_center")), String.valueOf(0)));

            PropertiesBean propertiesBean = SDKGamesManager.getInstance().getPropertiesBean();
            // With no properties the task stops after adding only the user-centre entry, and the
            // menu is neither built nor re-shown.
            if (propertiesBean == null) {
                return;
            }

            // Picks the second entry: equal sub-channel and tap-channel values give the forum
            // label and icon, and any other value gives the customer-service ones.
            if (propertiesBean.getSubChannel().equals(propertiesBean.getTapChannel())) {
                itemList.add(new FloatItem(context.getString(ResourceUtil.getStringId(context, "float_button_forum")), Color.BLACK, 0xFF333333, BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "float_menu_forum")), String.valueOf(0)));
            } else {
                itemList.add(new FloatItem(context.getString(ResourceUtil.getStringId(context, "float_button_service")), Color.BLACK, 0xFF333333, BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "float_menu_custom_service")), String.valueOf(0)));
            }

            // The menu is built once, with this list and listener; later runs only call show() on
            // the existing instance.
            if (mFloatMenu == null) {
                mFloatMenu = new FloatLogoMenu.Builder()
                        .withActivity((Activity) context)
                        .logo(BitmapFactory.decodeResource(context.getResources(), ResourceUtil.getDrawableId(context, "yw_game_logo"))).drawCicleMenuBg(true).backMenuColor(0xFFE4E3E1)//浮标背景
                        .setBgDrawable(context.getResources().getDrawable(ResourceUtil.getDrawableId(context, "yw_game_float_menu_bg")))//子菜单背景
                        .setFloatItems(itemList)
                        .defaultLocation(0)
                        .drawRedPointNum(false)
                        .showWithListener(new FloatMenuView.OnMenuClickListener() {
                            @Override
                            public void onItemClick(int clickIndex, String clickItem) {
                                // Index 0 opens the user-centre page in a web dialog, and index 1
                                // opens the customer dialog.
                                if (clickIndex == 0) {
                                    PropertiesBean propertiesBean = SDKGamesManager.getInstance().getPropertiesBean();
                                    UserInfoBean userInfoBean = SDKGamesManager.getInstance().getUserManager().getUserBean();

                                    // If either bean is missing, no user-centre page is opened.
                                    if (propertiesBean == null || userInfoBean == null) return;

                                    // Joins language and country with a hyphen; for example,
                                    // English in the United States gives "en-US".
                                    String locale = Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry();

                                    // Only the user name is URL-encoded; the other values go into
                                    // the form body as they are, followed by the fixed flags
                                    // fbUserType=0, source=1 and isOverseas=1.
                                    String postData = "userId=" + userInfoBean.getUserId() + "&userName=" + URLEncoder.encode(userInfoBean.getUserName()) + "&appId=" + propertiesBean.getAppId() + "&appKey=" + propertiesBean.getAppKey() + "&advChannel=" + propertiesBean.getAdvChannel() + "&deviceNo=" + DeviceUtil.getDeviceId(context) + "&fbUserType=0&source=1&language=" + locale + "&isOverseas=1";
                                    Bundle bundle = new Bundle();
                                    // The dialog receives the page address (the base URL plus
                                    // "center/index") and the form body as two separate Bundle
                                    // strings.
                                    bundle.putString("url", SDKGamesManager.getInstance().getPropertiesBean().getUrl() + "center/index");
                                    bundle.putString("postdata", postData);
                                    DialogManager.getInstance().WebViewDialog((Activity) context, bundle);
                                } else if (clickIndex == 1) { //客服
                                    UserCenterManager.getInstance().showCustomerDialog(context);
                                }
                            }

                            @Override
                            public void dismiss() {
                            }
                        });
            } else {
                mFloatMenu.show();
            }
        }
    }

    public boolean isUpdate() {
        return mIsUpdate;
    }

    public void setUpdate(boolean mIsUpdate) {
        this.mIsUpdate = mIsUpdate;
    }

    public boolean isVistor() {
        return mIsVistor;
    }

    public void setVistor(boolean mIsVistor) {
        this.mIsVistor = mIsVistor;
    }

    public boolean isLogin() {
        return mIsLogin;
    }

    public void setLogin(boolean mIsLogin) {
        this.mIsLogin = mIsLogin;
    }

    /**
     * Adds the drop-target window at most once per instance; a second call while it is shown does
     * nothing.
     */
    public void createDeleteWindow(Context context) {
        try {
            if (deleteFloatWindow == null) {
                deleteFloatWindow = new FloatWindowDeleteView(context);
                if (deleteWindowParams == null) {
                    deleteWindowParams = new WindowManager.LayoutParams();
                    // Centres the window horizontally: with a 1080-pixel screen and a
                    // 200-pixel-wide view, x = (1080 - 200) / 2 = 440. Because gravity is
                    // LEFT|BOTTOM, y = 0 puts it on the bottom edge.
                    deleteWindowParams.x = (displayWidth - FloatWindowDeleteView.widthOfDeleteView) / 2;
                    deleteWindowParams.y = 0;
                    // Chooses the window type by API level: 26 and up use the overlay type, 24 and
                    // 25 use an application window, and older levels use a toast window.
                    if (Build.VERSION.SDK_INT > 25) {
                        deleteWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
                    } else if (Build.VERSION.SDK_INT > 23) {
                        deleteWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
                    } else {
                        deleteWindowParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                    }
                    deleteWindowParams.format = PixelFormat.RGBA_8888;
                    // The window takes no focus and lets touches outside its bounds pass to the
                    // windows behind it.
                    deleteWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    deleteWindowParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                    deleteWindowParams.width = FloatWindowDeleteView.widthOfDeleteView;
                    deleteWindowParams.height = FloatWindowDeleteView.heightOfDeleteView;
                }

                winManager.addView(deleteFloatWindow, deleteWindowParams);
            }
        } catch (Exception e) {
            // On any failure, for example addView rejecting the window, the view reference is
            // cleared so isDeleteWindowShowing reports false and a later call can try again.
            e.printStackTrace();
            deleteFloatWindow = null;
        }
    }

    /**
     * True from a successful createDeleteWindow until removeDeleteFloatWindow.
     */
    public boolean isDeleteWindowShowing() {
        return null != deleteFloatWindow;
    }

    public void setDeleteTextColor(int color) {
        if (null != deleteFloatWindow) {
            deleteFloatWindow.getTextView().setTextColor(color);
        }
    }

    public void setDeleteBackground(int drawableId) {
        if (null != deleteFloatWindow) {
            deleteFloatWindow.getdeleteBgFloatWindow().setBackgroundResource(drawableId);
        }
    }

    /**
     * Hit-tests screen coordinates against the bottom-centre band using strict bounds. For
     * example, with a 1080 by 1920 screen and a 200 by 200 view, x must lie between 440 and 640
     * and y must be above 1720, so a point exactly on an edge counts as outside.
     */
    public boolean isInDeleteArea(float x, float y) {
        if (x > (displayWidth - FloatWindowDeleteView.widthOfDeleteView) / 2
                && x < displayWidth / 2 + FloatWindowDeleteView.widthOfDeleteView / 2
                && y > displayHeight - FloatWindowDeleteView.heightOfDeleteView) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Clears the child views before removing the window, then forgets the view so
     * createDeleteWindow can add a new one.
     */
    public void removeDeleteFloatWindow(Context context) {
        if (null != deleteFloatWindow) {
            deleteFloatWindow.removeAllViews();
            winManager.removeView(deleteFloatWindow);
            deleteFloatWindow = null;
        }

    }

    /**
     * Goes through dismiss(), so it also cancels a pending delayed show.
     */
    public void removeFloatView(Context context) {
        dismiss();
    }

}
