package com.dalvilix.wd.platform;

import android.app.Activity;
import android.content.Intent;

import com.dalvilix.wd.huawei.WdSDKWrapper;
import com.dalvilix.wd.util.WdUtils;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Base of a Cocos game's activity: results go to the script's WdSDK.onCallBack on the GL thread,
 * activity results on to the SDK wrapper (pay).
 */
public class CWD extends Activity {

    /**
     * Calls WdSDK.onCallBack with the result as JSON in the game's script.
     */
    public static void sendCallBack(int type, String action, int code, String msg) {
        final String script = "WdSDK.onCallBack(" + WdUtils.callBackJson(type, action, code, msg) + ")";
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(script);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        WdSDKWrapper.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
