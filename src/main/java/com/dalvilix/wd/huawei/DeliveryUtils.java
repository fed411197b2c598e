package com.dalvilix.wd.huawei;

import android.content.Context;

import com.dalvilix.utils.SharedPrefsUtils;

/**
 * Records each delivered purchase token, so a purchase is delivered once.
 */
class DeliveryUtils {

    private static final String SP_DELIVERY_FILE_NAME = "delivery_sp_file";

    static boolean isDelivered(Context context, String purchaseToken) {
        return SharedPrefsUtils.get(context, SP_DELIVERY_FILE_NAME, purchaseToken, null) != null;
    }

    /**
     * Records the token with its product; the game gets the goods through paySuccess.
     *
     * @return true when the delivery is recorded
     */
    static boolean deliverGoods(Context context, String productId, String purchaseToken) {
        SharedPrefsUtils.put(context, SP_DELIVERY_FILE_NAME, purchaseToken, productId);
        return true;
    }
}
