package com.dalvilix.wd.listener;

/**
 * Ad events, each with the ad's param. onAdFailed's message is "code,text".
 */
public interface WBaseListener {
    void onAdReady(String param);

    void onAdShow(String param);

    void onAdClick(String param);

    void onAdClose(String param);

    void onAdFailed(String param, String msg);
}
