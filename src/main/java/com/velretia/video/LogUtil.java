/*
 * Static wrappers that send debug, info and error messages to Android's Log under one fixed tag.
 */
package com.velretia.video;

import android.util.Log;

/**
 * 日志打印工具类
 */
public class LogUtil {

    private static final String TAG = "NiceVideoPlayer";

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }
}
