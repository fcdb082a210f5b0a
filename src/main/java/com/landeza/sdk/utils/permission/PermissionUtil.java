/*
 * Gets the database helper created either at once or after the user answers the permission
 * request. Where a request is needed, the activity's result must be passed to
 * onRequestPermissionsResult, which finishes the same job. StringUtil.isPermission records the
 * outcome on both paths.
 */
package com.landeza.sdk.utils.permission;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.string.StringUtil;

/**
 * Asks for the storage permission the guest-account database needs, and creates the database
 * helper (SDKGamesManager.initDBHelper) once it may.
 */
public class PermissionUtil {
    public static final int REQUEST_CODE_STORAGE = 1002;

    /**
     * Creates the helper at once where no permission is needed (API below 23, API 29 and above, or
     * already granted); otherwise requests StringUtil.PERMISSION_LIST.
     */
    public static void init(Activity activity) {
        // Runtime requests exist only from API 23. The short-circuit order keeps isGranted, and
        // its checkSelfPermission call, from running below that level.
        if (Build.VERSION.SDK_INT < 23 || Build.VERSION.SDK_INT >= 29 || isGranted(activity)) {
            StringUtil.isPermission = true;
            initDBHelper();
        } else {
            StringUtil.isPermission = false;
            activity.requestPermissions(StringUtil.PERMISSION_LIST, REQUEST_CODE_STORAGE);
        }
    }

    /**
     * On a grant for REQUEST_CODE_STORAGE creates the helper; on a denial leaves it null. Other
     * request codes are ignored.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE_STORAGE) {
            return;
        }
        // An empty grantResults array, as delivered for an interrupted request, counts as a
        // denial.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (granted) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        StringUtil.isPermission = granted;
        if (granted) {
            initDBHelper();
        }
    }

    private static boolean isGranted(Activity activity) {
        for (String permission : StringUtil.PERMISSION_LIST) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private static void initDBHelper() {
        // The null check keeps init and a later permission result from creating a second helper.
        if (SDKGamesManager.getInstance().getDbHelper() == null) {
            SDKGamesManager.getInstance().initDBHelper();
        }
    }
}
