package com.dalvilix.wd.listener;

public interface WInitListener {
    /**
     * @param state 101 when the SDK is ready
     */
    void onInit(int state, String msg);
}
