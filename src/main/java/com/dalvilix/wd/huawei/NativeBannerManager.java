package com.dalvilix.wd.huawei;

/**
 * 华为广告---原生Banner广告: the native ad banner, with the openId given as its param.
 */
public class NativeBannerManager extends HuaweiBanner {

    private NativeBannerManager(Builder builder) {
        super(builder.activity, builder.adId, builder.openId, builder.width, builder.height);
    }

    public static class Builder extends AdBuilder<Builder> {
        public Builder setParam(String param) {
            return setOpenId(param);
        }

        public NativeBannerManager build() {
            return new NativeBannerManager(this);
        }
    }
}
