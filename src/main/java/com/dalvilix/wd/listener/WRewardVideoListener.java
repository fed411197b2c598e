package com.dalvilix.wd.listener;

public interface WRewardVideoListener extends WBaseListener {
    /**
     * The reward is earned.
     */
    void onAdComplete(String param);
}
