/*
 * Holds the fields shared by the ad builders; each setter returns the concrete builder type B, so
 * calls chain and end in that subclass's build.
 */
package com.dalvilix.wd.huawei;

import android.app.Activity;

/**
 * What the banner and interstitial builders take. Unset ints stay 0 and strings null.
 */
abstract class AdBuilder<B extends AdBuilder<B>> {
    Activity activity;
    String adId;
    String openId;
    int width;
    int height;

    /**
     * The cast holds because each subclass passes itself as B, as in Builder extends
     * AdBuilder<Builder>.
     */
    @SuppressWarnings("unchecked")
    private B self() {
        return (B) this;
    }

    public B setActivity(Activity activity) {
        this.activity = activity;
        return self();
    }

    public B setAdId(String adId) {
        this.adId = adId;
        return self();
    }

    public B setOpenId(String openId) {
        this.openId = openId;
        return self();
    }

    public B setWidth(int width) {
        this.width = width;
        return self();
    }

    public B setHeight(int height) {
        this.height = height;
        return self();
    }
}
