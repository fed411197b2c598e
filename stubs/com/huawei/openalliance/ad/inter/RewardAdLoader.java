// Stand-in for the ads SDK's reward ad loader (not served by any registry): on the main thread it
// delivers a fresh ad for each slot asked, unless a test's own call set the next answer.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RewardAdLoader {

    private static Map<String, List<IRewardAd>> nextAds;
    private static int nextFailure;
    private final String[] adIds;
    private RewardAdListener listener;

    /** Test hook: the next load delivers ads, or fails with errorCode when it is not 0. */
    public static void answerNextLoad(Map<String, List<IRewardAd>> ads, int errorCode) {
        nextAds = ads;
        nextFailure = errorCode;
    }

    public RewardAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        Map<String, List<IRewardAd>> ads = nextAds;
        if (ads == null) {
            ads = new HashMap<>();
            for (String adId : adIds) {
                ads.put(adId, Collections.<IRewardAd>singletonList(new RewardAd()));
            }
        }
        final Map<String, List<IRewardAd>> answer = ads;
        final int failure = nextFailure;
        nextAds = null;
        nextFailure = 0;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != 0) {
                    listener.onAdFailed(failure);
                } else {
                    listener.onAdsLoaded(answer);
                }
            }
        });
    }
}
