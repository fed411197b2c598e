// Stand-in for HMS's billing client (not served by any registry). The store answers unpaid: it
// holds no purchases and its purchase screen ends cancelled. Only a test's own call gives it an
// owned purchase or a paid result (addOwnedPurchase, payNextPurchase).
package com.huawei.hms.iap;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

public class IapClient {

    static final int PAGE_SIZE = 2;
    static final int ERROR_PRODUCT_ID = 60003;
    /** Owned, unconsumed purchases: {data, signature}. */
    static final List<String[]> OWNED = new ArrayList<>();
    static String[] nextPurchase;

    private final Context context;

    IapClient(Context context) {
        this.context = context;
    }

    /** Test hook: the store holds this paid, unconsumed purchase. */
    public static void addOwnedPurchase(String data, String signature) {
        OWNED.add(new String[]{data, signature});
    }

    /** Test hook: the store holds no purchases. */
    public static void clearOwnedPurchases() {
        OWNED.clear();
    }

    /** Test hook: the next purchase screen ends paid with this purchase, which is then owned. */
    public static void payNextPurchase(String data, String signature) {
        nextPurchase = new String[]{data, signature};
    }

    /**
     * One page of the owned purchases; a null token asks for the first page, and the result's
     * token asks for the next one.
     */
    public Task<OwnedPurchasesResult> obtainOwnedPurchases(int priceType, String continuationToken) {
        int from = continuationToken == null ? 0 : Integer.parseInt(continuationToken);
        int to = Math.min(OWNED.size(), from + PAGE_SIZE);
        List<String> data = new ArrayList<>();
        List<String> signatures = new ArrayList<>();
        for (String[] purchase : OWNED.subList(from, to)) {
            data.add(purchase[0]);
            signatures.add(purchase[1]);
        }
        String next = to < OWNED.size() ? String.valueOf(to) : null;
        return Task.complete(new OwnedPurchasesResult(data, signatures, next), null);
    }

    public Task<ProductInfoResult> obtainProductInfo(int priceType, List<String> productIds) {
        List<ProductInfo> products = new ArrayList<>();
        for (String productId : productIds) {
            if (productId == null || productId.isEmpty()) {
                return Task.complete(null, new ApiException(ERROR_PRODUCT_ID, "invalid product id"));
            }
            products.add(new ProductInfo(productId));
        }
        return Task.complete(new ProductInfoResult(products), null);
    }

    /**
     * @return the intent of the purchase screen for productId
     */
    public Task<Intent> createPurchaseIntent(int priceType, String productId) {
        return Task.complete(new Intent(context, PurchaseScreen.class).putExtra("productId", productId), null);
    }

    public Task<String> consumeOwnedPurchase(String purchaseToken) {
        for (int i = 0; i < OWNED.size(); i++) {
            try {
                if (new InAppPurchaseData(OWNED.get(i)[0]).getPurchaseToken().equals(purchaseToken)) {
                    OWNED.remove(i);
                    return Task.complete(purchaseToken, null);
                }
            } catch (JSONException e) {
                return Task.complete(null, (Exception) e);
            }
        }
        return Task.complete(null, new ApiException(ERROR_PRODUCT_ID, "not owned: " + purchaseToken));
    }

    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(data.getIntExtra("returnCode", -1),
                data.getStringExtra("inAppPurchaseData"), data.getStringExtra("inAppDataSignature"));
    }
}
