/*
 * Connects the game activity to HMS game services. It covers app init, sign-in, player lookup and
 * the anti-addiction and real-name checks, and reports the outcome through a verified listener.
 * onCreate reads the Tourist_Mode meta-data and starts initHwGame. When init succeeds outside
 * tourist mode, loginHuawei tries silent sign-in and falls back to the sign-in activity, whose
 * result returns through onActivityResult. Any successful sign-in leads to getCurrentPlayer and
 * then gamePlayExtra, which reports adult, minor or unverified status as a code. Failures along
 * this chain show non-cancelable dialogs that either restart loginHuawei or finish the activity
 * and exit the process.
 */
package com.dalvilix.wd.huawei.platform;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.huawei.hmf.tasks.OnFailureListener;
import com.huawei.hmf.tasks.OnSuccessListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.AntiAddictionCallback;
import com.huawei.hms.jos.AppParams;
import com.huawei.hms.jos.JosApps;
import com.huawei.hms.jos.JosAppsClient;
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.PlayersClient;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.platform.CWD;

import org.json.JSONException;

/**
 * Two fields are shared across callbacks: touristMode and mVerifiedListener. Both are assigned in
 * onCreate before initHwGame runs, so the async chain started there can rely on them.
 */
public class CWD4Huawei extends CWD {

    private static final String TAG = "CWD4Huawei";

    private static final int HEARTBEAT_TIME = 900000;

    private Handler mReportHandler;

    /**
     * Assigned in onCreate and called in gamePlayExtra without a null check, so gamePlayExtra must
     * only run after onCreate.
     */
    private WAccountListener.VerifiedListener mVerifiedListener;

    /**
     * Request code for the sign-in activity.
     */
    private static final int SIGN_IN_INTENT = 3000;

    /**
     * Reached when silent sign-in fails with an ApiException. The activity result comes back to
     * onActivityResult under SIGN_IN_INTENT and is parsed by handleSignInResult.
     */
    public void signInNewWay() {
        LogUtils.e(TAG, "signInNewWay");

        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(this, getHuaweiIdParams());
        startActivityForResult(service.getSignInIntent(), SIGN_IN_INTENT);
    }


    /**
     * Silent and interactive sign-in both build their service from these game-default parameters,
     * so the two paths request the same authorization.
     */
    private HuaweiIdAuthParams getHuaweiIdParams() {
        return new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME).createParams();
    }

    /**
     * A null intent, an empty payload or unparseable JSON is only logged. No dialog or retry
     * follows, so the login chain stops there.
     */
    private void handleSignInResult(Intent data) {
        if (null == data) {
            LogUtils.e(TAG, "handleSignInResult---signIn intent is null");
            return;
        }
        String jsonSignInResult = data.getStringExtra("HUAWEIID_SIGNIN_RESULT");
        if (TextUtils.isEmpty(jsonSignInResult)) {
            LogUtils.e(TAG, "handleSignInResult---SignIn result is empty");
            return;
        }
        try {
            HuaweiIdAuthResult signInResult = new HuaweiIdAuthResult().fromJson(jsonSignInResult);

            // Status code 0 continues exactly like a successful silent sign-in, via
            // getCurrentPlayer. Any other code opens tipLogin, whose buttons either retry from
            // loginHuawei or exit.
            if (0 == signInResult.getStatus().getStatusCode()) {
                LogUtils.e(TAG, "handleSignInResult---Sign in success. " + "result:" + signInResult.toJson());
                getCurrentPlayer();

            } else {
                //登录失败，重新登录或退出
                tipLogin();
                LogUtils.e(TAG, "handleSignInResult---Sign in failed. " + "status code: " + signInResult
                        .getStatus().getStatusCode());
            }
        } catch (JSONException e) {
            LogUtils.e(TAG, "handleSignInResult---Failed to convert json from signInResult.");
        }
    }

    /**
     * Initializes the JOS apps client with an anti-addiction callback. When that callback's onExit
     * fires, it ends the game process at once without a dialog.
     */
    private void initHwGame() {
        AccountAuthParams accountParam = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        AppParams appParams = new AppParams(accountParam, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                // CP定义退出游戏操作
                LogUtils.e(TAG, "JosAppsClient AntiAddictionCallback onExit");
                AppUtils.exitGameProcess(CWD4Huawei.this);
            }
        });

        JosAppsClient appsClient = JosApps.getJosAppsClient(CWD4Huawei.this);
        // The float window is shown here on init and again in each onResume. Login only starts
        // from this point when touristMode is false, which is why onCreate sets touristMode before
        // calling initHwGame.
        appsClient.init(appParams).addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
                LogUtils.e(TAG, "JosAppsClient onSuccess ");
                Games.getBuoyClient(CWD4Huawei.this).showFloatWindow();
                if (!touristMode) {
                    loginHuawei();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "JosAppsClient failed, " + e.getMessage());
                // Code 907135003 calls initHwGame again, repeating the whole init and registering
                // fresh listeners. Code 7401 exits the process. Any other failure, or a
                // non-ApiException, is only logged, and login never starts.
                if (e instanceof ApiException) {
                    int rtnCode = ((ApiException) e).getStatusCode();
                    if (rtnCode == 907135003) {
                        initHwGame();
                    } else if (rtnCode == 7401) {
                        AppUtils.exitGameProcess(CWD4Huawei.this);
                    }
                }
            }
        });
    }

    /**
     * Both values default to 1 when absent, so a missing addiction_switch makes this return true.
     * Only addiction_switch decides the result.
     */
    public boolean addictionSwitch() {
        int addictionSwitch = (int) SharedPrefsUtils.get(this.getApplicationContext(), "setting_wd_pref_file", "addiction_switch", 1);
        LogUtils.e(TAG, "notHappyDay--addiction_switch-" + addictionSwitch);

        int loginSwitch = (int) SharedPrefsUtils.get(this.getApplicationContext(), "setting_wd_pref_file", "login_switch", 1);
        LogUtils.e(TAG, "notHappyDay--login_switch-" + loginSwitch);

        return addictionSwitch == 1;
    }

    /**
     * On success the result is mapped to a listener code, with the play duration passed as a
     * string. An adult with duration 30 gives onVerified(401, "30"), a minor gives 403, and a null
     * info object shows tipVerified and sends 411 with "11111".
     */
    public void gamePlayExtra() {
        Task<PlayerExtraInfo> task = Games.getPlayersClient(this).getPlayerExtraInfo(null);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                StringBuilder builder = new StringBuilder();
                if (playerExtraInfo != null) {
                    builder.append("IsRealName: ").append(playerExtraInfo.getIsRealName()).append(", ");
                    builder.append("IsAdult: ").append(playerExtraInfo.getIsAdult()).append(", ");
                    builder.append("PlayerId: ").append(playerExtraInfo.getPlayerId()).append(", ");
                    builder.append("PlayerDuration: ").append(playerExtraInfo.getPlayerDuration());

                    LogUtils.e(TAG, "gamePlayExtra---onSuccess: " + builder.toString());

                    if (playerExtraInfo.getIsAdult()) {
                        mVerifiedListener.onVerified(401, playerExtraInfo.getPlayerDuration() + "");
                    } else {
                        mVerifiedListener.onVerified(403, playerExtraInfo.getPlayerDuration() + "");
                    }
                } else {
                    //实名认证
                    tipVerified();
                    //未实名认证，不受控
                    mVerifiedListener.onVerified(411, "11111");

                    LogUtils.e(TAG, "gamePlayExtra---Player extra info is empty.");
                }
            }
        });
        // Register a failure callback.
        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Codes 7022, 7002 and 7006 are only logged, with no dialog and no listener
                // callback. Any other ApiException or other exception type shows tipVerified. The
                // listener is never called on this failure path.
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    LogUtils.e(TAG, "gamePlayExtra---rtnCode:" + apiException.getStatusCode());
                    int code = apiException.getStatusCode();
                    if (code == 7022) {
                        //7022表示该玩家已经成年或者未实名认证，此时可以放通处理
                        LogUtils.e(TAG, "7022表示该玩家已经成年或者未实名认证，此时可以放通处理");
                    } else if (code == 7002 || code == 7006) {
                        //7002806表示该帐号未在中国大陆注册，请直接放通
                        LogUtils.e(TAG, "7002806表示该帐号未在中国大陆注册，请直接放通");
                    } else {
                        tipVerified();
                    }
                } else {
                    tipVerified();
                }
            }
        });
    }

    /**
     * Set from the Tourist_Mode meta-data with Boolean.parseBoolean. Only a case-insensitive
     * "true" enables it, and a missing value gives false.
     */
    private boolean touristMode;

    /**
     * On success it logs the player's fields and chains to gamePlayExtra. On failure tipVerified
     * is shown before the exception type is checked, so every failure prompts the user, whatever
     * its code.
     */
    public void getCurrentPlayer() {
        PlayersClient client = Games.getPlayersClient(this);
        ((PlayersClientImpl) client).getCurrentPlayer().addOnSuccessListener(new OnSuccessListener<Player>() {
            public void onSuccess(Player player) {

                StringBuilder builder = new StringBuilder();
                builder.append("display:").append(player.getDisplayName());
                builder.append("\n").append("playerId:").append(player.getPlayerId());
                builder.append("\n").append("playerLevel:").append(player.getLevel());
                builder.append("\n").append("timestamp:").append(player.getSignTs());
                builder.append("\n").append("playerSign:").append(player.getPlayerSign());

                LogUtils.e(TAG, "getCurrentPlayer---onSuccess: " + builder.toString());

                gamePlayExtra();
            }
        })
                .addOnFailureListener(new OnFailureListener() {
                    public void onFailure(Exception e) {
                        tipVerified();
                        if (e instanceof ApiException) {
                            int rtnCode = ((ApiException) e).getStatusCode();
                            LogUtils.e(TAG, "getCurrentPlayer---rtnCode:" + rtnCode);
                        }
                    }
                });
    }

    /**
     * Entry point for login: from initHwGame and from the retry buttons in tipLogin and
     * tipVerified. Each retry restarts the whole chain at silent sign-in.
     */
    public void loginHuawei() {
        LogUtils.e(TAG, "loginHuawei");

        HuaweiIdAuthService service = HuaweiIdAuthManager.getService(this, getHuaweiIdParams());
        Task<AuthHuaweiId> task = service.silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                LogUtils.e(TAG, "loginHuawei---onSuccess---authHuaweiId:" + authHuaweiId.getDisplayName());

                getCurrentPlayer();
            }
        });

        task.addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                // Only an ApiException falls back to the interactive sign-in activity. Other
                // exception types leave login stopped with no prompt.
                if (e instanceof ApiException) {
                    int statusCode = ((ApiException) e).getStatusCode();
                    LogUtils.e(TAG, "loginHuawei---onFailure---status code:" + statusCode);

                    // 需要登录授权
                    signInNewWay();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so a cancelled sign-in is judged only by the payload that
        // handleSignInResult finds in the intent.
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        } else {
            LogUtils.e(TAG, "unknown requestCode in onActivityResult");
        }
    }

    /**
     * Order matters here: the listener and touristMode must be set before initHwGame, because its
     * async success path reads them.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mVerifiedListener = new WAccountListener.VerifiedListener() {
            @Override
            public void onVerified(int code, String time) {
                // The player code is nested under a fixed first argument of 400. For example,
                // onVerified(403, "12") becomes sendCallBack(400, "onVerified", 403, "12").
                CWD.sendCallBack(400, "onVerified", code, time);
            }
        };

        // These are the same resource names the dialog methods look up later. Here the three texts
        // are only resolved and logged.
        String loginText = this.getString(ResourceUtils.getStringId(this.getApplicationContext(), "tip_login"));
        String verifiedText = this.getString(ResourceUtils.getStringId(this.getApplicationContext(), "tip_verified"));
        String addictionText = this.getString(ResourceUtils.getStringId(this.getApplicationContext(), "tip_addiction"));
        LogUtils.e(TAG, loginText);
        LogUtils.e(TAG, verifiedText);
        LogUtils.e(TAG, addictionText);

        touristMode = Boolean.parseBoolean(AppUtils.getApplicationMetaData(this, "Tourist_Mode"));
        LogUtils.e(TAG, "touristMode=" + touristMode);

        initHwGame();
    }

    /**
     * Pairs with onResume, so the float window is hidden while the activity is in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
        Games.getBuoyClient(this).hideFloatWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        Games.getBuoyClient(CWD4Huawei.this).showFloatWindow();
    }

    @Override
    protected void onStart() {
        super.onStart();
        LogUtils.e(TAG, "onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
    }

    /**
     * setCancelable(false) stops back-press dismissal, so the user must choose between retrying
     * loginHuawei and exiting.
     */
    public void tipLogin() {
        String message = this.getString(ResourceUtils.getStringId(getApplicationContext(), "tip_login"));
        new AlertDialog.Builder(this).setTitle("登录提示")
                .setMessage(message)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loginHuawei();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The activity is finished before the process exit is requested. The same
                        // pair of calls appears in every exit button below.
                        finish();
                        AppUtils.exitGameProcess(CWD4Huawei.this);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Single-button dialog: acknowledging it always finishes the activity and exits the process.
     */
    public void tipNotAdult() {
        String message = this.getString(ResourceUtils.getStringId(getApplicationContext(), "tip_addiction"));
        new AlertDialog.Builder(this).setTitle("防沉迷提示")
                .setMessage(message)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        AppUtils.exitGameProcess(CWD4Huawei.this);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Same shape as tipLogin. Its retry reruns sign-in, player lookup and gamePlayExtra, so this
     * dialog can appear again if verification still fails.
     */
    public void tipVerified() {
        String message = this.getString(ResourceUtils.getStringId(getApplicationContext(), "tip_verified"));
        new AlertDialog.Builder(this).setTitle("实名认证提示")
                .setMessage(message)
                .setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        loginHuawei();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        AppUtils.exitGameProcess(CWD4Huawei.this);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

    /**
     * Shows the same tip_verified text as tipVerified but offers no retry; its only button exits.
     */
    public void tipVerifiedNoLogin() {
        String message = this.getString(ResourceUtils.getStringId(getApplicationContext(), "tip_verified"));
        new AlertDialog.Builder(this).setTitle("实名认证提示")
                .setMessage(message)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                        AppUtils.exitGameProcess(CWD4Huawei.this);
                    }
                })
                .setCancelable(false)
                .create().show();
    }

}
