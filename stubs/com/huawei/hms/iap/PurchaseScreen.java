// Stand-in for HMS's purchase screen (not served by any registry). Nobody can pay here: it ends
// cancelled (60000), unless a test's own call set the next purchase (IapClient.payNextPurchase).
package com.huawei.hms.iap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PurchaseScreen extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra("returnCode", 60000);
        if (IapClient.nextPurchase != null) {
            IapClient.OWNED.add(IapClient.nextPurchase);
            result.putExtra("returnCode", 0)
                    .putExtra("inAppPurchaseData", IapClient.nextPurchase[0])
                    .putExtra("inAppDataSignature", IapClient.nextPurchase[1]);
            IapClient.nextPurchase = null;
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
