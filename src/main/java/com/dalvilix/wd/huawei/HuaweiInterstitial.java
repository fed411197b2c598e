package com.dalvilix.wd.huawei;

/**
 * 华为广告---插屏广告: the native interstitial panel, built from width and height.
 */
public class HuaweiInterstitial extends NativeInterstitial {

    private HuaweiInterstitial(Builder builder) {
        super(builder.activity, builder.adId, builder.openId, builder.width, builder.height);
    }

    public static class Builder extends AdBuilder<Builder> {
        public HuaweiInterstitial build() {
            return new HuaweiInterstitial(this);
        }
    }
}
