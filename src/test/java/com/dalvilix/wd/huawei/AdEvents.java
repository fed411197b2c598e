/*
 * Records each callback of an ad listener as one word in list, in call order and ignoring param,
 * so a test can compare a whole sequence at once; being a WRewardVideoListener, it serves every ad
 * wrapper.
 */
package com.dalvilix.wd.huawei;

import com.dalvilix.wd.listener.WRewardVideoListener;

import java.util.ArrayList;
import java.util.List;

/** Records an ad listener's calls; a failure as "failed" and its code. */
class AdEvents implements WRewardVideoListener {

    final List<String> list = new ArrayList<>();

    @Override
    public void onAdReady(String param) {
        list.add("ready");
    }

    @Override
    public void onAdShow(String param) {
        list.add("show");
    }

    @Override
    public void onAdClick(String param) {
        list.add("click");
    }

    @Override
    public void onAdClose(String param) {
        list.add("close");
    }

    @Override
    public void onAdFailed(String param, String msg) {
        // Keeps only the code before the first comma of msg, so a failure message must start with
        // its code and a comma; a msg without a comma makes substring throw.
        list.add("failed " + msg.substring(0, msg.indexOf(',')));
    }

    @Override
    public void onAdComplete(String param) {
        list.add("complete");
    }
}
