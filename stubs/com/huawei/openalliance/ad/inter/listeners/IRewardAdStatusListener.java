// Stand-in for the ads SDK's reward ad listener (not served by any registry).
package com.huawei.openalliance.ad.inter.listeners;

public interface IRewardAdStatusListener {
    void onAdShown();

    void onRewarded();

    void onAdError(int errorCode, int detailCode);

    void onAdClicked();

    void onAdClosed();

    void onAdCompleted();
}
