/*
 * Turns each statistics event into one line of text and passes it to report, which drops it unless
 * reyunEnabled is on. The flag starts false, so events sent before setReyunEnabled(true) are lost.
 * LogUtil's own flag must also be on for a line to appear. money is appended as Float text, so 6
 * shows as 6.0.
 */
package com.dalterio.sdk.core.utils;

import android.content.Context;

/**
 * 热云 (Reyun) statistics. Reyun is an outside ad-tracking service with no client here, so when
 * reporting is enabled each report is only written to the log.
 */
public class PaymentStatistics {
    private static boolean reyunEnabled = false;

    public static void setReyunEnabled(boolean enabled) {
        reyunEnabled = enabled;
    }

    public static void initAnalytics(Context context, String appKey, String mdId) {
        report("init appKey=" + appKey + " mdId=" + mdId);
    }

    public static void reportRegister(String uid) {
        report("register uid=" + uid);
    }

    public static void reportLogin(String uid) {
        report("login uid=" + uid);
    }

    public static void trackPayStart(String orderNo, float money) {
        report("pay start orderNo=" + orderNo + " money=" + money);
    }

    public static void reportPay(String orderNo, float money) {
        report("pay orderNo=" + orderNo + " money=" + money);
    }

    public static void onLogout() {
        report("logout");
    }

    /**
     * Every public method ends here, so this one check controls all output.
     */
    private static void report(String event) {
        if (reyunEnabled) {
            LogUtil.log("reyun " + event);
        }
    }
}
