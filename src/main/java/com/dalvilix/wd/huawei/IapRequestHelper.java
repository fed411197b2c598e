/*
 * Wraps the HMS IapClient calls that pay uses. Each method logs its request, starts the client
 * task and hands it to answer, which passes the task's result or exception to the given
 * IapCallback. Only consumeOwnedPurchase supplies its own callback, which logs the outcome and
 * reports to no one.
 */
package com.dalvilix.wd.huawei;

import android.content.Intent;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.dalvilix.utils.LogUtils;

import java.util.List;

/**
 * The billing requests of pay, each answered through an IapCallback.
 */
class IapRequestHelper {

    private static final String TAG = "IapRequestHelper";

    /**
     * @param continuationToken null for the first page, else the token of the page before
     */
    static void obtainOwnedPurchases(IapClient client, int type, String continuationToken, IapCallback<OwnedPurchasesResult> callback) {
        LogUtils.e(TAG, "obtainOwnedPurchases---type:" + type + ", continuationToken:" + continuationToken);
        // Paging: pass null for the first page, then the continuation token from the previous
        // page's result to fetch the next.
        answer(client.obtainOwnedPurchases(type, continuationToken), callback);
    }

    static void obtainProductInfo(IapClient client, List<String> productIds, int type, IapCallback<ProductInfoResult> callback) {
        LogUtils.e(TAG, "obtainProductInfo---" + productIds);
        answer(client.obtainProductInfo(type, productIds), callback);
    }

    /**
     * The callback gets the intent of the purchase screen.
     */
    static void createPurchaseIntent(IapClient client, String productId, int type, IapCallback<Intent> callback) {
        LogUtils.e(TAG, "createPurchaseIntent---" + productId);
        answer(client.createPurchaseIntent(type, productId), callback);
    }

    /**
     * Confirms the delivery, so the purchase is no longer owned; the outcome is only logged.
     */
    static void consumeOwnedPurchase(IapClient client, final String purchaseToken) {
        // No callback is taken, so a failed consume reaches the caller only through the log.
        answer(client.consumeOwnedPurchase(purchaseToken), new IapCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e(TAG, "consumeOwnedPurchase---success:" + purchaseToken);
            }

            @Override
            public void onFail(Exception e) {
                LogUtils.e(TAG, "consumeOwnedPurchase---fail:" + purchaseToken, e);
            }
        });
    }

    /**
     * Nothing here waits for the task; the callback runs later from the task's listeners, with the
     * result on success or the exception on failure.
     */
    private static <T> void answer(Task<T> task, final IapCallback<T> callback) {
        task.addOnSuccessListener(new OnSuccessListener<T>() {
            @Override
            public void onSuccess(T result) {
                callback.onSuccess(result);
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                callback.onFail(e);
            }
        });
    }
}
