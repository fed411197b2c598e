// Stand-in for HMS's anti-addiction callback (not served by any registry).
package com.huawei.hms.jos;

public interface AntiAddictionCallback {
    void onExit();
}
