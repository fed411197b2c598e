/*
 * Checks the WdSDKWrapper singleton, both through WD and directly. It covers start-up reporting
 * and the update dialog, the permission request and how its result reaches a
 * PermissionsResultAction, the quit dialog, and the floating window following onResume and
 * onPause. events collects both init and permission callbacks as strings.
 */
package com.dalvilix.wd.huawei;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.platform.WD;
import com.huawei.hms.jos.AppUpdateClient;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class WdSDKWrapperTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private final WdSDKWrapper sdk = WdSDKWrapper.getInstance();
    private final List<String> events = new ArrayList<>();
    private final PermissionsResultAction action = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            events.add("granted");
        }

        @Override
        public void onDenied(String permission) {
            events.add("denied " + permission);
        }
    };
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startReportsInitAndOpensTheUpdateDialogOnlyForAnUpdate() {
        sdk.initSDKApplication(RuntimeEnvironment.getApplication(), true);
        WD.initActivity(activity, false, (state, msg) -> events.add(state + " " + msg));
        idle();
        // Init reports state 101 with its message once the looper runs; with no update offered, no
        // alert appears.
        assertEquals(List.of("101 SDK初始化成功"), events);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Queues an update for the next check, so the second initActivity opens a dialog titled
        // with the new version.
        AppUpdateClient.offerNextCheck(new ApkUpgradeInfo("2.0"));
        WD.initActivity(activity, false, (state, msg) -> events.add(state + " " + msg));
        idle();
        assertEquals("发现新版本 2.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void permissionsAreAskedForOnlyWhenMissingAndTheFirstDenialIsReported() {
        WD.getPermissions(activity, action);
        // The list asked for is the same three permissions, in this order.
        assertArrayEquals(PERMISSIONS, sdk.getPermissionsArrays());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(PERMISSIONS, request.requestedPermissions);
        // Nothing is reported until the result comes back.
        assertTrue(events.isEmpty());

        int granted = PackageManager.PERMISSION_GRANTED;
        int denied = PackageManager.PERMISSION_DENIED;
        sdk.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{granted, denied, denied});
        // Of the two denials only the first, PERMISSIONS[1], is reported.
        assertEquals(List.of("denied " + PERMISSIONS[1]), events);

        WD.getPermissions(activity, action);
        // The earlier request code is reused, since the second request goes out under the same
        // code; all granted gives onGranted.
        sdk.onRequestPermissionsResult(request.requestCode, PERMISSIONS, new int[]{granted, granted, granted});
        assertEquals("granted", events.get(1));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
        WD.getPermissions(activity, action);
        // With every permission already held, getPermissions reports granted at once, with no
        // result to wait for.
        assertEquals(List.of("denied " + PERMISSIONS[1], "granted", "granted"), events);
    }

    @Test
    public void quitDialogConfirmFinishesAndCancelOnlyCloses() {
        sdk.onQuitGame(activity);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dialog.isShowing());
        // The negative button only dismisses the dialog; the activity stays.
        assertFalse(activity.isFinishing());

        sdk.onQuitGame(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The positive button finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void floatWindowShowsOnResumeAndHidesOnPause() {
        sdk.onResume(activity);
        // The floating window is a view tagged hms_buoy in the activity's window, found through
        // the decor view.
        View buoy = activity.getWindow().getDecorView().findViewWithTag("hms_buoy");
        assertEquals(View.VISIBLE, buoy.getVisibility());
        sdk.onPause(activity);
        // onPause hides it with GONE rather than removing it, so the same view is still found.
        assertEquals(View.GONE, buoy.getVisibility());
    }
}
