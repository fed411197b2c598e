/*
 * Shows banner, interstitial and native banner ads from the WdSDKWrapper singleton on a
 * Robolectric activity, then checks the views they add and the listener calls they make. Each
 * openId used here needs an entry in the switch file, since an openId without one keeps free at
 * true and is refused. The show helper checks the title the ad puts on screen. Closing on the
 * unlike icon removes the ad and reports close, while destroyAd removes it without a close call.
 */
package com.dalvilix.wd.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.wd.wrapper.BaseAdWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    private final WdSDKWrapper sdk = WdSDKWrapper.getInstance();
    private Activity activity;
    private AdEvents events;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new AdEvents();
    }

    /**
     * Looks the view up by resource name across the whole window, so it finds ad views wherever
     * the wrapper attached them; it gives null once they are gone.
     */
    private View view(String name) {
        return activity.getWindow().getDecorView().findViewById(ResourceUtils.getViewId(activity, name));
    }

    /** Shows the ad and checks that its title is on the activity. */
    private void show(BaseAdWrapper<?> ad, String slot) {
        assertTrue(ad.showAd());
        // Runs what showAd posted to the main looper before the title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Ad " + slot, ((TextView) view("ad_title_tv")).getText().toString());
    }

    @Test
    public void bannerShowsAtTheBottomAndClosesOnItsIcon() {
        show(sdk.getBannerWrapper(activity, "banner_slot", "banner", 0, 0, events), "banner_slot");
        view("unlike_iv").performClick();
        assertNull(view("ad_title_tv"));
        assertEquals(List.of("ready", "show", "close"), events.list);
    }

    @Test
    public void interstitialShowsItsPanelAndClosesOnItsIcon() {
        show(sdk.getInterstitialWrapper(activity, "interstitial_slot", "interstitial", 0, 0, events), "interstitial_slot");
        view("unlike_iv").performClick();
        assertNull(view("ad_title_tv"));
        assertEquals(List.of("ready", "show", "close"), events.list);
    }

    @Test
    public void nativeBannerReportsAClickIsGoneOnceDestroyedAndShowsAgain() {
        BaseAdWrapper<?> ad = sdk.getNativeBannerWrapper(activity, "native_banner_slot", "native_banner", 0, 0, events);
        show(ad, "native_banner_slot");
        view("ad_root_layout").performClick();
        ad.destroyAd();
        assertNull(view("ad_title_tv"));
        assertEquals(List.of("ready", "show", "click"), events.list);
        // A second destroyAd on a destroyed ad must not throw, and initAd then makes it showable
        // again.
        ad.destroyAd();
        ad.initAd();
        show(ad, "native_banner_slot");
    }
}
