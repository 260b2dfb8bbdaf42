/*
 * Gate around android.util.Log under one tag: log and info both write at info level, and debug
 * writes at debug level. The public flag is read on every call, so changing it takes effect
 * immediately.
 */
package com.dalterio.sdk.core.utils;

import android.util.Log;

/**
 * SDK logging. Nothing is written unless logEnabled is set; CoreSdk.init sets it from the SDK id.
 */
public class LogUtil {
    public static final String TAG = "sjoys_sdk";
    public static boolean logEnabled = false;

    public static void log(String msg) {
        if (logEnabled) Log.i(TAG, msg);
    }

    public static void debug(String msg) {
        if (logEnabled) Log.d(TAG, msg);
    }

    public static void info(String msg) {
        if (logEnabled) Log.i(TAG, msg);
    }
}
