package com.dalvilix.wd.platform;

import android.app.Activity;
import android.content.Intent;

import com.dalvilix.wd.huawei.WdSDKWrapper;
import com.dalvilix.wd.util.WdUtils;
import com.unity3d.player.UnityPlayer;

/**
 * Base of a Unity game's activity: results go to the game object WdSDK, activity results on to
 * the SDK wrapper (pay).
 */
public class UWD extends Activity {

    public static final String GAME_OBJECT = "WdSDK";

    /**
     * Sends the result as JSON to GAME_OBJECT's OnCallBack.
     */
    public static void sendCallBack(int type, String action, int code, String msg) {
        UnityPlayer.UnitySendMessage(GAME_OBJECT, "OnCallBack", WdUtils.callBackJson(type, action, code, msg));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WdSDKWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
