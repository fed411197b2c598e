/*
 * Shows a splash ad before the app's content page, but only after the user has accepted a privacy
 * protocol whose acceptance is stored in shared preferences. onCreate either shows ProtocolDialog
 * or calls loadSplash directly. For a default launch, loadSplash asks for permissions and then
 * runs WD.initActivity, and only state 101 leads on to loadSplashAd. For an invoked launch it goes
 * straight to loadSplashAd. Each exit funnels into jump2NextPage, guarded by the shared hasPaused
 * flag: onStop sets that flag and cancels the timeout, and onRestart clears it and navigates.
 */
package com.dalvilix.wd.huawei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.openalliance.ad.beans.parameter.AdSlotParam;
import com.huawei.openalliance.ad.inter.HiAd;
import com.huawei.openalliance.ad.inter.HiAdSplash;
import com.huawei.openalliance.ad.inter.listeners.AdListener;
import com.huawei.openalliance.ad.views.PPSSplashView;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.BaseSplashAdActivity;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.listener.WInitListener;
import com.dalvilix.wd.platform.WD;

import java.util.ArrayList;
import java.util.List;

public class SplashAdActivity extends BaseSplashAdActivity {
    private static final String TAG = "SplashAdActivity";
    private static final int MSG_AD_TIMEOUT = 1001;
    private static final int AD_TIMEOUT = 10 * 1000;// 开屏广告超时时间(ms)

    /**
     * 是否已跳转或已停止的标志
     */
    private boolean hasPaused = false;
    /**
     * Set from the launching intent in loadSplash. When true, the screen was opened through
     * start() and only finishes. When false, it is the default launch splash, which also requests
     * permissions and opens the main page.
     */
    private boolean mShowSplashByInvoke = false;
    // 开屏广告超时处理
    private Handler mTimeoutHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // The timer navigates only while this window has focus. If the dialog or another
            // window holds focus after the 10 s delay, the message is dropped and nothing happens.
            if (SplashAdActivity.this.hasWindowFocus()) {
                // 跳转到应用内容页面
                jump2NextPage();
            }
            return false;
        }
    });

    /**
     * The flag travels as the "showSplashByInvoke" extra that loadSplash reads back.
     */
    public static void start(Activity activity, boolean showSplashByInvoke) {
        Intent intent = new Intent(activity, SplashAdActivity.class);
        intent.putExtra("showSplashByInvoke", showSplashByInvoke);
        activity.startActivity(intent);
    }

    /**
     * Both outcomes continue to initActivity, so the splash flow goes on whether or not a
     * permission is granted; only the log text differs.
     */
    private PermissionsResultAction mAction = new PermissionsResultAction() {
        @Override
        public void onGranted() {
            LogUtils.e(TAG, "onGranted");
            initActivity();
        }

        @Override
        public void onDenied(String permission) {
            LogUtils.e(TAG, "onDenied:" + permission);
            initActivity();
        }
    };

    // 初始化，成功则加载广告，否则跳转
    private void initActivity() {
        LogUtils.e(TAG, "initActivity");
        // Any state other than 101 skips the ad and leaves the splash at once, so a failed init
        // never leaves the user waiting.
        WD.initActivity(this, false, new WInitListener() {
            @Override
            public void onInit(int state, String msg) {
                if (state == 101) {
                    LogUtils.e(TAG, "onInit---initState:" + state + ", msg:" + msg);
                    // 加载广告
                    loadSplashAd();
                } else {
                    LogUtils.e(TAG, "onInit---initState:" + state + ", msg:" + msg);
                    // 跳转到应用内容页面
                    jump2NextPage();
                }
            }
        });
    }

    private void checkPermission() {
        LogUtils.e(TAG, "checkPermission");
        // 判断是否已获取所需权限
        boolean hasPermissions = WD.hasAllPermissions(this, WD.getPermissionsArrays());
        // With every permission held, a default launch moves on and an invoked launch loads the
        // ad. Otherwise the user is sent to the settings screen and this activity stays open.
        if (hasPermissions) {
            if (!mShowSplashByInvoke) {
                // 跳转到应用内容页面
                jump2NextPage();
            } else {
                // 加载广告
                loadSplashAd();
            }
        } else {
            AppUtils.gotoSetting(this);
        }
    }

    /**
     * 跳转到应用内容页面
     */
    private void jump2NextPage() {
        // The ad listener, the timeout, onInit and onRestart can all call this. The first call
        // navigates and later calls return without effect.
        if (!hasPaused) {
            hasPaused = true;
            if (!mShowSplashByInvoke) {
                LogUtils.e(TAG, "jump2NextPage---if");
                jump2MainPage();
                this.finish();
            } else {
                LogUtils.e(TAG, "jump2NextPage---else");
                this.finish();
            }
        }
    }

    private void loadSplash() {
        // Read here rather than in onCreate. Code that runs before this point, such as onRestart
        // while the protocol dialog is still up, sees the default false.
        mShowSplashByInvoke = getIntent().getBooleanExtra("showSplashByInvoke", false);
        LogUtils.e(TAG, "mShowSplashByInvoke:" + mShowSplashByInvoke);
        // 如果是默认展示开屏，还需要判断权限，否则不需要
        if (!mShowSplashByInvoke) {
            // 获取权限
            WD.getPermissions(this, mAction);
        }else{
            // 加载广告
            loadSplashAd();
        }
    }

    // 加载广告
    private void loadSplashAd() {
        // 格式：方向标志*广告位ID
        String splashStr = AppUtils.getApplicationMetaData(getApplicationContext(),
                "splashAd_id");
        // 如果没有splashAdId项则直接跳转到应用内容页面
        if (TextUtils.isEmpty(splashStr)) {
            // The meta-data value is expected as an orientation letter, "*", and an ad slot ID,
            // for example "P*xyz".
            LogUtils.e(TAG, "'开屏广告'参数 splashAdId 为空");
            jump2NextPage();
            return;
        }
        // 缺少分隔符"*"或参数不足时直接跳转
        if (!splashStr.contains("*") ||
                splashStr.split("\\*").length < 2) {
            LogUtils.e(TAG, "'开屏广告'参数错误:分隔符或参数缺失, splashAdId=" + splashStr);
            jump2NextPage();
            return;
        }
        // 开启用户信息
        HiAd.getInstance(this).enableUserInfo(true);

        String[] splashArr = splashStr.split("\\*");
        // 竖屏——P；横屏——L
        int orientation;
        // The match is case-sensitive: "P" gives orientation 1 and "L" gives 0. A prefix such as
        // "p" logs an error and jumps away.
        if (TextUtils.equals(splashArr[0], "P")) {
            orientation = 1;
        } else if (TextUtils.equals(splashArr[0], "L")) {
            orientation = 0;
        } else {
            LogUtils.e(TAG, "'开屏广告'参数错误:横竖屏标志位不存在，splashAdId=" + splashStr);
            jump2NextPage();
            return;
        }
        // Only the second segment is used, so "L*abc*x" yields the ID "abc".
        String splashAdId = splashArr[1];
        LogUtils.e(TAG, "loadSplashAd---splashAdId:" + splashAdId);
        List<String> adIds = new ArrayList<>(1);
        adIds.add(splashAdId);
        // The builder is built twice, once for the availability check and once for the view, so
        // both receive the same slot settings.
        final AdSlotParam.Builder builder = new AdSlotParam.Builder();
        builder.setAdIds(adIds)
                .setDeviceType(4)
                .setOrientation(orientation)
                .setTest(false);

        HiAdSplash.getInstance(this).setSloganDefTime(2000);

        // An unavailable slot leaves before any view is looked up or configured.
        if (!HiAdSplash.getInstance(this).isAvailable(builder.build())) {
            jump2NextPage();
            return;
        }
        // 找到开屏广告布局
        PPSSplashView splashView = (PPSSplashView) findViewById(
                ResourceUtils.getViewId(getApplicationContext(), "splash_ad_view"));
        splashView.setAdSlotParam(builder.build());
        // 应用标签以及对应的图标
        int appLabel = AppUtils.getPackageInfo(getApplicationContext(), getPackageName()).applicationInfo.labelRes;
        int appIcon = ResourceUtils.getDrawableId(getApplicationContext(), "app_icon");
        // ResourceUtils returns 0 when "app_icon" is missing, and in that case "ic_launcher" is
        // used for both the header image and the splash logo.
        if (appIcon == 0) {
            appIcon = ResourceUtils.getDrawableId(getApplicationContext(), "ic_launcher");
        }
        // 找到logo
        int logoId = ResourceUtils.getViewId(getApplicationContext(), "logo");
        // slogan 的资源 ID
        int resourceId = ResourceUtils.getDrawableId(getApplicationContext(), "default_slogan");
        // 显示开屏界面appIcon
        ImageView iv_appIcon = (ImageView) findViewById(
                ResourceUtils.getViewId(getApplicationContext(), "iv_icon"));
        iv_appIcon.setBackgroundResource(appIcon);
        // 显示应用名称
        TextView tv_appName = (TextView) findViewById(
                ResourceUtils.getViewId(getApplicationContext(), "tv_label"));
        tv_appName.setText(appLabel);
        // 设置 slogan 图片
        splashView.setSloganResId(resourceId);
        // 显示媒体logo
        splashView.setLogo(findViewById(logoId));
        splashView.setLogoResId(appIcon);
        splashView.setMediaNameResId(appLabel);
        // 设置监听器
        splashView.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                LogUtils.e(TAG, "onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                LogUtils.e(TAG, "onAdFailedToLoad: " + i);
                // 物料加载失败时触发
                jump2NextPage();
            }

            @Override
            public void onAdDismissed() {
                LogUtils.e(TAG, "onAdDismissed");
                // 开屏显示结束或者用户点击了跳过时触发
                jump2NextPage();
            }
        });
        // 加载开屏广告
        splashView.loadAd();
        // 设置开屏广告超时时间
        mTimeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        mTimeoutHandler.sendEmptyMessageDelayed(MSG_AD_TIMEOUT, AD_TIMEOUT);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getLayoutId(getApplicationContext(), "pld_huawei_activity_splash"));

        // The layout is set before this check. When the system brings an existing task forward,
        // this instance finishes without repeating the consent and ad flow.
        if ((getIntent().getFlags()
                & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        // 锁定当前方向
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        // 隐藏状态栏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); // 导航栏半透明
        }

        // The value defaults to false, so the first launch shows the dialog. Confirming stores
        // true before loadSplash, so later launches skip the dialog. Cancelling exits the process.
        boolean agreed = (Boolean) SharedPrefsUtils.get(getApplicationContext(),
                "huawei_wd_sdk", "agree_protocol", false);
        if (!agreed) {
            LogUtils.e(TAG, "需要展示隐私协议");
            final ProtocolDialog protocolDialog = new ProtocolDialog(this);
            protocolDialog.setConfirmListener(new ProtocolDialog.ConfirmListener() {
                @Override
                public void onConfirm(Dialog dialog) {
                    LogUtils.e(TAG, "同意隐私协议");
                    SharedPrefsUtils.put(getApplicationContext(), "huawei_wd_sdk",
                            "agree_protocol", true);
                    protocolDialog.dismiss();
                    // 调用加载开屏界面的方法
                    loadSplash();
                }
            }).setCancelListener(new ProtocolDialog.CancelListener() {
                @Override
                public void onCancel(Dialog dialog) {
                    LogUtils.e(TAG, "不同意隐私协议，退出游戏");
                    AppUtils.exitGameProcess(SplashAdActivity.this.getApplicationContext());
                }
            });
            protocolDialog.show();
        } else {
            LogUtils.e(TAG, "不需要展示隐私协议");
            // 调用加载开屏界面的方法
            loadSplash();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e(TAG, "onDestroy");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Returning after onStop, for example after the user left during the ad, clears the flag
        // that onStop set. The screen then navigates immediately instead of resuming the ad.
        hasPaused = false;
        jump2NextPage();
    }

    @Override
    protected void onStop() {
        LogUtils.e(TAG, "onStop");
        // Cancelling the timeout and setting hasPaused stop any navigation while the activity is
        // in the background, until onRestart resets the flag.
        mTimeoutHandler.removeMessages(MSG_AD_TIMEOUT);
        hasPaused = true;
        super.onStop();
    }
}
