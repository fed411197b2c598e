package com.dalvilix.wd.wrapper;

import android.app.Activity;

import com.dalvilix.wd.listener.WBaseListener;

import java.lang.ref.WeakReference;

/**
 * What every ad wrapper holds: its activity, slot and openId, its listener and the ad switches
 * read for the openId.
 */
public abstract class BaseAdWrapper<L extends WBaseListener> {

    protected WeakReference<Activity> mActivity;
    protected String mAdId;
    protected String mOpenId;
    /**
     * Tags every listener call and the show counts; it is the openId.
     */
    protected String mParam;
    protected int mWidth;
    protected int mHeight;
    protected L mListener;
    protected AdBean mAdBean;
    /**
     * False while the switch settings could not be had.
     */
    protected boolean canShow;
    protected boolean isAdReady;

    public void init(Activity activity, String adId, String openId, int width, int height) {
        mActivity = new WeakReference<>(activity);
        mAdId = adId;
        mOpenId = openId;
        mParam = openId;
        mWidth = width;
        mHeight = height;
        mAdBean = new AdBean();
        canShow = activity != null && mAdBean.read(activity, openId);
    }

    @SuppressWarnings("unchecked")
    public void setAdListener(WBaseListener listener) {
        mListener = (L) listener;
    }

    public abstract void initAd();

    public abstract void loadAd();

    public abstract boolean showAd();

    public abstract void destroyAd();
}
