/*
 * Receives the purchase-screen intent for one pay call and starts it from the activity held by the
 * ProductInfoCallback it was built with. On failure it tells the player and reports payFailed with
 * the wrapper's mParam.
 */
package com.dalvilix.wd.huawei;

import android.content.Intent;

import com.dalvilix.utils.LogUtils;

/**
 * Third step of pay: opens the purchase screen, whose result comes back to the paying activity
 * under request code 4002.
 */
class PurchaseIntentCallback implements IapCallback<Intent> {
    private static final String TAG = "WdSDKWrapper";
    /**
     * The activity's result under this code carries the purchase outcome back through
     * onActivityResult.
     */
    static final int REQUEST_CODE_PAY = 4002;
    final ProductInfoCallback productInfoCallback;

    PurchaseIntentCallback(ProductInfoCallback productInfoCallback) {
        this.productInfoCallback = productInfoCallback;
    }

    @Override
    public void onSuccess(Intent intent) {
        LogUtils.e(TAG, "创建订单---onSuccess");
        productInfoCallback.activity.startActivityForResult(intent, REQUEST_CODE_PAY);
    }

    @Override
    public void onFail(Exception e) {
        LogUtils.e(TAG, "创建订单---onFail:" + e.getMessage());
        IapExceptionHandler.handle(productInfoCallback.activity, e);
        WdSDKWrapper wrapper = productInfoCallback.wrapper;
        // With no pay listener, the failure is only logged and toasted.
        if (null != wrapper.mPayListener) {
            wrapper.mPayListener.payFailed(wrapper.mParam, "创建订单---onFail:" + e.getMessage());
        }
    }
}
