// Stand-in for HMS sign-in (not served by any registry): silent sign-in finds the signed-in
// account or fails; the sign-in screen is SignInScreen.
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {

    static final int ERROR_SIGN_IN_REQUIRED = 2002;
    private final Activity activity;

    public HuaweiIdAuthService(Activity activity) {
        this.activity = activity;
    }

    public Task<AuthHuaweiId> silentSignIn() {
        AuthHuaweiId account = HuaweiIdAuthManager.getSignedInAccount();
        return Task.complete(account, account == null ? new ApiException(ERROR_SIGN_IN_REQUIRED, "sign in required") : null);
    }

    public Intent getSignInIntent() {
        return new Intent(activity, SignInScreen.class);
    }
}
