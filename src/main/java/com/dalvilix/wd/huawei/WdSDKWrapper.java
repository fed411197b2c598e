/*
 * Adapts the game SDK base class to Huawei Mobile Services: application and activity setup, the
 * game float window, ad wrappers, runtime permissions, app update checks, a quit dialog and in-app
 * payment. Payment starts with initPay, which runs once, creates mClient and redelivers owned
 * purchases. Then pay stores param under the product id and has ProductInfoCallback look the
 * product up, and the purchase result is handled in onActivityResult. That result and
 * queryPurchases both feed deliverProduct, which verifies the signature, grants goods, reports to
 * mPayListener and consumes the purchase. mParam is the single shared slot carrying the caller's
 * param through these asynchronous steps.
 */
package com.dalvilix.wd.huawei;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.hms.api.HuaweiMobileServicesUtil;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.games.Games;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.utils.ToastUtils;
import com.dalvilix.wd.BaseWdSDKWrapper;
import com.dalvilix.wd.grant.PermissionsManager;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WBaseListener;
import com.dalvilix.wd.listener.WPayListener;
import com.dalvilix.wd.wrapper.BannerWrapper;
import com.dalvilix.wd.wrapper.InterstitialWrapper;
import com.dalvilix.wd.wrapper.RewardVideoWrapper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;

public class WdSDKWrapper extends BaseWdSDKWrapper {

    private static final String TAG = "WdSDKWrapper";
    private static final String SP_PAY_FILE_NAME = "pay_sp_file";
    /**
     * Set by the first initPay call so later calls return early; it is never reset, so the
     * listener passed first stays in use.
     */
    private boolean mHasInitPay = false;
    /**
     * Created only in initPay and used by pay, queryPurchases and deliverProduct, so initPay must
     * run before pay; it is package-visible so ProductInfoCallback can start the purchase with it.
     */
    IapClient mClient;
    /**
     * Param of the purchase in progress, used in listener callbacks; it stays -1 until pay() or a
     * queried delivery sets it, and deliverProduct skips payFailed for signature and parse errors
     * while it is still -1.
     */
    int mParam = -1;
    public static final String HUAWEI_WD_SDK_VERSION = "1.19";

    @Override
    public String getSdkVersion() {
        return "3.20.1.19";
    }

    @Override
    public void initSDKApplication(Application application, boolean isDebug) {
        // Marks application-level setup as done, hands the Application to HMS, and passes isDebug
        // with Log.ERROR to the ad SDK's log setup.
        mHasInitApplication = true;
        HuaweiMobileServicesUtil.setApplication(application);
        HiAd.getInstance(application).initLog(isDebug, Log.ERROR);
    }

    @Override
    public void initSDKActivity() {
        LogUtils.e(TAG, "initSDKActivity");
        mHasInitActivity = true;
        // The init listener is told of success before the update check starts, so its notice is
        // not delayed by that check.
        mInitListener.onInit(101, "SDK初始化成功");
        checkUpdate();
    }

    private WdSDKWrapper() {}

    public static WdSDKWrapper getInstance() {
        return WdSDKWrapper.InstanceHolder.instance;
    }

    /**
     * Holder idiom: the JVM creates the instance on the first getInstance call, and class
     * initialization guarantees it is created once even across threads.
     */
    private static class InstanceHolder {
        private static final WdSDKWrapper instance = new WdSDKWrapper();
    }

    @Override
    public void onResume(Activity activity) {
        // After super.onResume, the float window is shown for the activity in the base class's
        // mActivity rather than the argument; onPause hides it the same way.
        super.onResume(activity);
        // 显示游戏悬浮窗。
        Games.getBuoyClient(mActivity.get()).showFloatWindow();
    }

    @Override
    public void onPause(Activity activity) {
        super.onPause(activity);
        // 隐藏游戏悬浮窗。
        Games.getBuoyClient(mActivity.get()).hideFloatWindow();
    }

    @Override
    public void initPay(Activity activity, WPayListener listener) {
        LogUtils.e(TAG, "initPay");

        if (mHasInitPay) {
            LogUtils.e(TAG, "initPay 禁止重复调用");
            return;
        }

        mHasInitPay = true;

        // 支付
        mPayListener = listener;
        // 获取IapClient实例。
        mClient = Iap.getIapClient(mContext);
        // 查询持有待确认订单。
        queryPurchases(activity, null);
    }

    /**
     * Fetches owned purchases page by page: a null token asks for the first page, and each
     * non-empty continuation token returned triggers another call with it, so every page is
     * walked. Each entry is redelivered with isQueryRequest true, so deliverProduct restores that
     * product's stored param.
     */
    final void queryPurchases(final Activity activity, final String continuationToken) {
        // 发起查询持有待确认订单请求
        IapRequestHelper.obtainOwnedPurchases(mClient, 0, continuationToken, new IapCallback<OwnedPurchasesResult>() {
            @Override
            public void onSuccess(OwnedPurchasesResult result) {
                if (null == result) {
                    LogUtils.e(TAG, "queryPurchases---result is null");
                    // A null result stops paging without telling the listener.
                    return;
                }
                LogUtils.e(TAG, "queryPurchases---success");
                if (null != result.getInAppPurchaseDataList()) {
                    List<String> inAppPurchaseDataList = result.getInAppPurchaseDataList();
                    List<String> listSignature = result.getInAppSignature();
                    for (int i = 0; i < inAppPurchaseDataList.size(); i++) {
                        String inAppPurchaseData = inAppPurchaseDataList.get(i);
                        // listSignature is read at the same index as the data, so it must hold at
                        // least as many entries as the data list.
                        String inAppPurchaseDataSignature = listSignature.get(i);
                        deliverProduct(true, inAppPurchaseData, inAppPurchaseDataSignature);
                    }
                }
                // 判断用户是否还有其他未处理订单，如果有继续查询
                if (!TextUtils.isEmpty(result.getContinuationToken())) {
                    queryPurchases(activity, result.getContinuationToken());
                }
            }

            @Override
            public void onFail(Exception e) {
                LogUtils.e(TAG, "queryPurchases---fail, type=0, " + e.getMessage());
                // Failures are only logged and handed to IapExceptionHandler; mPayListener is not
                // notified.
                IapExceptionHandler.handle(activity, e);
            }
        });
    }

    @Override
    public void pay(Activity activity, String orderNo, String productName, int price, int param) {
        LogUtils.e(TAG, "pay---productName:" + orderNo + ", param:" + param);
        final List<String> productIds = new ArrayList<String>();
        // orderNo is treated as the product id: it is the single id looked up and the key under
        // which param is saved.
        productIds.add(orderNo);
        // 获取商品信息。
        this.mParam = param;
        // Persisting param under the product id lets deliverProduct recover it when this purchase
        // is later found by queryPurchases, for example after a restart; deliverProduct removes it
        // after a successful grant.
        SharedPrefsUtils.put(mContext, SP_PAY_FILE_NAME, orderNo, mParam);
        // mParam is set before this request because ProductInfoCallback and onActivityResult
        // report whatever value the field holds at that time; a second pay() before the first
        // completes replaces it.
        IapRequestHelper.obtainProductInfo(mClient, productIds, 0, new ProductInfoCallback(this, activity));
    }

    @Override
    public void showSplashAd(Activity activity) {
        SplashAdActivity.start(activity, true);
    }

    @Override
    public BannerWrapper getBannerWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener) {
        // openId is optional for every ad type: when it is empty, only an error is logged and the
        // builder is built without it.
        HuaweiBanner.Builder builder = new HuaweiBanner.Builder().setActivity(activity).setAdId(adId).setHeight(height).setWidth(width);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'Banner广告'的openId");
        }
        BannerWrapper wrapper = builder.build();
        wrapper.setAdListener(listener);
        wrapper.initAd();
        return wrapper;
    }

    @Override
    public InterstitialWrapper getInterstitialWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener) {
        HuaweiInterstitial.Builder builder = new HuaweiInterstitial.Builder().setActivity(activity).setAdId(adId).setHeight(height).setWidth(width);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'插屏广告'的openId");
        }
        InterstitialWrapper wrapper = builder
                .build();
        wrapper.setAdListener(listener);
        wrapper.initAd();
        return wrapper;
    }

    @Override
    public RewardVideoWrapper getRewardVideoWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener) {
        HuaweiRewardVideo.Builder builder = new HuaweiRewardVideo.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setWidth(height)
                .setHeight(width);
        if(!TextUtils.isEmpty(openId)) {
            // Reward video and native banner pass openId through setParam; the other ad types use
            // setOpenId.
            builder.setParam(openId);
        } else {
            LogUtils.e(TAG, "请设置'激励视频'的openId");
        }
        RewardVideoWrapper wrapper = builder.build();
        wrapper.setAdListener(listener);
        wrapper.initAd();
        return wrapper;
    }

    @Override
    public BannerWrapper getNativeBannerWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener) {
        NativeBannerManager.Builder builder = new NativeBannerManager.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setWidth(height)
                .setHeight(width);
        if (!TextUtils.isEmpty(openId)) {
            builder.setParam(openId);
        } else {
            LogUtils.e(TAG, "请设置'原生Banner广告'的openId");
        }
        BannerWrapper wrapper = builder.build();
        wrapper.setAdListener(listener);
        wrapper.initAd();
        return wrapper;
    }

    @Override
    public InterstitialWrapper getNativeInterstitialWrapper(Activity activity, String adId, String openId, int width, int height, WBaseListener listener) {
        NativeInterstitial.Builder builder = new NativeInterstitial.Builder()
                .setActivity(activity)
                .setAdId(adId)
                .setIndex(height)
                .setType(width);
        if (!TextUtils.isEmpty(openId)) {
            builder.setOpenId(openId);
        } else {
            LogUtils.e(TAG, "请设置'原生插屏广告'的openId");
        }
        InterstitialWrapper wrapper = builder.build();
        wrapper.setAdListener(listener);
        wrapper.initAd();
        return wrapper;
    }

    @Override
    public void getPermissions(Activity activity, PermissionsResultAction resultAction) {
        try {
            LogUtils.e(TAG, "getPermissions");
            // Any exception from the permission request is caught and logged, and in that case
            // resultAction is not called from here.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, getPermissionsArrays(), resultAction);
        } catch (Exception e) {
            LogUtils.e(TAG, "getPermissions---Exception:", e);
        }
    }

    @Override
    public String[] getPermissionsArrays() {
        // READ_PHONE_STATE is always requested; the two storage permissions are added only if
        // present in the array returned for mContext. Example: an array listing only
        // WRITE_EXTERNAL_STORAGE yields {READ_PHONE_STATE, WRITE_EXTERNAL_STORAGE}.
        List<String> declaredPermissions = Arrays.asList(AppUtils.getPermissionArray(mContext));
        List<String> list = new ArrayList<String>();
        list.add(Manifest.permission.READ_PHONE_STATE);
        if (declaredPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            list.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (declaredPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) {
            list.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // Sizing the array to the list lets toArray fill it in place, keeping the order phone
        // state, write, read.
        String[] permissions = new String[list.size()];
        list.toArray(permissions);
        return permissions;
    }

    /**
     * isQueryRequest is true for purchases found by queryPurchases and false for a result from
     * onActivityResult; only queried purchases reload mParam from preferences.
     */
    private void deliverProduct(boolean isQueryRequest, String inAppPurchaseData, String inAppPurchaseDataSignature) {
        LogUtils.e(TAG, "deliverProduct---mParam:" + mParam);
        // 验签。
        boolean isValidSign = SignatureVerifier.verifySignature(inAppPurchaseData, inAppPurchaseDataSignature, SignatureVerifier.getPublicKey());
        if (isValidSign) {
            try {
                // Parse errors jump to the JSONException handler; purchases whose state is not 0
                // fall through with no listener call.
                InAppPurchaseData purchaseData = new InAppPurchaseData(inAppPurchaseData);
                // 如果商品是已购买状态，发放商品并确认发货。
                if (purchaseData.getPurchaseState() == 0) {
                    String purchaseToken = purchaseData.getPurchaseToken();
                    String productNo = purchaseData.getProductId();
                    // 检查发货列表中是否存在该商品。
                    if (DeliveryUtils.isDelivered(mContext, purchaseToken)) {
                        // A token already recorded as delivered is only consumed again, with no
                        // paySuccess, so a repeated query does not grant the goods twice.
                        LogUtils.e(TAG, productNo + "已发放");
                        // 该商品已经发放，只需要确认发货即可
                        IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken);
                        return;
                    }
                    if (isQueryRequest) {
                        // The stored value replaces whatever pay() last set; the default is 0, not
                        // -1, so a product with nothing stored still gets its failure reported
                        // rather than suppressed.
                        mParam = (int)SharedPrefsUtils.get(mContext, SP_PAY_FILE_NAME, productNo, 0);
                    }
                    // 游戏发放商品。
                    if (DeliveryUtils.deliverGoods(mContext, productNo, purchaseToken)) {
                        // 仅在以上步骤中发放商品成功时才进行确认发货操作。
                        LogUtils.e(TAG, productNo + "发放成功");
                        // paySuccess is sent before consuming, and the stored param is removed
                        // only after a successful grant; on failure nothing is consumed or
                        // removed, so a later queryPurchases may retry the purchase.
                        ToastUtils.showShort(mContext, productNo + "发放成功");

                        if (null != mPayListener) {
                            mPayListener.paySuccess(mParam, "发送物品");
                        }

                        IapRequestHelper.consumeOwnedPurchase(mClient, purchaseToken);
                        SharedPrefsUtils.remove(mContext, SP_PAY_FILE_NAME, productNo);
                    } else {
                        LogUtils.e(TAG, productNo + "发放失败");
                        ToastUtils.showShort(mContext, productNo + "发放失败");

                        if (null != mPayListener) {
                            mPayListener.payFailed(mParam, "发放失败");
                        }
                    }
                }
            } catch (JSONException e) {
                LogUtils.e(TAG, "发放失败，error:" + e.getMessage());
                // While mParam is still -1 the listener is not called, so parse and signature
                // failures are reported only when a param is known.
                if (mParam == -1) {
                    return;
                }
                if (null != mPayListener) {
                    mPayListener.payFailed(mParam, "发放失败，error:" + e.getMessage());
                }
            }
        } else {
            LogUtils.e(TAG, "验签失败");
            ToastUtils.showShort(mContext, "验签失败");
            if (mParam == -1) {
                return;
            }
            if (null != mPayListener) {
                mPayListener.payFailed(mParam, "发放失败");
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
        // Only REQUEST_CODE_PAY is handled. A null Intent reports payFailed with the current
        // param.
        if (requestCode == PurchaseIntentCallback.REQUEST_CODE_PAY) {
            if (null == data) {
                LogUtils.e(TAG, "data is null");

                if (null != mPayListener) {
                    mPayListener.payFailed(mParam, "data is null");
                }
                return;
            }

            // 处理支付结果的Intent返回值。
            PurchaseResultInfo purchaseResultInfo = Iap.getIapClient(activity)
                    .parsePurchaseResultInfoFromIntent(data);
            // The Intent is parsed with a fresh IapClient for this activity rather than mClient.
            // Codes -1 and 60051 restart the owned-purchase query from the first page, so the
            // order is redelivered through deliverProduct. Code 0 delivers the returned data with
            // isQueryRequest false, keeping the mParam set by pay(). Code 60000 reports payCancel,
            // and any other code ends with no listener call.
            switch (purchaseResultInfo.getReturnCode()) {
                case -1:
                case 60051:
                    // 支付失败或需要补单：重新查询持有待确认订单。
                    LogUtils.e(TAG, "订单支付失败或需要补单！");
                    queryPurchases(activity, null);
                    break;
                case 0:
                    LogUtils.e(TAG, "订单支付成功！");
                    deliverProduct(false, purchaseResultInfo.getInAppPurchaseData(), purchaseResultInfo.getInAppDataSignature());
                    break;
                case 60000:
                    LogUtils.e(TAG, "订单已取消！");
                    ToastUtils.showShort(activity.getApplicationContext(), "订单已取消！");
                    if (null != mPayListener) {
                        mPayListener.payCancel(mParam, "订单已取消！");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void checkUpdate() {
        // The callbacks other than onUpdateInfo only log. onUpdateInfo shows the update dialog
        // when the Intent carries an ApkUpgradeInfo under updatesdk_update_info; a null Intent
        // does nothing, and any other extra only logs failure.
        JosApps.getAppUpdateClient(mActivity.get()).checkAppUpdate(mActivity.get(), new CheckUpdateCallBack() {

            @Override
            public void onUpdateInfo(Intent intent) {
                LogUtils.e(TAG, "checkUpdate onUpdateInfo");
                if (intent != null) {
                    Serializable info = intent.getSerializableExtra("updatesdk_update_info");
                    if (info instanceof ApkUpgradeInfo) {
                        LogUtils.e(TAG, "checkUpdate success");
                        ApkUpgradeInfo upgradeInfo = (ApkUpgradeInfo) info;
                        JosApps.getAppUpdateClient(mActivity.get()).showUpdateDialog(mActivity.get(), upgradeInfo, false);
                    } else {
                        LogUtils.e(TAG, "checkUpdate failed");
                    }
                }
            }

            @Override
            public void onMarketInstallInfo(Intent intent) {
                LogUtils.e(TAG, "onMarketInstallInfo---check update failed");
            }

            @Override
            public void onMarketStoreError(int i) {
                LogUtils.e(TAG, "onMarketStoreError---check update failed:" + i);
            }

            @Override
            public void onUpdateStoreError(int i) {
                LogUtils.e(TAG, "onUpdateStoreError---check update failed:" + i);
            }
        });
    }

    @Override
    public void onQuitGame(final Activity activity) {
        // Confirming finishes the passed activity; cancelling only dismisses the dialog, so the
        // game keeps running.
        new AlertDialog.Builder(activity)
                .setTitle("退出")
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create().show();
    }
}
