/*
 * Shows a native image ad from the Huawei ad SDK in a strip pinned to the bottom of the activity's
 * window. The constructor adds an empty FrameLayout to the decor view. initAd creates the loader
 * and its listener. showAd runs the checks, counts the show and calls loadAd, and the listener
 * then fills the strip with the view from createAdView. destroyAd empties the strip and drops the
 * loader, so initAd must run again before the next load.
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
import com.huawei.openalliance.ad.views.PPSNativeView;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.util.WdUtils;
import com.dalvilix.wd.wrapper.BannerWrapper;

import java.util.List;
import java.util.Map;

/**
 * 华为广告---Banner广告: a native image ad in a strip at the bottom of the activity, width by
 * height px (0 for the full width and the layout's height).
 */
public class HuaweiBanner extends BannerWrapper {

    private static final String logTag = "HuaweiBanner";

    private final FrameLayout bannerLayout;
    private NativeAdLoader adLoader;

    protected HuaweiBanner(Activity activity, String adId, String openId, int width, int height) {
        super();
        init(activity, adId, openId, width, height);
        bannerLayout = new FrameLayout(activity);
        // A width or height of 0 or less falls back: width 0 and height 150 give a full-width
        // strip 150 px tall, and adding it to the decor view places it over the whole window
        // rather than inside the content view.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                width > 0 ? width : ViewGroup.LayoutParams.MATCH_PARENT,
                height > 0 ? height : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(bannerLayout, params);
    }

    private HuaweiBanner(Builder builder) {
        this(builder.activity, builder.adId, builder.openId, builder.width, builder.height);
    }

    @Override
    public void initAd() {
        if (mActivity.get() == null) {
            LogUtils.e(logTag, "activity对象为空，'Banner广告'初始化失败");
            return;
        }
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
            public void onAdsLoaded(Map<String, List<INativeAd>> ads) {
                // Only the first ad listed under this ad id is used; a null map, a missing entry
                // or an empty list all end in the failure path below.
                List<INativeAd> adList = ads == null ? null : ads.get(mAdId);
                INativeAd ad = adList == null || adList.isEmpty() ? null : adList.get(0);
                // createAdView reads the first image, so an ad without images is treated as empty.
                if (ad == null || ad.getImageInfos() == null || ad.getImageInfos().isEmpty()) {
                    LogUtils.e(logTag, "广告为空，'Banner广告'展示失败");
                    if (mListener != null) {
                        mListener.onAdFailed(mParam, "9999992,广告为空，'Banner广告'展示失败");
                    }
                    return;
                }
                // Readiness is set and reported before the view is built, so the listener hears
                // onAdReady before the strip is filled.
                isAdReady = true;
                if (mListener != null) {
                    mListener.onAdReady(mParam);
                }
                // Clearing first makes a later load replace the shown ad instead of stacking a
                // second one; VISIBLE undoes the GONE that the close control sets.
                bannerLayout.removeAllViews();
                bannerLayout.addView(createAdView(ad));
                bannerLayout.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public void loadAd() {
        HiAd.getInstance(mActivity.get()).enableUserInfo(true);
        // adLoader is null before initAd and after destroyAd, and then the call only logs and
        // nothing loads.
        if (adLoader != null) {
            LogUtils.e(logTag, "'Banner广告'开始加载");
            adLoader.loadAds(4, false);
        } else {
            LogUtils.e(logTag, "'Banner广告'加载失败，NativeAd 为空");
        }
    }

    /**
     * The same checks as the other ads: switch, daily count, activity, switch data. Returning true
     * means a load was started; the banner shows when it is loaded.
     */
    @Override
    public boolean showAd() {
        String key = WdUtils.getCurrentDay() + "_banner_" + mParam;
        // The count is stored as an Integer, so the 0 default reads it back as one; a day with no
        // shows yet gives 0.
        int time = (int) SharedPrefsUtils.get(mActivity.get(), "wd_share", key, 0);
        int limit = mAdBean.getShowLimit();
        LogUtils.e(logTag, "showAd---openId:" + mOpenId + ", limit:" + limit);
        String error = null;
        if (mAdBean.isFree()) {
            error = "9999992,广告开关未打开或使用了错误的广告开关";
        } else if (time >= limit && limit != -1) {
            error = "9999993,展示次数已达上限，'Banner广告'展示失败";
        } else if (mActivity.get() == null) {
            error = "9999992,activity对象为空，'Banner广告'展示失败";
        } else if (!canShow) {
            error = "9999992,广告开关数据还未请求到，'Banner广告'展示失败";
        }
        if (error != null) {
            LogUtils.e(logTag, error);
            if (mListener != null) {
                mListener.onAdFailed(mParam, error);
            }
            return false;
        }
        // The count rises before the load starts, so a show whose load later fails still counts
        // toward the limit.
        SharedPrefsUtils.put(mActivity.get(), "wd_share", key, time + 1);
        loadAd();
        return true;
    }

    /**
     * Empties the strip, which stays on the activity; initAd starts it again.
     */
    @Override
    public void destroyAd() {
        // With the loader gone, loadAd only logs until initAd creates a new one.
        adLoader = null;
        isAdReady = false;
        bannerLayout.removeAllViews();
    }

    private View createAdView(INativeAd ad) {
        Context context = mActivity.get().getApplicationContext();
        // Inflating against bannerLayout without attaching gives the view FrameLayout params;
        // onAdsLoaded adds it.
        View adView = LayoutInflater.from(mActivity.get()).inflate(ResourceUtils.getLayoutId(context, "pld_huawei_native_banner"), bannerLayout, false);
        AQuery query = new AQuery(adView);
        PPSNativeView nativeView = (PPSNativeView) query.id(ResourceUtils.getViewId(context, "ad_root_layout")).getView();
        // The ad is registered with the PPSNativeView whose listeners below report its clicks and
        // status changes.
        nativeView.register(ad);
        nativeView.setOnNativeAdClickListener(new PPSNativeView.OnNativeAdClickListener() {
            @Override
            public void onClick(View view) {
                LogUtils.e(logTag, "onAdClick");
                if (mListener != null) {
                    mListener.onAdClick(mParam);
                }
            }
        });
        nativeView.setOnNativeAdStatusChangedListener(new PPSNativeView.OnNativeAdStatusChangedListener() {
            @Override
            public void onStatusChanged() {
                if (mListener != null) {
                    mListener.onAdShow(mParam);
                }
            }
        });
        query.id(ResourceUtils.getViewId(context, "ad_title_tv")).text(ad.getTitle());
        // The close control hides the strip; the next loaded ad makes it visible again.
        query.id(ResourceUtils.getViewId(context, "unlike_iv")).clicked(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bannerLayout.removeAllViews();
                bannerLayout.setVisibility(View.GONE);
                LogUtils.e(logTag, "onAdClose");
                if (mListener != null) {
                    mListener.onAdClose(mParam);
                }
            }
        });
        // The first image's URL is handed to AQuery, which fetches it into the image view.
        query.id(ResourceUtils.getViewId(context, "ad_img_iv")).image(ad.getImageInfos().get(0).getUrl(), false, true);
        return adView;
    }

    /**
     * Fields left unset reach the constructor as null or 0, and 0 sizes give the full-width,
     * wrap-content strip.
     */
    public static class Builder extends AdBuilder<Builder> {
        public HuaweiBanner build() {
            return new HuaweiBanner(this);
        }
    }
}
