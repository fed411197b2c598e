/*
 * Interstitial ad wrappers: a BaseAdWrapper whose listener is a plain WBaseListener.
 */
package com.dalvilix.wd.wrapper;

import com.dalvilix.wd.listener.WBaseListener;

public abstract class InterstitialWrapper extends BaseAdWrapper<WBaseListener> {
}
