/*
 * Drives the native interstitial wrapper for slot native_slot, varying only the openId, which
 * picks the switches read from the asset file. A shown panel carries the title and a visible
 * download button. It goes away on its icon or on a click anywhere on it. The switches and the
 * loaded creative decide whether showAd is refused, and each refusal is reported through
 * onAdFailed with its code.
 */
package com.dalvilix.wd.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.ImageInfo;
import com.huawei.openalliance.ad.inter.data.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NativeInterstitialTest {

    private Activity activity;
    private AdEvents events;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new AdEvents();
    }

    /**
     * Each call makes a new wrapper, but all of them report to the same events, so one list runs
     * across wrappers within a test.
     */
    private InterstitialWrapper interstitial(String openId) {
        return WdSDKWrapper.getInstance().getNativeInterstitialWrapper(activity, "native_slot", openId, 0, 0, events);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View view(String name) {
        return activity.getWindow().getDecorView().findViewById(ResourceUtils.getViewId(activity, name));
    }

    @Test
    public void panelShowsOverTheMaskAndClosesOnTheIconOrAClick() {
        InterstitialWrapper ad = interstitial("native_interstitial");
        assertTrue(ad.showAd());
        idle();
        assertEquals("Ad native_slot", ((TextView) view("ad_title_tv")).getText().toString());
        assertEquals(View.VISIBLE, view("ad_download_btn").getVisibility());
        view("unlike_iv").performClick();
        assertNull(view("ad_title_tv"));

        assertTrue(ad.showAd());
        idle();
        view("ad_root_layout").performClick();
        assertNull(view("ad_root_layout"));
        // Each show reports ready before show, so the second show loads a new ad; a click ends the
        // panel without a close call.
        assertEquals(List.of("ready", "show", "close", "ready", "show", "click"), events.list);
    }

    @Test
    public void destroyingTwiceThenShowingAgainShowsANewPanel() {
        InterstitialWrapper ad = interstitial("native_interstitial");
        ad.destroyAd();
        ad.destroyAd();
        // Two destroyAd calls in a row must be tolerated, and the next showAd still loads and
        // shows a panel.
        assertTrue(ad.showAd());
        idle();
        assertEquals("Ad native_slot", ((TextView) view("ad_title_tv")).getText().toString());
    }

    @Test
    public void switchesRefuseAdsOffTheDailyLimitAndAFailedDraw() {
        assertFalse(interstitial("ads_off").showAd());
        assertFalse(interstitial("native_interstitial_never").showAd());
        InterstitialWrapper daily = interstitial("native_interstitial_daily");
        assertTrue(daily.showAd());
        idle();
        assertFalse(daily.showAd());
        // Traced per case: ads_off fails with 9999992, the never openId with 9999994, and the
        // daily openId shows once and then fails with 9999993; no refused show reports ready.
        assertEquals(List.of("failed 9999992", "failed 9999994", "ready", "show", "failed 9999993"), events.list);
    }

    @Test
    public void wrongCreativesAndAdsWithoutImagesAreRefused() {
        INativeAd video = new NativeAd("native_slot") {
            @Override
            public int getCreativeType() {
                return 6;
            }
        };
        INativeAd noImage = new NativeAd("native_slot") {
            @Override
            public List<ImageInfo> getImageInfos() {
                return Collections.emptyList();
            }
        };
        for (INativeAd answer : List.of(video, noImage)) {
            // Queues the ad list the next native load hands back for native_slot.
            NativeAdLoader.answerNextLoad(Map.of("native_slot", List.of(answer)), 0);
            assertTrue(interstitial("native_interstitial").showAd());
            idle();
        }
        assertNull(view("ad_title_tv"));
        // Both creatives load, so ready is reported, but neither is shown: each ends in onAdFailed
        // with 9999992 and no title reaches the window.
        assertEquals(List.of("ready", "failed 9999992", "ready", "failed 9999992"), events.list);
    }
}
