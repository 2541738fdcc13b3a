/*
 * Writes warning-level messages to logcat under one fixed tag used by all its callers.
 */
package com.dorrevia.kehuhua.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtils {
    private static final String TAG = "edus";

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
