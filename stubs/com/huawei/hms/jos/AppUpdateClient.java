// Stand-in for the app update service (not served by any registry): no update is on offer,
// unless a test's own call offers one for the next check (offerNextCheck).
package com.huawei.hms.jos;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;

public class AppUpdateClient {

    private static ApkUpgradeInfo nextOffer;

    /** Test hook: the next check finds this update. */
    public static void offerNextCheck(ApkUpgradeInfo info) {
        nextOffer = info;
    }

    public void checkAppUpdate(Context context, final CheckUpdateCallBack callBack) {
        final Intent intent = new Intent();
        if (nextOffer != null) {
            intent.putExtra("updatesdk_update_info", nextOffer);
            nextOffer = null;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onUpdateInfo(intent);
            }
        });
    }

    public void showUpdateDialog(Context context, ApkUpgradeInfo info, boolean mustUpdate) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle("发现新版本 " + info.getVersion())
                .setPositiveButton("更新", null)
                .setCancelable(!mustUpdate);
        if (!mustUpdate) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.create().show();
    }
}
