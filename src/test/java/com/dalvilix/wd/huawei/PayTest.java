/*
 * Runs the in-app payment path of WdSDKWrapper. pay leads to the purchase screen, which is started
 * for result under request code 4002, and onActivityResult turns the screen's returnCode into
 * paySuccess, payFailed or payCancel, each carrying the pay param. These calls go to the listener
 * given to initPay, which keeps only its first listener, so every test records into the static
 * PAID list, emptied by setUp. The tests also check the delivery record kept per purchase token
 * and the RSA signature check.
 */
package com.dalvilix.wd.huawei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvilix.wd.huawei.platform.UWD4Huawei;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.platform.WD;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.PurchaseScreen;
import com.huawei.hms.iap.entity.ProductInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /** initPay takes its listener once a process, so every test hears through this one. */
    private static final List<String> PAID = new ArrayList<>();
    private static final WPayListener LISTENER = recorder(PAID);
    private final WdSDKWrapper sdk = WdSDKWrapper.getInstance();
    private Activity activity;

    private static WPayListener recorder(final List<String> events) {
        return new WPayListener() {
            @Override
            public void paySuccess(int param, String msg) {
                events.add("success " + param + " " + msg);
            }

            @Override
            public void payFailed(int param, String msg) {
                events.add("failed " + param + " " + msg);
            }

            @Override
            public void payCancel(int param, String msg) {
                events.add("cancel " + param + " " + msg);
            }
        };
    }

    @Before
    public void setUp() {
        // Owned purchases are held by IapClient from test to test, so those added earlier are
        // dropped before initPay runs.
        IapClient.clearOwnedPurchases();
        activity = Robolectric.buildActivity(UWD4Huawei.class).setup().get();
        WD.initActivity(activity, false, (state, msg) -> { });
        sdk.initPay(activity, LISTENER);
        idle();
        // Cleared after idling, so nothing the listener heard during setup counts in a test's
        // list.
        PAID.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String purchase(String productId, String token) {
        return "{\"productId\":\"" + productId + "\",\"purchaseToken\":\"" + token + "\",\"purchaseState\":0}";
    }

    private static Intent result(int returnCode) {
        return new Intent().putExtra("returnCode", returnCode);
    }

    /** Pays, runs the purchase screen and hands its result back to the game activity. */
    private void payThroughTheScreen(int param) {
        sdk.pay(activity, "coin_100", "金币", 100, param);
        idle();
        ShadowActivity.IntentForResult request;
        // Other activities may be started for result first; only the one under 4002 is the
        // purchase screen to run.
        do {
            request = shadowOf(activity).getNextStartedActivityForResult();
        } while (request.requestCode != 4002);
        PurchaseScreen screen = Robolectric.buildActivity(PurchaseScreen.class, request.intent).create().get();
        // The screen's own result code and data go back through the activity, so they reach
        // onActivityResult as the store's answer would.
        shadowOf(activity).receiveResult(request.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    @Test
    public void payReportsTheStoresAnswerAndAPaidResultFailsTheKeyPlaceholder() {
        payThroughTheScreen(7);
        // With nothing queued on IapClient, the screen's answer is reported as a cancel carrying
        // param 7.
        assertEquals(List.of("cancel 7 订单已取消！"), PAID);

        IapClient.payNextPurchase(purchase("coin_100", "token-1"), "c2lnbmF0dXJl");
        payThroughTheScreen(8);
        // This time a purchase comes back, yet it is reported as payFailed with the
        // delivery-failed message, not paySuccess.
        assertEquals(List.of("cancel 7 订单已取消！", "failed 8 发放失败"), PAID);
    }

    @Test
    public void resultCodesDecideBetweenFailureCancelAndQueryingPageByPage() {
        sdk.pay(activity, "coin_100", "金币", 100, 9);
        idle();
        for (int i = 0; i < 3; i++) {
            IapClient.addOwnedPurchase(purchase("coin_100", "token-" + i), "c2lnbmF0dXJl");
        }
        sdk.onActivityResult(activity, 4002, Activity.RESULT_OK, null);
        sdk.onActivityResult(activity, 4002, Activity.RESULT_OK, result(60000));
        // No data gives payFailed with "data is null"; returnCode 60000 gives payCancel.
        assertEquals(List.of("failed 9 data is null", "cancel 9 订单已取消！"), PAID);

        sdk.onActivityResult(activity, 4002, Activity.RESULT_OK, result(-1));
        idle();
        // returnCode -1 adds one report per owned purchase: the three added above come after the
        // two earlier entries, making five.
        assertEquals("all three pages' purchases", 5, PAID.size());
        sdk.onActivityResult(activity, 4002, Activity.RESULT_OK, result(60051));
        idle();
        // 60051 also walks the owned purchases and adds three more reports; the last is payFailed
        // with the delivery-failed message.
        assertEquals(8, PAID.size());
        assertEquals("failed 9 发放失败", PAID.get(7));

        sdk.onActivityResult(activity, 4002, Activity.RESULT_OK, result(60055));
        sdk.onActivityResult(activity, 3000, Activity.RESULT_OK, null);
        idle();
        // Neither returnCode 60055 nor a request code other than 4002 makes the listener hear
        // anything.
        assertEquals(8, PAID.size());
    }

    @Test
    public void initPayRunsOnce() {
        List<String> other = new ArrayList<>();
        sdk.initPay(activity, recorder(other));
        sdk.onActivityResult(activity, 4002, Activity.RESULT_OK, null);
        assertTrue(other.isEmpty());
        // The second initPay is ignored: the null-data result reaches only the first listener, and
        // only once.
        assertEquals(1, PAID.size());
    }

    @Test
    public void productInfoAndPurchaseScreenFailuresReportPayFailed() {
        sdk.pay(activity, "", "", 1, 3);
        idle();
        ProductInfoCallback callback = new ProductInfoCallback(sdk, activity);
        // ProductInfoCallback is given only the wrapper and activity, yet every message reports
        // param 3, the param of the last pay.
        callback.onSuccess(null);
        callback.onSuccess(new ProductInfoResult(Collections.emptyList()));
        callback.onSuccess(new ProductInfoResult(Collections.singletonList(null)));
        new PurchaseIntentCallback(callback).onFail(new ApiException(60001, "store unavailable"));
        assertEquals(List.of("failed 3 获取商品信息---onFail:60003: invalid product id",
                "failed 3 获取商品信息失败:productInfoResult为空。",
                "failed 3 获取商品信息失败: productInfoList为空。",
                "failed 3 获取商品信息失败: productInfo为空。",
                "failed 3 创建订单---onFail:60001: store unavailable"), PAID);
    }

    @Test
    public void aPurchaseTokenIsDeliveredOnce() {
        Context context = RuntimeEnvironment.getApplication();
        assertFalse(DeliveryUtils.isDelivered(context, "token-1"));
        assertTrue(DeliveryUtils.deliverGoods(context, "coin_100", "token-1"));
        assertTrue(DeliveryUtils.isDelivered(context, "token-1"));
        // Delivery is recorded per token: marking token-1 delivered leaves token-2 undelivered.
        assertFalse(DeliveryUtils.isDelivered(context, "token-2"));
    }

    @Test
    public void signatureVerifierAcceptsOnlyTheKeysOwnSignature() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        String content = purchase("coin_100", "token-1");
        Signature signer = Signature.getInstance("SHA256WithRSA");
        signer.initSign(pair.getPrivate());
        signer.update(content.getBytes(StandardCharsets.UTF_8));
        String sign = Base64.getEncoder().encodeToString(signer.sign());
        // Both the signature and the X.509-encoded public key are passed as Base64 text, the form
        // verifySignature takes.
        String key = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

        assertTrue(SignatureVerifier.verifySignature(content, sign, key));
        assertFalse(SignatureVerifier.verifySignature(content + " ", sign, key));
        assertFalse(SignatureVerifier.verifySignature("", sign, key));
        // Only the pair's own key verifies; changed or empty content fails, and so does the key
        // SignatureVerifier ships.
        assertFalse(SignatureVerifier.verifySignature(content, sign, SignatureVerifier.getPublicKey()));
    }
}
