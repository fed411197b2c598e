/*
 * Tests the reward video wrapper, which starts loading as soon as getRewardVideoWrapper returns;
 * the video helper idles the main looper so that load has finished. A show reports show, complete
 * and close, then loads the next ad. Refusals and failed loads reach onAdFailed, carrying the
 * loader's own code when the load itself errs.
 */
package com.dalvilix.wd.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.dalvilix.wd.wrapper.RewardVideoWrapper;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {

    private Activity activity;
    private AdEvents events;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        events = new AdEvents();
    }

    private RewardVideoWrapper video(String openId) {
        RewardVideoWrapper wrapper = WdSDKWrapper.getInstance().getRewardVideoWrapper(activity, "reward_slot", openId, 0, 0, events);
        idle();
        return wrapper;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void rewardVideoLoadsShowsRewardsAndLoadsTheNext() {
        RewardVideoWrapper video = video("reward_video");
        assertEquals(List.of("ready"), events.list);
        assertTrue(video.showAd());
        idle();
        // After close the wrapper loads again at once, hence the last ready.
        assertEquals(List.of("ready", "show", "complete", "close", "ready"), events.list);
    }

    @Test
    public void switchesRefuseAdsOffUnknownOpenIdsAndTheDailyLimit() {
        assertFalse(video("ads_off").showAd());
        assertFalse(video("no_such_open_id").showAd());
        RewardVideoWrapper daily = video("reward_video_daily");
        assertTrue(daily.showAd());
        idle();
        assertFalse(daily.showAd());
        // Each video call loads first, so even refused openIds report ready. Ads off and an
        // unknown openId fail with 9999992, and a second show of the daily openId fails with
        // 9999993.
        assertEquals(List.of("ready", "failed 9999992", "ready", "failed 9999992", "ready",
                "show", "complete", "close", "ready", "failed 9999993"), events.list);
    }

    @Test
    public void anAdNotYetReadyIsRefusedAndLoadedAgain() {
        RewardVideoWrapper wrapper = WdSDKWrapper.getInstance().getRewardVideoWrapper(activity, "reward_slot", "reward_video", 0, 0, events);
        assertFalse(wrapper.showAd());
        idle();
        // The show is refused with 9999992 before the first load finishes; the refusal also starts
        // a load, so idling brings two readies.
        assertEquals(List.of("failed 9999992", "ready", "ready"), events.list);
    }

    @Test
    public void emptyMissingOrExpiredAdsAndLoadErrorsAreReported() {
        IRewardAd expired = new RewardAd() {
            @Override
            public boolean isExpired() {
                return true;
            }
        };
        List<Map<String, List<IRewardAd>>> answers = List.of(Collections.emptyMap(),
                Map.of("reward_slot", Collections.emptyList()),
                Map.of("reward_slot", Collections.singletonList(null)),
                Map.of("reward_slot", List.of(expired)));
        for (Map<String, List<IRewardAd>> answer : answers) {
            // Each queued answer lacks a usable ad for reward_slot: no entry, an empty list, a
            // null ad or an expired one; none of them reports ready.
            RewardAdLoader.answerNextLoad(answer, 0);
            video("reward_video");
        }
        // No ads and error code 3: the failure carries 3 itself rather than the wrapper's own
        // code.
        RewardAdLoader.answerNextLoad(null, 3);
        video("reward_video");
        assertEquals(List.of("failed 9999992", "failed 9999992", "failed 9999992", "failed 9999992", "failed 3"), events.list);
    }
}
