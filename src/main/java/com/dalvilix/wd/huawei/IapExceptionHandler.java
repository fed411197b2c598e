/*
 * Turns a failed billing request into feedback: an ApiException's status code is logged and shown
 * to the player in a short toast, while any other exception is only logged with its stack trace.
 */
package com.dalvilix.wd.huawei;

import android.app.Activity;

import com.huawei.hms.common.ApiException;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;

/**
 * Tells the player about a failed billing request.
 */
class IapExceptionHandler {

    private static final String TAG = "IapExceptionHandler";

    static void handle(Activity activity, Exception e) {
        if (e instanceof ApiException) {
            int code = ((ApiException) e).getStatusCode();
            LogUtils.e(TAG, "returnCode:" + code);
            ToastUtils.showShort(activity, "支付服务出错:" + code);
        } else {
            LogUtils.e(TAG, "external error", e);
        }
    }
}
