package com.dalvilix.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

public class AppUtils {

    private static final String TAG = "AppUtils";

    /**
     * @return the permissions that the app's manifest requests, or an empty array
     */
    public static String[] getPermissionArray(Context context) {
        PackageInfo info = getPackageInfo(context, context.getPackageName(), PackageManager.GET_PERMISSIONS);
        if (info == null || info.requestedPermissions == null) {
            return new String[0];
        }
        return info.requestedPermissions;
    }

    /**
     * Opens the system settings page of this app, where the user can grant permissions.
     */
    public static void gotoSetting(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    /**
     * @return the application's meta-data value as text, or null when it is absent
     */
    public static String getApplicationMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A value such as "true" or a number is stored typed, so it is read as an Object.
            Bundle metaData = info.metaData;
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getApplicationMetaData---" + key, e);
            return null;
        }
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        return getPackageInfo(context, packageName, 0);
    }

    private static PackageInfo getPackageInfo(Context context, String packageName, int flags) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, flags);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.e(TAG, "getPackageInfo---" + packageName, e);
            return null;
        }
    }

    /**
     * Ends the game's process.
     */
    public static void exitGameProcess(Context context) {
        LogUtils.e(TAG, "exitGameProcess---" + context.getPackageName());
        Process.killProcess(Process.myPid());
    }
}
