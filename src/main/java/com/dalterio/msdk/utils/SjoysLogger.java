/*
 * Logging helpers: the four level methods write to logcat under one shared tag as [subTag]msg, and
 * only while the static debugEnabled flag is true. printAlways and printMarker write to standard
 * output regardless of the flag.
 */
package com.dalterio.msdk.utils;

public class SjoysLogger {

    /**
     * False by default, so the level methods stay silent until some caller sets it to true.
     */
    public static boolean debugEnabled = false;
    public static String tag = "sjoys_m";

    public static void logError(String subTag, String msg) {
        if (debugEnabled) {
            android.util.Log.e(tag, "[" + subTag + "]" + msg);
        }
    }

    public static void logInfo(String subTag, String msg) {
        if (debugEnabled) {
            android.util.Log.i(tag, "[" + subTag + "]" + msg);
        }
    }

    public static void logDebug(String subTag, String msg) {
        if (debugEnabled) {
            android.util.Log.d(tag, "[" + subTag + "]" + msg);
        }
    }


    public static void logWarn(String subTag, String msg) {
        if (debugEnabled) {
            android.util.Log.w(tag, "[" + subTag + "]" + msg);
        }
    }

    public static void printAlways(String subTag, String msg) {
        System.out.println("[" + subTag + "]" + msg);
    }

    public static void printMarker(String msg) {
        System.out.println("<--sjoy-->" + msg);
    }


}
