// Stand-in for the ads SDK's native ad loader (not served by any registry): on the main thread it
// delivers a fresh ad for each slot asked, unless a test's own call set the next answer.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.List;
import java.util.Map;

public class NativeAdLoader extends AdLoaderBase<INativeAd> {

    private static Map<String, List<INativeAd>> nextAds;
    private static int nextFailure;
    private NativeAdListener listener;

    /** Test hook: the next load delivers ads, or fails with errorCode when it is not 0. */
    public static void answerNextLoad(Map<String, List<INativeAd>> ads, int errorCode) {
        nextAds = ads;
        nextFailure = errorCode;
    }

    public NativeAdLoader(Context context, String[] adIds) {
        super(adIds);
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        Map<String, List<INativeAd>> ads = nextAds;
        int failure = nextFailure;
        nextAds = null;
        nextFailure = 0;
        answer(ads, failure);
    }

    @Override
    INativeAd newAd(String adId) {
        return new NativeAd(adId);
    }

    @Override
    void onLoaded(Map<String, List<INativeAd>> ads) {
        listener.onAdsLoaded(ads);
    }

    @Override
    void onFailed(int errorCode) {
        listener.onAdFailed(errorCode);
    }
}
