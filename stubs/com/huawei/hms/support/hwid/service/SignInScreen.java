// Stand-in for HMS's sign-in screen (not served by any registry). Nobody can sign in here: it
// ends cancelled (status 2012), or with status 0 when a test's own call has signed an account in.
package com.huawei.hms.support.hwid.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;

public class SignInScreen extends Activity {

    static final int STATUS_CANCELLED = 2012;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AuthHuaweiId account = HuaweiIdAuthManager.getSignedInAccount();
        HuaweiIdAuthResult result = new HuaweiIdAuthResult(account == null ? STATUS_CANCELLED : 0, account);
        setResult(account == null ? RESULT_CANCELED : RESULT_OK,
                new Intent().putExtra("HUAWEIID_SIGNIN_RESULT", result.toJson()));
        finish();
    }
}
