// Stand-in for the ads SDK's native ad loader (not served by any registry): on the main thread it
// delivers a fresh ad for each slot asked, unless a test's own call set the next answer.
package com.huawei.openalliance.ad.inter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.data.NativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NativeAdLoader {

    private static Map<String, List<INativeAd>> nextAds;
    private static int nextFailure;
    private final String[] adIds;
    private NativeAdListener listener;

    /** Test hook: the next load delivers ads, or fails with errorCode when it is not 0. */
    public static void answerNextLoad(Map<String, List<INativeAd>> ads, int errorCode) {
        nextAds = ads;
        nextFailure = errorCode;
    }

    public NativeAdLoader(Context context, String[] adIds) {
        this.adIds = adIds;
    }

    public void setListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAds(int deviceType, boolean test) {
        Map<String, List<INativeAd>> ads = nextAds;
        if (ads == null) {
            ads = new HashMap<>();
            for (String adId : adIds) {
                ads.put(adId, Collections.<INativeAd>singletonList(new NativeAd(adId)));
            }
        }
        final Map<String, List<INativeAd>> answer = ads;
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
