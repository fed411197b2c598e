package com.dalvilix.wd.platform;

import android.app.Activity;

import com.dalvilix.utils.LogUtils;
import com.dalvilix.wd.BaseWdSDKWrapper;
import com.dalvilix.wd.grant.PermissionsManager;
import com.dalvilix.wd.grant.PermissionsResultAction;
import com.dalvilix.wd.huawei.WdSDKWrapper;
import com.dalvilix.wd.listener.WInitListener;

import java.lang.ref.WeakReference;

/**
 * The SDK's entry for the launcher and the game: it hands each call on to the channel's
 * WdSDKWrapper.
 */
public class WD {

    private static final String TAG = "WD";

    /**
     * Gives the wrapper the activity, its context and the listener, then starts it; the listener
     * hears onInit.
     */
    public static void initActivity(Activity activity, boolean isDebug, WInitListener listener) {
        LogUtils.e(TAG, "initActivity---isDebug:" + isDebug);
        BaseWdSDKWrapper wrapper = WdSDKWrapper.getInstance();
        wrapper.mActivity = new WeakReference<>(activity);
        wrapper.mContext = activity.getApplicationContext();
        wrapper.mInitListener = listener;
        wrapper.initSDKActivity();
    }

    public static boolean hasAllPermissions(Activity activity, String[] permissions) {
        return PermissionsManager.hasAllPermissions(activity, permissions);
    }

    public static String[] getPermissionsArrays() {
        return WdSDKWrapper.getInstance().getPermissionsArrays();
    }

    /**
     * The launcher asks before initActivity, so the wrapper gets the context here too: the
     * permission list is read from it.
     */
    public static void getPermissions(Activity activity, PermissionsResultAction action) {
        BaseWdSDKWrapper wrapper = WdSDKWrapper.getInstance();
        wrapper.mContext = activity.getApplicationContext();
        wrapper.getPermissions(activity, action);
    }
}
