// Stand-in for the ads SDK's splash view (not served by any registry): it shows the slogan, and
// the "ad" loads, shows for SHOW_TIME and is dismissed, unless a test's own call made the next
// load fail (failNextLoad).
package com.huawei.openalliance.ad.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.listeners.AdListener;

public class PPSSplashView extends FrameLayout {

    static final int SHOW_TIME = 3000;
    private static int nextFailure;
    private AdSlotParam adSlotParam;
    private View logo;
    private int logoResId;
    private int mediaNameResId;
    private AdListener adListener;

    /** Test hook: the next load fails with this code. */
    public static void failNextLoad(int errorCode) {
        nextFailure = errorCode;
    }

    public PPSSplashView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSlotParam(AdSlotParam param) {
        adSlotParam = param;
    }

    public void setSloganResId(int resId) {
        setBackgroundResource(resId);
    }

    public void setLogo(View view) {
        logo = view;
    }

    public void setLogoResId(int resId) {
        logoResId = resId;
    }

    public void setMediaNameResId(int resId) {
        mediaNameResId = resId;
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }

    public void loadAd() {
        final int failure = nextFailure;
        nextFailure = 0;
        post(new Runnable() {
            @Override
            public void run() {
                if (failure != 0) {
                    adListener.onAdFailedToLoad(failure);
                    return;
                }
                adListener.onAdLoaded();
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        adListener.onAdDismissed();
                    }
                }, SHOW_TIME);
            }
        });
    }
}
