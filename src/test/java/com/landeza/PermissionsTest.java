/*
 * Covers how storage-permission results create the SDK's DBHelper, how FileUtil writes to a folder
 * that does not yet exist, and how PermissionHandler asks for missing permissions and reports the
 * end exactly once. Permission state is driven through Robolectric's application and activity
 * shadows. ZGamesSDKApi.onRequestPermissionsResult is fed results by hand, and the quick login
 * shows that the DBHelper it creates is the one the SDK goes on to use.
 */
package com.landeza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.landeza.integrate.util.PermissionHandler;
import com.landeza.sdk.api.ZGamesSDKApi;
import com.landeza.sdk.manager.SDKGamesManager;
import com.landeza.sdk.utils.DeviceUtil;
import com.landeza.sdk.utils.db.DBHelper;
import com.landeza.sdk.utils.encrypt.CryptogramUtil;
import com.landeza.sdk.utils.permission.PermissionUtil;
import com.landeza.sdk.utils.string.FileUtil;
import com.landeza.sdk.utils.string.StringUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionsTest extends AppTestBase {

    /**
     * On API 23-28 PermissionUtil.init asks for storage and leaves no DBHelper; Robolectric runs
     * API 35 only, where init creates it at once, so the test starts from that asked state (no
     * DBHelper). A denial leaves it absent; a grant creates the one quick login stores the guest in.
     */
    @Test
    public void storageGrantCreatesTheDbHelperQuickLoginUses() {
        startApp();
        // Clearing the DBHelper reproduces the state left after storage has been asked for and not
        // yet answered.
        SDKGamesManager.getInstance().setDbHelper(null);
        int[] denied = {PackageManager.PERMISSION_DENIED};
        int[] granted = {PackageManager.PERMISSION_GRANTED};
        // A denial under the storage code leaves no DBHelper. A grant under 1001, the handler's
        // own code, leaves none either, so only the storage request code leads to its creation.
        ZGamesSDKApi.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_STORAGE, StringUtil.PERMISSION_LIST, denied);
        ZGamesSDKApi.onRequestPermissionsResult(1001, StringUtil.PERMISSION_LIST, granted);
        assertNull(SDKGamesManager.getInstance().getDbHelper());

        // The permissions are granted in the shadow application first, so any permission check
        // done while handling the result passes.
        shadowOf(activity.getApplication()).grantPermissions(StringUtil.PERMISSION_LIST);
        ZGamesSDKApi.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_STORAGE, StringUtil.PERMISSION_LIST, granted);
        DBHelper dbHelper = SDKGamesManager.getInstance().getDbHelper();
        assertNotNull(dbHelper);

        clickButton("login_btn");
        click(dialogWith("zy_quikly_login"), "zy_quikly_login");
        String key = CryptogramUtil.encryptMD5(StringUtil.PRE_PWD + DeviceUtil.getDeviceId(activity));
        // The guest appears in this very DBHelper under the device key, and the last assertion
        // shows that the login did not replace it.
        waitFor(() -> dbHelper.query(key) != null);
        assertNotNull(server.account(dbHelper.query(key).getUserName()));
        assertSame(dbHelper, SDKGamesManager.getInstance().getDbHelper());
    }

    /** FileUtil saves to and reads from a path whose folder does not exist yet, as on a first run. */
    @Test
    public void fileUtilMakesTheFolderOfANewPath() {
        // newName gives a fresh folder name, so the folder under files does not exist until
        // saveSerializableObject creates it.
        String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), newName("zygames") + "/user.obj").getPath();
        FileUtil.saveSerializableObject("saved", path);
        assertEquals("saved", FileUtil.readSerializableObject(path));
    }

    @Test
    public void permissionHandlerAsksForWhatIsMissingAndClosesOnce() {
        startApp();
        // The handler asks for exactly these three permissions, in this order, under request code
        // 1001.
        String[] listed = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_COARSE_LOCATION};
        AtomicInteger closed = new AtomicInteger();

        PermissionHandler.requestPermission(activity, closed::incrementAndGet);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1001, request.requestCode);
        assertArrayEquals(listed, request.requestedPermissions);
        // A result under any other code does not end the handler's request.
        PermissionHandler.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE_STORAGE);
        assertEquals(0, closed.get());
        PermissionHandler.onRequestPermissionsResult(1001);
        // A repeated 1001 result does not call the close action a second time.
        PermissionHandler.onRequestPermissionsResult(1001);
        assertEquals(1, closed.get());

        // With nothing missing, the handler makes no new request, and even a stray 1001 result
        // does not call the close action again.
        shadowOf(activity.getApplication()).grantPermissions(listed);
        PermissionHandler.requestPermission(activity, closed::incrementAndGet);
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
        PermissionHandler.onRequestPermissionsResult(1001);
        assertEquals(1, closed.get());
    }
}
