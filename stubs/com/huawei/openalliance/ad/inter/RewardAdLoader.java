// Stand-in for the ads SDK's reward ad loader (not served by any registry): on the main thread it
// delivers a fresh ad for each slot asked, unless a test's own call set the next answer.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.data.RewardAd;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;

import java.util.List;
import java.util.Map;

public class RewardAdLoader extends AdLoaderBase<IRewardAd> {

    private static Map<String, List<IRewardAd>> nextAds;
    private static int nextFailure;
    private RewardAdListener listener;

    /** Test hook: the next load delivers ads, or fails with errorCode when it is not 0. */
    public static void answerNextLoad(Map<String, List<IRewardAd>> ads, int errorCode) {
        nextAds = ads;
        nextFailure = errorCode;
    }

    public RewardAdLoader(Context context, String[] adIds) {
        super(adIds);
    }

    public void setListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        Map<String, List<IRewardAd>> ads = nextAds;
        int failure = nextFailure;
        nextAds = null;
        nextFailure = 0;
        answer(ads, failure);
    }

    @Override
    IRewardAd newAd(String adId) {
        return new RewardAd();
    }

    @Override
    void onLoaded(Map<String, List<IRewardAd>> ads) {
        listener.onAdsLoaded(ads);
    }

    @Override
    void onFailed(int errorCode) {
        listener.onAdFailed(errorCode);
    }
}
