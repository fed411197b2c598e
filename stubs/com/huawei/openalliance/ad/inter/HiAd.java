// Stand-in for the ads SDK's entry (not served by any registry): it keeps the log and user-info
// settings.
package com.huawei.openalliance.ad.inter;

import android.content.Context;

public class HiAd {

    private static HiAd instance;
    private boolean debugLog;
    private int logLevel;
    private boolean userInfoEnabled;

    public static synchronized HiAd getInstance(Context context) {
        if (instance == null) {
            instance = new HiAd();
        }
        return instance;
    }

    public void initLog(boolean debug, int level) {
        debugLog = debug;
        logLevel = level;
    }

    public void enableUserInfo(boolean enable) {
        userInfoEnabled = enable;
    }
}
