/*
 * Shows a Huawei native ad as an interstitial-style panel laid over the host activity. The
 * constructor adds a clickable full-screen mask and a centered container to the window's decor
 * view, and inflates one reusable ad layout. initAd must run before loadAd, so that a loader and
 * its listener exist. showAd runs its checks, records the show and calls loadAd; the loader
 * callback passes the ad list to handleAds, which binds the first ad through createAdView and
 * reveals the mask. An ad click, the close icon and destroyAd each clear the container and hide
 * the mask again.
 */
package com.dalvilix.wd.huawei;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.androidquery.AQuery;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.NativeAdLoader;
import com.huawei.openalliance.ad.inter.data.INativeAd;
import com.huawei.openalliance.ad.inter.listeners.NativeAdListener;
import com.huawei.openalliance.ad.views.AppDownloadButton;
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.dalvilix.utils.DensityUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.ScreenUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.InterstitialWrapper;

import java.util.List;
import java.util.Map;

/**
 * 华为广告---原生插屏广告
 */

public class NativeInterstitial extends InterstitialWrapper {

    private static final String logTag = "NativeInterstitialManager";

    /*--------------------------------------原生广告--------------------------------------*/
    private FrameLayout maskLayout;
    /**
     * Centered panel that holds the ad view. It draws above the mask because the constructor adds
     * it to the decor view after the mask.
     */
    private FrameLayout adContainer;
    /**
     * Inflated once in the constructor and returned by every createAdView call, so each new ad
     * rebinds the same views.
     */
    private View adView;
    private NativeAdLoader adLoader;
    /**
     * Copied from the ad config when an ad is shown, and reset to false when the ad is clicked.
     */
    private boolean clickOpen = false;
    /**
     * Bound to adView, so its id lookups only find views inside the ad layout.
     */
    private AQuery query;

    @Override
    public void destroyAd() {
        // Only hides the overlay. The loader and both layouts stay attached to the decor view, so
        // the same instance can show another ad.
        adContainer.removeAllViews();
        maskLayout.setVisibility(View.GONE);
    }

    @Override
    public void initAd() {
        // Without an activity no loader is created, and loadAd then only logs a failure.
        if (mActivity.get() == null) {
            LogUtils.e(logTag, "activity对象为空，'原生插屏广告'初始化失败");
            return;
        }
        // The loader requests only mAdId, which is also the key handleAds reads from the result
        // map.
        adLoader = new NativeAdLoader(mActivity.get(), new String[]{mAdId});
        adLoader.setListener(new NativeAdListener() {
            @Override
            public void onAdFailed(int errorCode) {
                LogUtils.e(logTag, "onAdFailed, code:" + errorCode);
                if (mListener != null) {
                    mListener.onAdFailed(mParam, errorCode + ",");
                }
            }

            @Override
            public void onAdsLoaded(Map<String, List<INativeAd>> ad) {
                // A null or empty map is reported as a failure. Otherwise onAdReady fires before
                // handleAds, so a listener can hear ready and then a second onAdFailed if the list
                // for mAdId proves empty or unusable.
                if (ad == null || ad.isEmpty()) {
                    LogUtils.e(logTag, "NativeAdListener.onAdsLoaded, ad.size:" + (ad == null ? null : ad.size()));
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "9999992,广告Map 为空，'原生插屏广告'展示失败");
                    }
                } else {
                    LogUtils.e(logTag, "onAdsLoaded");
                    if (mListener != null) {
                        mListener.onAdReady(mParam);
                    }
                    handleAds(ad.get(mAdId));//处理返回的广告List
                }
            }
        });
    }

    @Override
    public void loadAd() {
        // User info is switched on before every request, so a false value set earlier, for example
        // by the protocol dialog's cancel button, does not apply to these loads.
        HiAd.getInstance(mActivity.get()).enableUserInfo(true);
        if (adLoader != null) {
            LogUtils.e(logTag, "'原生插屏广告'开始加载");
            adLoader.loadAds(4, false);
        } else {
            LogUtils.e(logTag, "'原生插屏广告'加载失败，NativeAd 为空");
        }
    }

    @Override
    public boolean showAd() {
        //获取已展示次数
        String key = WdUtils.getCurrentDay() + "_native_interstitial_" + mParam;
        // Counts are stored under a key built from the current-day string, a fixed marker and
        // mParam. Each mParam therefore has its own counter, and the default 0 applies whenever
        // the key is new.
        int showCount = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        //广告展示次数限制
        int limit = mAdBean.getShowLimit();
        LogUtils.e(logTag, "showAd---openId:" + mOpenId + ", limit:" + limit);
        //检查广告开关
        if (mAdBean.isFree()) {
            LogUtils.e(logTag, "广告开关未打开或使用了错误的广告开关");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关未打开或使用了错误的广告开关");
            }
            return false;
        }
        //检查展示次数
        else if (showCount >= limit && limit != -1) {
            // A limit of -1 disables the cap. For example, with limit 3, a showCount of 3 is
            // refused while a showCount of 2 passes.
            LogUtils.e(logTag, "展示次数已达上限，'原生插屏广告'展示失败---已展示次数:" + showCount);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999993,展示次数已达上限，'原生插屏广告'展示失败");
            }
            return false;
        }
        //检查activity
        else if (mActivity.get() == null) {
            LogUtils.e(logTag, "activity对象为空，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,activity对象为空，'原生插屏广告'展示失败");
            }
            return false;
        }
        //检查广告开关
        else if (!canShow) {
            LogUtils.e(logTag, "广告开关数据还未请求到，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告开关数据还未请求到，'原生插屏广告'展示失败");
            }
            return false;
        }
        // Each failed check ends the call with one onAdFailed and false. The rate gate is
        // consulted only after every check has passed.
        float rate = mAdBean.getShowRate();
        if (WdUtils.rate(rate)) {
            LogUtils.e(logTag, "showAd方法调用成功");
            // The count rises as soon as the show is accepted, before the ad loads, so a load that
            // later fails still uses up one of the allowed shows.
            SharedPrefsUtils.put(mActivity.get(), "wd_share", key, showCount + 1);
            // true means loading has started. The ad itself appears later, from onAdsLoaded.
            loadAd();
            return true;
        } else {
            LogUtils.e(logTag, "本次不展示'原生插屏广告'---展示概率:" + rate);
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999994,本次不展示'原生插屏广告'");
            }
            return false;
        }
    }

    private NativeInterstitial(Builder builder) {
        // The builder's index becomes the parameter argument.
        this(builder.activity, builder.adId, builder.openId, builder.index, builder.type);
    }

    protected NativeInterstitial(Activity activity, String adId, String openId, int parameter, int type) {
        super();
        init(activity, adId, openId, parameter, type);
        maskLayout = new FrameLayout(activity);
        // Clickable, so the mask consumes touches outside the panel instead of passing them to the
        // activity below.
        maskLayout.setClickable(true);
        maskLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ));
        // Stays hidden until handleAds has an ad to show.
        maskLayout.setVisibility(View.GONE);
        //获取屏幕尺寸
        int[] size = ScreenUtils.getScreenSize(activity.getApplicationContext());
        // Using the shorter side keeps the panel the same width in portrait and landscape. For
        // example, on a 1080x1920 screen where 20dp is 60px, the panel is 1020px wide, leaving
        // 30px on each side under CENTER gravity.
        int panelWidth = Math.min(size[0], size[1]);
        //设置广告面板--平分掉边距的像素
        FrameLayout.LayoutParams fpParams = new FrameLayout.LayoutParams(
                panelWidth - DensityUtils.dp2px(activity.getApplicationContext(), 20),
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        fpParams.gravity = Gravity.CENTER;
        adContainer = new FrameLayout(activity);
        adContainer.setLayoutParams(fpParams);
        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();//添加到decor view上
        // The mask must be added before the container so the container draws on top of it.
        decorView.addView(maskLayout);
        decorView.addView(adContainer);
        // Inflated with a null parent, so the root's layout params are not applied until
        // createAdView's result is added to adContainer.
        adView = LayoutInflater.from(mActivity.get()).inflate(ResourceUtils.getLayoutId(mActivity.get().getApplicationContext(), "pld_huawei_native_interstitial"), null, false);
        query = new AQuery(adView);
    }

    //处理返回的广告List
    private void handleAds(List<INativeAd> ad) {
        if (ad == null || ad.isEmpty()) {
            LogUtils.e(logTag, "广告List 为空，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,广告List 为空，'原生插屏广告'展示失败");
            }
            return;
        }
        //一次展示一条广告即可
        INativeAd nativeAd = ad.get(0);
        // Only the first ad is used. An ad without images is rejected because createAdView loads
        // the first image URL.
        if (nativeAd == null || nativeAd.getImageInfos() == null || nativeAd.getImageInfos().isEmpty()) {
            LogUtils.e(logTag, "IRewardAd 对象或广告信息为空，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,IRewardAd 对象或广告信息为空，'原生插屏广告'展示失败");
            }
            return;
        }
        //判断创意类型
        int type = nativeAd.getCreativeType();
        // Any creative type other than these two is reported as a failure, and nothing is shown.
        if (type == 103 || type == 3) {
            View view = createAdView(nativeAd);//创建广告view
            if (view != null) {
                // createAdView returns the shared adView, which is removed and re-added so the
                // container always holds exactly that one child.
                adContainer.removeAllViews();
                adContainer.addView(view);
                maskLayout.setVisibility(View.VISIBLE);
                clickOpen = mAdBean.isClickOpen();
            }
        } else {
            LogUtils.e(logTag, "返回广告类型错误，'原生插屏广告'展示失败");
            if (mListener != null) {
                mListener.onAdFailed(mParam, "9999992,返回广告类型错误，'原生插屏广告'展示失败");
            }
        }
    }

    //创建广告view
    private View createAdView(INativeAd nativeAd) {
        Context context = mActivity.get().getApplicationContext();
        // The layout's ad_root_layout must be a PPSNativeView and ad_download_btn must be an
        // AppDownloadButton, or these casts throw ClassCastException.
        PPSNativeView nativeView = (PPSNativeView) query.id(ResourceUtils.getViewId(context, "ad_root_layout")).getView();
        nativeView.register(nativeAd);
        // An ad click reports onAdClick, clears clickOpen and closes the overlay.
        nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e(logTag, "onAdClick");
                clickOpen = false;
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
                adContainer.removeAllViews();
                maskLayout.setVisibility(View.GONE);
            }
        });
        nativeView.setOnNativeAdStatusChangedListener(new PPSNativeView.OnNativeAdStatusChangedListener() {
            @Override
            public void onStatusChanged() {
                LogUtils.e(logTag, "onStatusChanged");
                if (mListener != null) {
                    // Every status change the view reports is forwarded as onAdShow, so listeners
                    // may receive it more than once.
                    mListener.onAdShow(mParam);
                }
            }
        });
        query.id(ResourceUtils.getViewId(context, "ad_title_tv"))
                .text(nativeAd.getTitle());
        query.id(ResourceUtils.getViewId(context, "ad_label_tv"))
                .text(nativeAd.getLabel());
        AppDownloadButton adDownloadBtn =
                (AppDownloadButton) query.id(ResourceUtils.getViewId(context, "ad_download_btn")).getView();
        // The download button is shown only when the native view accepts it for this ad; otherwise
        // it is hidden.
        if (nativeView.register(adDownloadBtn)) {//下载/打开按钮
            adDownloadBtn.setVisibility(View.VISIBLE);
            adDownloadBtn.refreshStatus();
        } else {
            adDownloadBtn.setVisibility(View.GONE);
        }
        // The close icon hides the overlay in the same way destroyAd does, and then reports
        // onAdClose.
        query.id(ResourceUtils.getViewId(context, "unlike_iv"))
                .clicked(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        adContainer.removeAllViews();
                        maskLayout.setVisibility(View.GONE);
                        LogUtils.e(logTag, "onAdClose");
                        if (mListener != null) {
                            mListener.onAdClose(mParam);
                        }
                    }
                });
        query.id(ResourceUtils.getViewId(context, "ad_img_iv"))
                .image(nativeAd.getImageInfos().get(0).getUrl(), false, true);
        return adView;
    }

    /**
     * Fluent builder whose values go to the protected constructor on build(). Unset fields keep
     * Java defaults, so a missing activity makes the constructor fail.
     */
    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int index;
        private int type;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setType(int type) {
            this.type = type;
            return this;
        }

        public Builder setIndex(int index) {
            this.index = index;
            return this;
        }

        public NativeInterstitial build() {
            return new NativeInterstitial(this);
        }
    }
}
