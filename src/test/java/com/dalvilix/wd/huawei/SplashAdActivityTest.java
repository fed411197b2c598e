/*
 * Runs the splash screen the way a launch does: a consent dialog on first launch, then the
 * permission request, then the splash ad, then the game activity UWD4Huawei. Consent is kept in
 * shared preferences, so later launches skip both the dialog and the request. The splash slot
 * comes from the splashAd_id meta-data. The main looper is idled for set spans to show that the
 * game starts only after the ad has run, and at once when the id is unusable or the ad fails.
 */
package com.dalvilix.wd.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;

import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.huawei.platform.UWD4Huawei;
import com.huawei.openalliance.ad.views.PPSSplashView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashAdActivityTest {

    private static final String[] PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
    }

    /** The launcher activity, resolved from the manifest as Android does. */
    private Activity launch() {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // Takes the first activity that answers MAIN/LAUNCHER in this package; its name becomes
        // the intent's component, as on a real launch.
        String name = app.getPackageManager().queryIntentActivities(intent, 0).get(0).activityInfo.name;
        return Robolectric.buildActivity(SplashAdActivity.class, intent.setClassName(app, name)).setup().get();
    }

    /** A later launch: consent given and permissions held. */
    private Activity relaunch(String splashAdId) {
        SharedPrefsUtils.put(app, "huawei_wd_sdk", "agree_protocol", true);
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The meta-data is changed on the package manager's own record of the app, so the launched
        // activity reads this id.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("splashAd_id", splashAdId);
        return launch();
    }

    /** The next activity opened, past the permission screen. */
    private static String nextStarted(Activity activity) {
        Intent intent;
        do {
            intent = shadowOf(activity).getNextStartedActivity();
        } while (intent != null && intent.getComponent() == null);
        return intent == null ? null : intent.getComponent().getClassName();
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int id(String name) {
        return ResourceUtils.getViewId(app, name);
    }

    @Test
    public void launcherAsksConsentAndPermissionsThenShowsTheSplashAdAndOpensTheGame() {
        Activity activity = launch();
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        assertEquals("WD游戏 用户协议与隐私政策", ((TextView) dialog.findViewById(id("tv_uniform_dialog_title"))).getText().toString());

        dialog.findViewById(id("btn_uniform_dialog_confirm")).performClick();
        assertTrue((Boolean) SharedPrefsUtils.get(app, "huawei_wd_sdk", "agree_protocol", false));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(PERMISSIONS.length, request.requestedPermissions.length);

        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        idleFor(1000);
        assertNull("the game waits for the ad", nextStarted(activity));
        // No game at 1 s but the game at 4 s: the ad holds the launch for between one and four
        // seconds of looper time.
        idleFor(3000);
        assertEquals(UWD4Huawei.class.getName(), nextStarted(activity));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void declinedConsentEndsTheProcess() {
        launch();
        ShadowDialog.getLatestDialog().findViewById(id("btn_uniform_dialog_cancel")).performClick();
        // Declining kills the process and leaves consent unstored.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        assertFalse((Boolean) SharedPrefsUtils.get(app, "huawei_wd_sdk", "agree_protocol", false));
    }

    @Test
    public void consentGivenOnceIsNotAskedAgain() {
        Activity activity = relaunch("P*splash_slot");
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        idleFor(4000);
        assertEquals(UWD4Huawei.class.getName(), nextStarted(activity));
    }

    @Test
    public void emptyOrMalformedSplashIdsGoStraightToTheGame() {
        // Only P*slot and L*slot ids show an ad here. With no '*', an X before it or nothing
        // before it, the game starts during setup, without any idling.
        for (String splashAdId : new String[]{"", "P12345", "X*12345", "*12345"}) {
            Activity activity = relaunch(splashAdId);
            assertEquals(splashAdId, UWD4Huawei.class.getName(), nextStarted(activity));
        }
    }

    @Test
    public void landscapeSlotShowsTheAdAndAFailedAdGoesOn() {
        Activity activity = relaunch("L*splash_slot");
        idleFor(1000);
        assertNull(nextStarted(activity));
        idleFor(3000);
        assertEquals(UWD4Huawei.class.getName(), nextStarted(activity));

        // The next splash load fails with code 3, so the game starts within 10 ms instead of after
        // the ad.
        PPSSplashView.failNextLoad(3);
        activity = relaunch("P*splash_slot");
        idleFor(10);
        assertEquals(UWD4Huawei.class.getName(), nextStarted(activity));
    }

    @Test
    public void splashByInvokeSkipsPermissionsAndOnlyFinishes() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPrefsUtils.put(app, "huawei_wd_sdk", "agree_protocol", true);
        WdSDKWrapper.getInstance().showSplashAd(game);
        // showSplashAd starts SplashAdActivity from the game; that started intent is built here
        // into the splash activity.
        Activity splash = Robolectric.buildActivity(SplashAdActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
        assertNull(shadowOf(splash).getLastRequestedPermission());
        idleFor(4000);
        assertTrue(splash.isFinishing());
        // Started from the game, the splash only finishes after the ad and opens nothing; it asks
        // for no permissions even though none were granted in this test.
        assertNull(nextStarted(splash));
    }
}
