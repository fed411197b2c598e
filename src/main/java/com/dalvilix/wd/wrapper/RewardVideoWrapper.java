package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WRewardVideoListener;

/**
 * Its listener must be a WRewardVideoListener, which also hears of the reward.
 */
public abstract class RewardVideoWrapper extends BaseAdWrapper<WRewardVideoListener> {
}
