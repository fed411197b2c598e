// Stand-in for HMS sign-in (not served by any registry): nobody is signed in until a test's own
// call signs an account in (setSignedInAccount).
package com.huawei.hms.support.hwid;

import android.app.Activity;

import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {

    private static AuthHuaweiId signedIn;

    /** Test hook: the signed-in account, or null for none. */
    public static void setSignedInAccount(AuthHuaweiId account) {
        signedIn = account;
    }

    public static AuthHuaweiId getSignedInAccount() {
        return signedIn;
    }

    public static HuaweiIdAuthService getService(Activity activity, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService(activity);
    }
}
