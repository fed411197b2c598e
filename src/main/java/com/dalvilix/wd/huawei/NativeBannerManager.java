package com.dalvilix.wd.huawei;

import android.app.Activity;

/**
 * 华为广告---原生Banner广告: the native ad banner, with the openId given as its param.
 */
public class NativeBannerManager extends HuaweiBanner {

    private NativeBannerManager(Builder builder) {
        super(builder.activity, builder.adId, builder.param, builder.width, builder.height);
    }

    public static class Builder {
        private Activity activity;
        private String adId;
        private String param;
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

        public Builder setParam(String param) {
            this.param = param;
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

        public NativeBannerManager build() {
            return new NativeBannerManager(this);
        }
    }
}
