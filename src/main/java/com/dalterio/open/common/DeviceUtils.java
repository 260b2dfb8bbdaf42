/*
 * Static readers of android.os.Build fields: OS release name, API level and device model. No
 * system service is queried and nothing is cached.
 */
package com.dalterio.open.common;

import android.os.Build;

/**
 * 设备信息
 */
public class DeviceUtils {

    /** 系统版本名，如 "9" */
    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    /** 系统版本号(API level) */
    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    /** 设备型号 */
    public static String getModel() {
        return Build.MODEL;
    }
}
