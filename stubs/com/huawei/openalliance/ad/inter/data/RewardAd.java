// Stand-in for an ad server's reward ad (not served by any registry): valid for an hour; showing
// it plays nothing and reports shown, completed, rewarded and closed on the main thread.
package com.huawei.openalliance.ad.inter.data;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;

public class RewardAd implements IRewardAd {

    private final long expiresAt = System.currentTimeMillis() + 60 * 60 * 1000;
    private boolean mute;

    @Override
    public boolean isExpired() {
        return System.currentTimeMillis() > expiresAt;
    }

    @Override
    public boolean isValid() {
        return true;
    }

    @Override
    public void setMute(boolean mute) {
        this.mute = mute;
    }

    @Override
    public void show(Activity activity, final IRewardAdStatusListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown();
                listener.onAdCompleted();
                listener.onRewarded();
                listener.onAdClosed();
            }
        });
    }
}
