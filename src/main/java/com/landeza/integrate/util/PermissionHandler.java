/*
 * Holds the current activity and a pending callback in static fields. requestPermission either
 * finds nothing to ask, or stores the callback, sets ConstantUtil.showPermission and requests the
 * missing permissions with code 1001. The activity must forward its result to
 * onRequestPermissionsResult, which calls onClose once and then clears the callback and the
 * activity reference.
 */
package com.landeza.integrate.util;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.landeza.integrate.callback.RequestPermissionCallback;
import com.landeza.sdk.utils.string.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Requests the permissions in PERMISSION_LIST and reports through one stored callback. The
 * activity is held weakly, so a closed activity is not kept alive.
 */
public class PermissionHandler {
    private static WeakReference<Activity> mActivityRef;
    private static final String TAG = "PermissionHelper";
    private static final String[] PERMISSION_LIST = new String[]{Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static RequestPermissionCallback permissionCallback;
    /**
     * Once set true it is never reset. After that, every check reports all permissions granted
     * without asking the system.
     */
    private static boolean hasAllPermission = false;

    /**
     * 动态权限申请主函数，在需要动态申请权限时调用
     * 已拿到所有权限时不弹窗，否则申请缺少的权限
     * @param activity   当前所在的Activity
     * @param permissionCallback 权限弹窗关闭后回调onClose
     */
    public static void requestPermission(Activity activity, RequestPermissionCallback permissionCallback) {
        // Below API 23 it returns at once, and the callback is neither stored nor called.
        if (Build.VERSION.SDK_INT < 23) {//23以后才有动态权限申请功能
            LogUtil.d("zy_Build.VERSION.SDK_INT < 23 permission");
            ConstantUtil.showPermission = false;
            hasAllPermission = true;
            return;
        } else {
            if (activity == null) {
                //若传入activity为空则尝试使用当前activity
                ConstantUtil.showPermission = false;
                // Falls back to the activity saved by an earlier onCreate or request. That
                // activity is returned only if it is still alive and not finishing.
                activity = getCurrentActivity();//尝试用当前activity进行修复
            }
            if (activity == null) { //还是为空则尝试退出
                LogUtil.d("zy_activity is null permission");
                ConstantUtil.showPermission = false;
                return;
            } else { //更新当前activity引用
                if (mActivityRef != null) {
                    mActivityRef.clear();//用新的activity引用覆盖旧的
                    mActivityRef = null;
                }
                mActivityRef = new WeakReference<>(activity);
                // When every permission is already granted, no dialog opens and onClose is not
                // called, so callers must not wait for it on this path.
                if (isAllRequestedPermissionGranted()) {//判断权限是否允许
                    ConstantUtil.showPermission = false;
                    hasAllPermission = true;
                    LogUtil.d("zy_isAllRequestedPermissionGranted permission");
                } else {
                    LogUtil.d("zy_apply permission");
                    // Stored statically. A second request made before the result arrives replaces
                    // the first callback, so the first is never called.
                    PermissionHandler.permissionCallback = permissionCallback;
                    ConstantUtil.showPermission = true;
                    applyPermissions();
                }
            }
        }
    }

    /**
     * 权限回调，在activity中触发
     * @param requestCode
     */
    public static void onRequestPermissionsResult(int requestCode) {
        LogUtil.d("zy_permission requestCode:" + requestCode);
        // Only code 1001 is handled, which matches the code used in applyPermissions. Any other
        // code leaves the callback and the activity reference untouched.
        if (isPermissionCode(requestCode)) {
            if (permissionCallback != null) {
                permissionCallback.onClose();//权限弹框弹出后，在用户点击允许或拒绝，触发回调，回调统一onClose
                ConstantUtil.showPermission = false;
                permissionCallback = null; //清空回调
            }
            if (mActivityRef != null) {
                mActivityRef.clear();//清空Activity成员变量
                mActivityRef = null;
            }
        }
    }

    /**
     * 动态申请权限
     */
    private static void applyPermissions() {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                ConstantUtil.showPermission = false;
                return;
            }
            // Asks only for the permissions still denied. For example, if storage is granted but
            // phone state and location are not, two are requested.
            ArrayList<String> needList = new ArrayList<>();
            for (String permission : PERMISSION_LIST) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {//如果有权限没授予，则将这个权限加入到申请队列中，申请
                    needList.add(permission);
                }
            }
            // When nothing is missing, no request is made, so the stored callback waits until some
            // later result with code 1001.
            if (needList.size() > 0) {
                ActivityCompat.requestPermissions(activity,
                        needList.toArray(new String[0]),
                        1001);
            }
        } catch (Throwable e) {
            Log.e(TAG, "", e);
        }
    }

    /**
     * 获得弱引用的activity
     * @return 未结束的activity，否则为null
     */
    private static Activity getActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * 判断权限是否完全允许，如果漏掉一个没授予过，则返回false
     * @return true：则已经获取了所有指定的权限
     */
    private static boolean isAllRequestedPermissionGranted() {
        if (hasAllPermission) return true;//再次内部标记一下
        Activity activity = getActivity();
        // With no live activity it reports true, so no dialog is shown. The flag is cleared only
        // if the fallback activity is also gone.
        if (activity == null) {
            if (getCurrentActivity() == null) {
                ConstantUtil.showPermission = false;
            }
            return true; // true 为不显示弹框弹窗
        } else {
            for (String permission : PERMISSION_LIST) {
                if (ContextCompat.checkSelfPermission(activity, permission)
                        != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Replaces the saved reference, so a later requestPermission with a null activity can fall
     * back to this one.
     */
    public static void onCreate(Activity activity) {
        if (mActivityRef != null) {
            mActivityRef.clear();
            mActivityRef = null;
        }
        mActivityRef = new WeakReference<>(activity);
    }

    public static Activity getCurrentActivity() {
        if (mActivityRef != null) {
            Activity activity = mActivityRef.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    /**
     * Null when no live activity is saved.
     */
    public static Application getApplication() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            return activity.getApplication();
        } else {
            return null;
        }
    }

    private static boolean isPermissionCode(int requestCode) {
        return requestCode == 1001;
    }

}
