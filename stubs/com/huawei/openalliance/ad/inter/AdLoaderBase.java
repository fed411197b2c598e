// Stand-in plumbing of the ads SDK's loaders (not served by any registry): a load is answered on
// the main thread, by default with a fresh ad for each slot asked.
package com.huawei.openalliance.ad.inter;

import android.os.Handler;
import android.os.Looper;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

abstract class AdLoaderBase<A> {

    private final String[] adIds;

    AdLoaderBase(String[] adIds) {
        this.adIds = adIds;
    }

    /**
     * Fails with failure when it is not 0, else delivers answer, or a fresh ad a slot when it is null.
     */
    void answer(Map<String, List<A>> answer, final int failure) {
        if (answer == null) {
            answer = new HashMap<>();
            for (String adId : adIds) {
                answer.put(adId, Collections.singletonList(newAd(adId)));
            }
        }
        final Map<String, List<A>> ads = answer;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (failure != 0) {
                    onFailed(failure);
                } else {
                    onLoaded(ads);
                }
            }
        });
    }

    abstract A newAd(String adId);

    abstract void onLoaded(Map<String, List<A>> ads);

    abstract void onFailed(int errorCode);
}
