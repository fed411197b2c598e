/*
 * Defines what a channel's SDK wrapper must provide to a game: two-stage SDK init, pay, splash,
 * banner, interstitial and reward-video ads, permissions and quitting. The lifecycle hooks
 * onResume, onPause and onActivityResult have default bodies that mostly log. The public fields
 * hold state that callers and subclasses share, with the current activity kept only weakly.
 */
package com.dalvilix.wd;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.wrapper.BannerWrapper;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

import java.lang.ref.WeakReference;

/**
 * What a channel's SDK wrapper offers a game. The channel implements each call; WD fills the
 * activity, context and init listener before initSDKActivity runs.
 */
public abstract class BaseWdSDKWrapper {

    private static final String TAG = "BaseWdSDKWrapper";

    public boolean mHasInitApplication = false;
    public boolean mHasInitActivity = false;
    public WInitListener mInitListener;
    /**
     * Held weakly so the wrapper does not keep a finished activity alive; get() can return null,
     * which every user must check.
     */
    public WeakReference<Activity> mActivity;
    public Context mContext;
    public WPayListener mPayListener;

    public abstract String getSdkVersion();

    public abstract void initSDKApplication(Application application, boolean isDebug);

    public abstract void initSDKActivity();

    /**
     * The resumed activity becomes the one the SDK works on.
     */
    public void onResume(Activity activity) {
        LogUtils.e(TAG, "onResume---" + activity.getLocalClassName());
        // Each resume replaces the reference, so the most recently resumed activity is the one
        // used.
        mActivity = new WeakReference<>(activity);
    }

    public void onPause(Activity activity) {
        LogUtils.e(TAG, "onPause---" + activity.getLocalClassName());
    }

    public abstract void initPay(Activity activity, WPayListener listener);

    public abstract void pay(Activity activity, String orderNo, String productName, int price, int param);

    public abstract void showSplashAd(Activity activity);

    public abstract BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener);

    public abstract InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener);

    public abstract RewardVideoWrapper getRewardVideoWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener);

    public abstract BannerWrapper getNativeBannerWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener);

    public abstract InterstitialWrapper getNativeInterstitialWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener);

    /**
     * The outcome of a permission request reaches the wrapper through onRequestPermissionsResult,
     * which BaseSplashAdActivity forwards from the system callback.
     */
    public abstract void getPermissions(Activity activity, PermissionsResultAction resultAction);

    public abstract String[] getPermissionsArrays();

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * CWD and UWD forward every activity result here, and this default only logs, so a channel
     * whose purchase screen answers through an activity result, such as request code 4002 in
     * PurchaseIntentCallback, must override it to see the outcome.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtils.e(TAG, "onActivityResult---requestCode:" + requestCode + ", resultCode:" + resultCode);
    }

    public abstract void onQuitGame(Activity activity);
}
