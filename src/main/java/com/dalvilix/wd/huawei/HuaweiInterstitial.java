package com.dalvilix.wd.huawei;

import android.app.Activity;

/**
 * 华为广告---插屏广告: the native interstitial panel, built from width and height.
 */
public class HuaweiInterstitial extends NativeInterstitial {

    private HuaweiInterstitial(Builder builder) {
        super(builder.activity, builder.adId, builder.openId, builder.width, builder.height);
    }

    public static class Builder {
        private Activity activity;
        private String adId;
        private String openId;
        private int width;
        private int height;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setAdId(String adId) {
            this.adId = adId;
            return this;
        }

        public Builder setOpenId(String openId) {
            this.openId = openId;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public HuaweiInterstitial build() {
            return new HuaweiInterstitial(this);
        }
    }
}
