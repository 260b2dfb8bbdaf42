/*
 * Static entry points that build a new SdkHelper for every call and hand it the url; no helper is
 * kept between calls.
 */
package com.dalterio.sdk.core.utils;

import android.content.Context;

/**
 * Opens the SDK's web pages.
 */
public class PublicUtils {

    /**
     * A page in its own SdkWebActivity.
     */
    public static void showWebActivity(Context context, String url) {
        new SdkHelper(context).openWebActivity(url);
    }

    /**
     * A page in a dialog over the current screen (the register agreement); back closes it.
     */
    public static void showMediaDialog(Context context, String url) {
        new SdkHelper(context).showUrlDialog(context, url, true, false, null);
    }
}
