/*
 * Robolectric tests that drive the Unity and Cocos activities (UWD4Huawei, CWD4Huawei) through
 * sign-in, real-name checks, game service init and exit. Each test first sets one-shot answers on
 * the HMS clients: the signed-in account, the next extra info and the next init failure. It then
 * starts an activity and drains the main looper, because every HMS Task completes only when a post
 * to that looper runs. Results are read back from the messages logged under the Unity and Cocos
 * tags, the newest AlertDialog, and whether the process was killed.
 */
package com.dalvilix.wd.huawei.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;
import android.view.View;

import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.SignInScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    /**
     * Callback payload with code and msg filled in by String.format, so 401 and "30" give
     * ({"type":400,"action":"onVerified","code":401,"msg":"30"}); tests prefix it with the
     * receiver name the activity is expected to log.
     */
    private static final String VERIFIED = "({\"type\":400,\"action\":\"onVerified\",\"code\":%d,\"msg\":\"%s\"})";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Resets the signed-in account so each test starts signed out unless it sets an account
        // itself.
        HuaweiIdAuthManager.setSignedInAccount(null);
    }

    /**
     * setup() runs the activity up to resumed, and idle() then runs the tasks posted during
     * startup, such as game service init, before the test asserts.
     */
    private static <T extends Activity> T start(Class<T> type) {
        T activity = Robolectric.buildActivity(type).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Keeps only the message text, in log order, so comparing with a one-element list also proves
     * nothing else was logged under that tag.
     */
    private static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    /**
     * Looks up the string resource by name, so assertions compare against the same text the
     * activity shows.
     */
    private String tip(String name) {
        return app.getString(ResourceUtils.getStringId(app, name));
    }

    /**
     * Gives null when no AlertDialog was shown in this test.
     */
    private static String latestTip() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Runs the sign-in screen the activity opened and hands its result back. */
    private static void signInScreen(Activity activity) {
        // Takes the pending startActivityForResult; sign-in is expected to use request code 3000,
        // the same code the direct onActivityResult calls below pass.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(3000, request.requestCode);
        // Creating SignInScreen from the same intent lets it set its own result; passing that
        // result back through receiveResult acts as the user leaving the screen, and idle runs
        // whatever the activity starts in response.
        SignInScreen screen = Robolectric.buildActivity(SignInScreen.class, request.intent).create().get();
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void unityActivitySignsInAndSendsTheAdultsResultToUnity() {
        HuaweiIdAuthManager.setSignedInAccount(new AuthHuaweiId("tester"));
        // Real-name adult with duration 30 is expected to produce one Unity callback with code 401
        // and msg "30".
        PlayersClientImpl.answerNextExtraInfo(new PlayerExtraInfo(true, true, "p1", 30), 0);
        ActivityController<UWD4Huawei> controller = Robolectric.buildActivity(UWD4Huawei.class).setup();
        idle();
        assertEquals(List.of("WdSDK.OnCallBack" + String.format(VERIFIED, 401, "30")), logs("Unity"));
        // The buoy is found by its tag in the decor view; pausing is expected to hide it again.
        View buoy = controller.get().getWindow().getDecorView().findViewWithTag("hms_buoy");
        assertEquals(View.VISIBLE, buoy.getVisibility());
        controller.pause();
        assertEquals(View.GONE, buoy.getVisibility());
    }

    @Test
    public void cocosActivitySendsTheMinorsResultToTheScript() {
        HuaweiIdAuthManager.setSignedInAccount(new AuthHuaweiId("tester"));
        // A real-name minor with duration 45 is expected to give code 403 under the Cocos tag,
        // whose callback name starts with lower-case onCallBack.
        PlayersClientImpl.answerNextExtraInfo(new PlayerExtraInfo(true, false, "p1", 45), 0);
        start(CWD4Huawei.class);
        assertEquals(List.of("WdSDK.onCallBack" + String.format(VERIFIED, 403, "45")), logs("Cocos"));
    }

    @Test
    public void cancelledSignInShowsTheLoginTipWhoseRetrySignsIn() {
        UWD4Huawei activity = start(UWD4Huawei.class);
        // No account is set, so the sign-in screen ends without one and the login tip is expected.
        signInScreen(activity);
        assertEquals(tip("tip_login"), latestTip());

        // Setting the account before pressing retry lets the retry sign in; no extra info answer
        // is set, so it arrives null, the real-name tip shows and Unity gets code 411 with msg
        // 11111.
        HuaweiIdAuthManager.setSignedInAccount(new AuthHuaweiId("tester"));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("no real-name info", tip("tip_verified"), latestTip());
        assertEquals(List.of("WdSDK.OnCallBack" + String.format(VERIFIED, 411, "11111")), logs("Unity"));
    }

    @Test
    public void signInScreenSuccessGoesOnAndEmptyResultsAreOnlyLogged() {
        UWD4Huawei activity = start(UWD4Huawei.class);
        // Cancelled results with a null or an empty intent are expected to show no dialog.
        activity.onActivityResult(3000, Activity.RESULT_CANCELED, null);
        activity.onActivityResult(3000, Activity.RESULT_CANCELED, new Intent());
        assertNull(latestTip());

        HuaweiIdAuthManager.setSignedInAccount(new AuthHuaweiId("tester"));
        PlayersClientImpl.answerNextExtraInfo(new PlayerExtraInfo(true, true, "p1", 5), 0);
        signInScreen(activity);
        assertNull(latestTip());
        assertEquals(List.of("WdSDK.OnCallBack" + String.format(VERIFIED, 401, "5")), logs("Unity"));
    }

    @Test
    public void extraInfoFailuresPassSilentlyOnlyForTheAllowedCodes() {
        HuaweiIdAuthManager.setSignedInAccount(new AuthHuaweiId("tester"));
        // Each answer is consumed by one getPlayerExtraInfo call; 7022 at startup and 7002 and
        // 7006 from the loop show no tip, 7001 shows the real-name tip, and none of them logs a
        // Cocos callback.
        PlayersClientImpl.answerNextExtraInfo(null, 7022);
        CWD4Huawei activity = start(CWD4Huawei.class);
        for (int code : new int[]{7002, 7006}) {
            PlayersClientImpl.answerNextExtraInfo(null, code);
            activity.gamePlayExtra();
            idle();
        }
        assertNull(latestTip());
        PlayersClientImpl.answerNextExtraInfo(null, 7001);
        activity.gamePlayExtra();
        idle();
        assertEquals(tip("tip_verified"), latestTip());
        assertTrue(logs("Cocos").isEmpty());
    }

    @Test
    public void gameServiceInitIsRetriedOn907135003AndEndsTheProcessOn7401() {
        // failNextInit applies to the next init only; after 907135003 the activity is expected to
        // retry and reach the sign-in screen alive, while 7401 on the next activity kills the
        // process.
        JosAppsClient.failNextInit(907135003);
        signInScreen(start(UWD4Huawei.class));
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        JosAppsClient.failNextInit(7401);
        start(CWD4Huawei.class);
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void touristModeSkipsSignInUntilTheGameCallsLoginIn() {
        // Tourist_Mode must be in the package meta-data before start; with it set, no sign-in
        // screen opens until loginIn is called.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("Tourist_Mode", "true");
        UWD4Huawei activity = start(UWD4Huawei.class);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        activity.loginIn();
        idle();
        signInScreen(activity);
        assertEquals(tip("tip_login"), latestTip());
    }

    @Test
    public void exitButtonsFinishAndEndTheProcessAndTheAddictionSwitchIsStored() {
        UWD4Huawei activity = start(UWD4Huawei.class);
        // The switch reads true while nothing is stored; storing 0 under addiction_switch in
        // setting_wd_pref_file turns it off.
        assertTrue(activity.addictionSwitch());
        SharedPrefsUtils.put(app, "setting_wd_pref_file", "addiction_switch", 0);
        assertFalse(activity.addictionSwitch());

        activity.tipNotAdult();
        assertEquals(tip("tip_addiction"), latestTip());
        // Confirming the addiction tip is expected to finish the activity and kill the process.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
