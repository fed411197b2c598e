// Stand-in for HMS in-app purchases (not served by any registry).
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {

    public static IapClient getIapClient(Context context) {
        return new IapClient(context);
    }
}
