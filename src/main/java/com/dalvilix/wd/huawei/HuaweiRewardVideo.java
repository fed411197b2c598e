/*
 * Loads and plays Huawei reward-video ads behind the RewardVideoWrapper contract, reporting every
 * event to mListener tagged with mParam. initAd builds the loader and the playback listener, then
 * starts a load. Load results pass through handleLoadedAds, which keeps the first usable ad and
 * sets isAdReady. showAd checks a per-day show count, the ad switches and readiness before
 * playing. Showing clears readiness and closing starts the next load, so initAd must run before
 * showAd or loadAd can do anything.
 */
package com.dalvilix.wd.huawei;

import android.app.Activity;
import android.support.annotation.NonNull;

import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.RewardAdLoader;
import com.huawei.openalliance.ad.inter.data.IRewardAd;
import com.huawei.openalliance.ad.inter.listeners.IRewardAdStatusListener;
import com.huawei.openalliance.ad.inter.listeners.RewardAdListener;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WRewardVideoListener;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

import java.util.List;
import java.util.Map;

public class HuaweiRewardVideo extends RewardVideoWrapper {

    private final static String TAG = "RewardVideoManager";

    /**
     * Created only in initAd; while it is null, loadAd only logs and showAd fails.
     */
    private RewardAdLoader adLoader;
    /**
     * Built once in initAd and handed to every rewardAd.show call, so playback events for each ad
     * reach the same handlers.
     */
    private IRewardAdStatusListener statusListener;
    /**
     * Holds the first ad of the latest non-empty load; it is replaced on each successful load.
     */
    private IRewardAd rewardAd;

    /**
     * Unset builder fields arrive as null for the strings and 0 for width and height.
     */
    public HuaweiRewardVideo(HuaweiRewardVideo.Builder builder) {
        this(builder.activity, builder.adId, builder.param, builder.width, builder.height);
    }

    protected HuaweiRewardVideo(Activity activity, @NonNull String id, String param, int width, int height) {
        super();
        this.init(activity, id, param, width, height);
    }

    /**
     * 释放资源
     */
    @Override
    public void destroyAd() {
        // After this, showAd stops at the loader check and loadAd only logs until initAd runs
        // again.
        if (adLoader != null) {
            adLoader = null;
        }
    }

    /**
     * 初始化广告
     */
    @Override
    public void initAd() {
        // Without an activity neither the loader nor the status listener is created, so later
        // showAd calls fail at the loader check.
        if (null == mActivity.get()) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'初始化失败");
            return;
        }
        adLoader = new RewardAdLoader(mActivity.get(), new String[]{mAdId});
        adLoader.setListener(new RewardAdListener() {
            @Override
            public void onAdsLoaded(Map<String, List<IRewardAd>> adsListMap) {
                LogUtils.e(TAG, "onAdsLoaded");
                // A null or empty map is reported with the same code-comma-message text shape used
                // by every failure passed to onAdFailed.
                if (adsListMap == null || adsListMap.isEmpty()) {
                    LogUtils.e(TAG, "RewardAdListener.onAdsLoaded, ad.size:" + (adsListMap == null ? null : adsListMap.size()));
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "9999992,广告Map 为空，'激励视频'展示失败");
                    }
                    return;
                }
                // Only the list under this slot id is used; other keys in the map are ignored.
                List<IRewardAd> adList = adsListMap.get(mAdId);
                handleLoadedAds(adList);
            }

            @Override
            public void onAdFailed(int errorCode) {
                LogUtils.e(TAG, "onAdFailed, code:" + errorCode);
                if (mListener != null) {
                    // The SDK gives a single code here, so the text is the code followed by an
                    // empty detail after the comma.
                    mListener.onAdFailed(mParam, errorCode + ",");
                }
            }
        });

        statusListener = new IRewardAdStatusListener() {
            @Override
            public void onAdShown() {
                LogUtils.e(TAG, "onAdShown");
                // Clearing readiness here means a second showAd during or after playback takes the
                // not-ready branch, which reloads instead of replaying the same ad.
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }

            @Override
            public void onRewarded() {
                LogUtils.e(TAG, "onRewarded");
                if (mListener != null) {
                    mListener.onAdComplete(mParam);
                }
            }

            @Override
            public void onAdError(int errorCode, int detailCode) {
                LogUtils.e(TAG, "onAdError, code:" + errorCode + ", extra:" + detailCode);
                isAdReady = false;
                if (mListener != null) {
                    mListener.onAdFailed(mParam, errorCode + "," + detailCode);
                }
            }

            @Override
            public void onAdClicked() {
                LogUtils.e(TAG, "onAdClicked");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }

            @Override
            public void onAdClosed() {
                LogUtils.e(TAG, "onLandingPageClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
                //主动load下一条广告
                loadAd();
            }

            @Override
            public void onAdCompleted() {
                LogUtils.e(TAG, "onAdCompleted");
            }
        };

        //主动load一条广告
        loadAd();
    }

    /**
     * 处理广告加载成功的回调结果
     */
    private void handleLoadedAds(List<IRewardAd> adList) {
        // Each of the three checks below reports failure and leaves isAdReady untouched, so a
        // stale true from an earlier load is not cleared here.
        if (adList == null || adList.isEmpty()) {
            LogUtils.e(TAG, "广告List 为空，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告List 为空，'激励视频'展示失败");
            }
            return;
        }
        // Only the first ad in the list is kept; any extra ads in the same response are dropped.
        rewardAd = adList.get(0);
        if (null == rewardAd) {
            LogUtils.e(TAG, "IRewardAd 对象为空，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,IRewardAd 对象为空，'激励视频'展示失败");
            }
            return;
        }

        // An ad that is expired or no longer valid is rejected even though it was delivered.
        if (rewardAd.isExpired() || !rewardAd.isValid()) {
            LogUtils.e(TAG, "广告已过期或失效，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告已过期或失效，'激励视频'展示失败");
            }
            return;
        }

        LogUtils.e(TAG, "addRewardAdView");
        // Readiness is set before onAdReady fires, so a listener that calls showAd from that
        // callback passes the ready check.
        isAdReady = true;
        if (mListener != null) {
            mListener.onAdReady(mParam);
        }
        // Muting happens after onAdReady, so the ad plays muted however quickly it is shown.
        rewardAd.setMute(true);
    }

    /**
     * 装载广告
     */
    @Override
    public void loadAd() {
        HiAd.getInstance(mActivity.get()).enableUserInfo(true);
        if (adLoader != null) {
            LogUtils.e(TAG, "'激励视频'开始加载");
            adLoader.loadAds(4, false);
        } else {
            LogUtils.e(TAG, "'激励视频'加载失败，RewardVideoAd 为空");
        }
    }

    /**
     * 展示广告
     *
     * @return 广告是否展示出来
     */
    @Override
    public boolean showAd() {
        // The key holds the current day and mParam, so each placement gets its own counter, which
        // restarts at 0 whenever the day string changes.
        String key = WdUtils.getCurrentDay() + "_reward_video_" + mParam;
        int showCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int showLimit = mAdBean.getShowLimit();
        LogUtils.e(TAG, "showAd---openId:" + mOpenId + ", limit:" + showLimit);
        if (mAdBean.isFree()) {
            LogUtils.e(TAG, "广告开关未打开或使用了错误的广告开关");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关未打开或使用了错误的广告开关");
            }
            return false;
        }
        // A limit of -1 switches the cap off; with a limit of 3 and a stored count of 3 the show
        // is refused with code 9999993.
        if (showCount >= showLimit && showLimit != -1) {
            LogUtils.e(TAG, "展示次数已达上限，'激励视频'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'激励视频'展示失败");
            }
            return false;
        }
        if (null == mActivity.get()) {
            LogUtils.e(TAG, "activity对象为空，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'激励视频'展示失败");
            }
            return false;
        } else if (null == adLoader) {
            LogUtils.e(TAG, "RewardAdLoader 对象为空，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,RewardAdLoader 对象为空，'激励视频'展示失败");
            }
            return false;
        } else if (!canShow) {
            LogUtils.e(TAG, "广告开关数据还未请求到，'激励视频'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关数据还未请求到，'激励视频'展示失败");
            }
            return false;
        } else if (isAdReady) {
            // The count rises before show is called and only on this branch, so failed checks
            // never use up the daily allowance.
            SharedPrefsUtils.put(mActivity.get(), "wd_share", key, showCount + 1);
            LogUtils.e(TAG, "showAd方法调用成功");
            rewardAd.show(mActivity.get(), statusListener);
            return true;
        } else {
            LogUtils.e(TAG, "广告未准备好，'激励视频'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告未准备好，'激励视频'展示失败");
            }
            // A not-ready call starts a new load, so a later showAd may succeed once
            // handleLoadedAds marks the ad ready.
            loadAd();
            return false;
        }
    }

    /**
     * adId is marked non-null on the constructor, so setAdId should be called before build.
     */
    public static class Builder {
        private Activity activity;
        private String param;
        private String adId;
        private int width;
        private int height;

        public HuaweiRewardVideo.Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public HuaweiRewardVideo.Builder setParam(String param) {
            this.param = param;
            return this;
        }

        public HuaweiRewardVideo.Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public HuaweiRewardVideo.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public HuaweiRewardVideo.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public HuaweiRewardVideo build() {
            return new HuaweiRewardVideo(this);
        }
    }

}
