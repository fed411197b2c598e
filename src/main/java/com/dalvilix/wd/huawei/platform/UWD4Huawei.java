/*
 * Runs the game-service start-up and account check for an activity built on UWD. It initialises
 * the JOS apps client with an anti-addiction exit callback, signs the player in, fetches the
 * current player and then their extra info, and passes the outcome to mVerifiedListener. Each step
 * starts inside the success listener of the one before, so the chain is onCreate, initHwGame,
 * loginHuawei, getCurrentPlayer, gamePlayExtra. A failed silent sign-in falls back to an
 * interactive sign-in activity, whose result comes back through onActivityResult and
 * handleSignInResult. Failures show non-cancelable dialogs that either restart loginHuawei or
 * finish the activity and exit the process.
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
import com.huawei.hms.jos.games.Games;
import com.huawei.hms.jos.games.player.Player;
import com.huawei.hms.jos.games.player.PlayerExtraInfo;
import com.huawei.hms.jos.games.player.PlayersClientImpl;
import com.huawei.hms.support.account.request.AccountAuthParams;
import com.huawei.hms.support.hwid.HuaweiIdAuthManager;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.result.HuaweiIdAuthResult;
import com.dalvilix.utils.AppUtils;
import com.dalvilix.utils.LogUtils;
import com.dalvilix.utils.ResourceUtils;
import com.dalvilix.utils.SharedPrefsUtils;
import com.dalvilix.wd.listener.WAccountListener;
import com.dalvilix.wd.platform.UWD;

import org.json.JSONException;

public class UWD4Huawei extends UWD {

    private static final String TAG = "UWD4Huawei";

    /**
     * Request code used both to start the interactive sign-in activity in signInNewWay and to
     * recognise its result in onActivityResult.
     */
    private static final int SIGN_IN_INTENT = 3000;

    /**
     * 1000 * 60 * 15 = 900,000 milliseconds, that is fifteen minutes.
     */
    private static final int HEARTBEAT_TIME = 1000 * 60 * 15;

    /**
     * Parsed from manifest meta-data in onCreate before initHwGame runs. When true, the init
     * success callback skips loginHuawei, so no sign-in or verification chain starts on its own.
     */
    private boolean touristMode;

    /**
     * 账号防沉迷监听接口
     */
    private WAccountListener.VerifiedListener mVerifiedListener;

    private Handler mReportHandler;

    /**
     * Builds game-scoped sign-in params. Both silent sign-in in loginHuawei and the interactive
     * intent in signInNewWay use it, so both requests ask for the same scope.
     */
    private HuaweiIdAuthParams getHuaweiIdParams() {
        HuaweiIdAuthParamsHelper authParamsHelper = new HuaweiIdAuthParamsHelper(HuaweiIdAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME);
        return authParamsHelper.createParams();
    }

    /**
     * Parses the JSON result that the sign-in activity puts in the intent. A null intent, an empty
     * extra or unparsable JSON is only logged, so no dialog appears and the chain stops.
     */
    private void handleSignInResult(Intent data) {
        if (data == null) {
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
            // Status code 0 counts as success and continues the chain with getCurrentPlayer. Any
            // other code shows the login dialog, whose positive button retries the whole sign-in.
            if (0 == signInResult.getStatus().getStatusCode()) {
                LogUtils.e(TAG, "handleSignInResult---Sign in success.");
                getCurrentPlayer();

            } else {
                tipLogin();
                LogUtils.e(TAG, "handleSignInResult---Sign in failed. status code: "
                        + signInResult.getStatus().getStatusCode());
            }
        } catch (JSONException e) {
            // A parse failure is only logged, with no dialog and no listener call.
            LogUtils.e(TAG, "handleSignInResult---Failed to convert json from signInResult.");
        }
    }

    /**
     * Starts the chain. Once the apps client reports init success, the floating buoy is shown and,
     * outside tourist mode, sign-in begins.
     */
    private void initHwGame() {
        AccountAuthParams authParams = AccountAuthParams.DEFAULT_AUTH_REQUEST_PARAM_GAME;
        // The anti-addiction callback's onExit ends the process directly, without any dialog.
        AppParams params = new AppParams(authParams, new AntiAddictionCallback() {
            @Override
            public void onExit() {
                LogUtils.e(TAG, "JosAppsClient AntiAddictionCallback onExit");
                AppUtils.exitGameProcess(UWD4Huawei.this);
            }
        });

        Task<Void> task = JosApps.getJosAppsClient(this)
                .init(params);
        task.addOnSuccessListener(new OnSuccessListener<Void>() {
            @Override
            public void onSuccess(Void result) {
                LogUtils.e(TAG, "JosAppsClient onSuccess ");
                // 初始化成功，显示浮标并在非游客模式下登录
                Games.getBuoyClient(UWD4Huawei.this).showFloatWindow();

                if (!touristMode) {
                    loginHuawei();
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                LogUtils.e(TAG, "JosAppsClient failed, " + e.getMessage());
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int statusCode = apiException.getStatusCode();
                    // Status 907135003 calls initHwGame again, which builds new params and repeats
                    // the init. Status 7401 exits the process. Any other code, or an exception
                    // that is not an ApiException, is only logged.
                    if (statusCode == 907135003) {
                        initHwGame();
                    } else if (statusCode == 7401) {
                        AppUtils.exitGameProcess(UWD4Huawei.this);
                    }
                }
            }
        });
    }

    /**
     * Reads two integer flags from the "setting_wd_pref_file" preferences, each defaulting to 1.
     * The result depends only on addiction_switch, so a missing key gives 1 and returns true.
     * login_switch is just logged.
     */
    public boolean addictionSwitch() {
        int addiction_switch = (int) SharedPrefsUtils.get(getApplicationContext(), "setting_wd_pref_file", "addiction_switch", 1);
        LogUtils.e(TAG, "addictionSwitch--addiction_switch-" + addiction_switch);

        int login_switch = (int) SharedPrefsUtils.get(getApplicationContext(), "setting_wd_pref_file", "login_switch", 1);
        LogUtils.e(TAG, "addictionSwitch--login_switch-" + login_switch);

        return (addiction_switch == 1);
    }

    /**
     * Last step of the chain, reached from getCurrentPlayer's success. It turns the player's extra
     * info into a code for mVerifiedListener, or into a real-name dialog.
     */
    public void gamePlayExtra() {
        // display gameplayer extra info
        Task<PlayerExtraInfo> task = Games.getPlayersClient(this).getPlayerExtraInfo(null);
        task.addOnSuccessListener(new OnSuccessListener<PlayerExtraInfo>() {
            @Override
            public void onSuccess(PlayerExtraInfo playerExtraInfo) {
                if (null != playerExtraInfo) {
                    StringBuilder tmpBuilder = new StringBuilder();
                    tmpBuilder.append("IsRealName: ").append(playerExtraInfo.getIsRealName()).append(", ");
                    tmpBuilder.append("IsAdult: ").append(playerExtraInfo.getIsAdult()).append(", ");
                    tmpBuilder.append("PlayerId: ").append(playerExtraInfo.getPlayerId()).append(", ");
                    tmpBuilder.append("PlayerDuration: ").append(playerExtraInfo.getPlayerDuration());
                    LogUtils.e(TAG, "gamePlayExtra---onSuccess: " + tmpBuilder.toString());

                    // An adult gets 401 and anyone else gets 403. The message is the play duration
                    // turned into a string, so a duration of 30 is sent as "30".
                    if (playerExtraInfo.getIsAdult()) {
                        mVerifiedListener.onVerified(401, "" + playerExtraInfo.getPlayerDuration());
                    } else {
                        mVerifiedListener.onVerified(403, "" + playerExtraInfo.getPlayerDuration());
                    }

                } else {
                    // A successful task with null info both shows the retry-or-exit dialog and
                    // sends code 411 to the listener.
                    tipVerified();

                    //实名认证失败
                    mVerifiedListener.onVerified(411, "11111");
                    LogUtils.e(TAG,"gamePlayExtra---Player extra info is empty.");
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                //e可以转换成apiException
                //根据status.getStatusCode(）判断错误码

                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    int ret = apiException.getStatusCode();
                    LogUtils.e(TAG, "gamePlayExtra---rtnCode:" + ret);
                    // These codes return before tipVerified, so neither a dialog nor a listener
                    // call happens.
                    if (ret == 7022) {
                        //7022表示该玩家已经成年或者未实名认证，此时可以放通处理
                        LogUtils.e(TAG, "7022表示该玩家已经成年或者未实名认证，此时可以放通处理");
                        return;
                    } else if (ret == 7002 || ret == 7006) {
                        //7002806表示该帐号未在中国大陆注册，请直接放通
                        LogUtils.e(TAG, "7002806表示该帐号未在中国大陆注册，请直接放通");
                        return;
                    }
                }

                // Every other failure, including an exception that is not an ApiException, shows
                // the dialog without calling mVerifiedListener.
                tipVerified();
            }
        });
    }

    /**
     * Fetches the signed-in player and logs their fields. On success it goes on to gamePlayExtra.
     * On any failure it shows the real-name dialog before logging the status code.
     */
    public void getCurrentPlayer() {
        PlayersClientImpl playersClient = (PlayersClientImpl) Games.getPlayersClient(this);
        Task<Player> taskCurrentPlayer = playersClient.getCurrentPlayer();
        taskCurrentPlayer.addOnSuccessListener(new OnSuccessListener<Player>() {
            @Override
            public void onSuccess(Player player) {
                StringBuilder builder = new StringBuilder();
                builder.append("display:").append(player.getDisplayName()).append("\n");
                builder.append("playerId:").append(player.getPlayerId()).append("\n");
                builder.append("playerLevel:").append(player.getLevel()).append("\n");
                builder.append("timestamp:").append(player.getSignTs()).append("\n");
                builder.append("playerSign:").append(player.getPlayerSign());

                LogUtils.e(TAG, "getCurrentPlayer---onSuccess: " + builder.toString());
                gamePlayExtra();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {

                // Shown for every failure type, not only ApiException. The dialog's positive
                // button restarts at loginHuawei.
                tipVerified();

                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    String desc = e.getLocalizedMessage();
                    int ret = apiException.getStatusCode();
                    LogUtils.e(TAG, "getCurrentPlayer---rtnCode:" + ret + ",errorMsg="+ desc);
                }
            }
        });

    }

    /**
     * Tries silent sign-in first, and on success moves to getCurrentPlayer. The tipLogin and
     * tipVerified dialogs also call this to restart the chain.
     */
    public void loginHuawei() {
        LogUtils.e(TAG, "loginHuawei");


        Task<AuthHuaweiId> task = HuaweiIdAuthManager.getService(this, getHuaweiIdParams()).silentSignIn();
        task.addOnSuccessListener(new OnSuccessListener<AuthHuaweiId>() {
            @Override
            public void onSuccess(AuthHuaweiId authHuaweiId) {
                LogUtils.e(TAG,"loginHuawei---onSuccess---authHuaweiId:"+authHuaweiId.getDisplayName());
                getCurrentPlayer();
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                if (e instanceof ApiException) {
                    ApiException apiException = (ApiException) e;
                    LogUtils.e(TAG, "loginHuawei---onFailure---status code:" + apiException.getStatusCode());

                    // Only ApiException failures fall back to the interactive sign-in activity.
                    // Other exceptions end the flow with no dialog.
                    signInNewWay();
                }
            }
        });
    }

    /**
     * Obtain the execution result from the intent
     *
     * @param requestCode code
     * @param resultCode  result code
     * @param data        intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by requestCode alone. resultCode is not checked, so success or
        // failure is decided by the status inside the returned JSON.
        if (SIGN_IN_INTENT == requestCode) {
            handleSignInResult(data);
        } else {
            LogUtils.e(TAG, "unknown requestCode in onActivityResult");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Init UWD listener
        mVerifiedListener = new WAccountListener.VerifiedListener() {
            @Override
            public void onVerified(int code, String message) {
                // Every verification result goes to sendCallBack with the fixed first argument
                // 400, plus the code and message from gamePlayExtra, for example 401 and a
                // duration string.
                sendCallBack(400, "onVerified", code, message);
            }
        };

        //--------------华为账号版本实名认证提示-----------------------------------------------------------

        String tipLogin = getString(ResourceUtils.getStringId(getApplicationContext(), "tip_login"));
        // The tip strings are looked up by resource name and only logged here. Each dialog method
        // looks its own string up again when it is shown.
        String tipVerified = getString(ResourceUtils.getStringId(getApplicationContext(), "tip_verified"));
        String tipAddiction = getString(ResourceUtils.getStringId(getApplicationContext(), "tip_addiction"));
        LogUtils.e(TAG, tipLogin);
        LogUtils.e(TAG, tipVerified);
        LogUtils.e(TAG, tipAddiction);

        //--------------游客模式---------------------------------------------------------------------

        touristMode = Boolean.parseBoolean(AppUtils.getApplicationMetaData(this, "Tourist_Mode"));
        // touristMode and mVerifiedListener are both assigned before initHwGame runs just below.
        // Its success callback reads the former, and gamePlayExtra later calls the latter.
        LogUtils.e(TAG,"touristMode=" + touristMode);

        //--------------华为账号&& Anti-Addiction初始化----------------------------------------------

        initHwGame();

    }

    @Override
    protected void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");

        // Hides the buoy while the activity is paused. onResume shows it again.
        Games.getBuoyClient(this).hideFloatWindow();

    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");

        Games.getBuoyClient(this).showFloatWindow();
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
     * Interactive fallback sign-in. The result comes back to onActivityResult under SIGN_IN_INTENT
     * and is then handled by handleSignInResult.
     */
    public void signInNewWay() {
        LogUtils.e(TAG, "signInNewWay");

        Intent intent = HuaweiIdAuthManager.getService(this, getHuaweiIdParams()).getSignInIntent();
        startActivityForResult(intent, SIGN_IN_INTENT);
    }

    /**
     * Public entry point that simply restarts the chain at loginHuawei.
     */
    public void loginIn() {
        loginHuawei();
    }

    /**
     * Non-cancelable dialog shown when interactive sign-in returns a non-zero status. The player
     * must either retry loginHuawei or finish and exit the process.
     */
    public void tipLogin() {

        String tipLogin = getString(ResourceUtils.getStringId(getApplicationContext(), "tip_login"));

        new AlertDialog.Builder(this)
                .setTitle("登录提示")
                .setMessage(tipLogin)
                .setPositiveButton("登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        loginHuawei();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        // The activity is finished first, then AppUtils ends the game process.
                        finish();
                        AppUtils.exitGameProcess(UWD4Huawei.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shown on player or extra-info failures. Despite its label, the positive button restarts the
     * whole sign-in chain through loginHuawei, and the negative button exits.
     */
    public void tipVerified() {

        String tipVerified = getString(ResourceUtils.getStringId(getApplicationContext(), "tip_verified"));

        new AlertDialog.Builder(this)
                .setTitle("实名认证提示")
                .setMessage(tipVerified)
                .setPositiveButton("实名认证", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        loginHuawei();
                    }
                })
                .setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        finish();
                        AppUtils.exitGameProcess(UWD4Huawei.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Same message as tipVerified, but its only button finishes the activity and exits the
     * process, with no retry.
     */
    public void tipVerifiedNoLogin() {

        String tipVerified = getString(ResourceUtils.getStringId(getApplicationContext(), "tip_verified"));

        new AlertDialog.Builder(this)
                .setTitle("实名认证提示")
                .setMessage(tipVerified)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        finish();
                        AppUtils.exitGameProcess(UWD4Huawei.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

    /**
     * Shows the addiction tip. Its single button finishes the activity and exits the process, and
     * setCancelable(false) stops back-press dismissal.
     */
    public void tipNotAdult() {
        String tipAddiction = getString(ResourceUtils.getStringId(getApplicationContext(), "tip_addiction"));

        new AlertDialog.Builder(this)
                .setTitle("防沉迷提示")
                .setMessage(tipAddiction)
                .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();

                        finish();
                        AppUtils.exitGameProcess(UWD4Huawei.this);
                    }
                })
                .setCancelable(false)
                .create()
                .show();
    }

}
