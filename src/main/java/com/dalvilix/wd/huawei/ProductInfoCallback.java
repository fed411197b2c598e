/*
 * Handles the product lookup that pay() starts and turns it into a purchase request. Every failure
 * path (a null result, a null or empty list, a null first product, or a failed request) logs the
 * problem. It then reports payFailed with the wrapper's current mParam when a pay listener is set,
 * and the null cases also show a toast. On success, the first product's id goes to
 * createPurchaseIntent with a PurchaseIntentCallback built from this object.
 */
package com.dalvilix.wd.huawei;

import android.app.Activity;

import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ToastUtils;

class ProductInfoCallback implements IapCallback<ProductInfoResult> {
    private static final String TAG = "WdSDKWrapper";
    /**
     * The wrapper's fields are read when the callback fires, so a pay() call made after this
     * callback was created changes the mParam reported here.
     */
    final WdSDKWrapper wrapper;
    final Activity activity;

    ProductInfoCallback(WdSDKWrapper wrapper, Activity activity) {
        this.wrapper = wrapper;
        this.activity = activity;
    }

    @Override
    public void onSuccess(ProductInfoResult result) {
        LogUtils.e(TAG, "获取商品信息---onSuccess");
        if (null == result) {
            LogUtils.e(TAG, "获取商品信息失败:productInfoResult为空。");
            ToastUtils.showShort(wrapper.mContext, "获取商品信息失败:productInfoResult为空。");

            if (null != wrapper.mPayListener) {
                wrapper.mPayListener.payFailed(wrapper.mParam, "获取商品信息失败:productInfoResult为空。");
            }
            return;
        }

        // Null and empty lists both stop here, so the get(0) below always has an element; only
        // that first entry is used, which matches the single id pay() requests.
        if (null == result.getProductInfoList() || result.getProductInfoList().isEmpty()) {
            LogUtils.e(TAG, "获取商品信息失败: productInfoList为空。");
            ToastUtils.showShort(wrapper.mContext, "获取商品信息失败: productInfoList为空。");

            if (null != wrapper.mPayListener) {
                wrapper.mPayListener.payFailed(wrapper.mParam, "获取商品信息失败: productInfoList为空。");
            }
            return;
        }

        // 获取商品状态信息。
        ProductInfo productInfo = result.getProductInfoList().get(0);
        if (null == productInfo) {
            LogUtils.e(TAG, "获取商品信息失败: productInfo为空。");
            ToastUtils.showShort(wrapper.mContext, "获取商品信息失败: productInfo为空。");

            if (null != wrapper.mPayListener) {
                wrapper.mPayListener.payFailed(wrapper.mParam, "获取商品信息失败: productInfo为空。");
            }
            return;
        }
        // 发起商品支付请求。
        IapRequestHelper.createPurchaseIntent(wrapper.mClient, productInfo.getProductId(), 0, new PurchaseIntentCallback(this));
    }

    @Override
    public void onFail(Exception e) {
        // The activity goes to IapExceptionHandler, and the listener still gets payFailed even
        // though this path shows no toast.
        LogUtils.e(TAG, "获取商品信息---onFail:" + e.getMessage());
        IapExceptionHandler.handle(activity, e);

        if (null != wrapper.mPayListener) {
            wrapper.mPayListener.payFailed(wrapper.mParam, "获取商品信息---onFail:" + e.getMessage());
        }
    }
}
