package com.dalvilix.utils;

import android.util.Log;

/**
 * Log output of the SDK. Everything goes out at error level so that it shows under any filter.
 */
public class LogUtils {

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
