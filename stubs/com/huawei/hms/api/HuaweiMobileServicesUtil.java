// Stand-in for HMS Core's entry (not served by any registry): it keeps the game's Application.
package com.huawei.hms.api;

import android.app.Application;

public class HuaweiMobileServicesUtil {

    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }
}
