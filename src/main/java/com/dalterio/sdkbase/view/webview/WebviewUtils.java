/*
 * Stores each url's load start time and load count in one private preferences file, under the url
 * plus "_time" or "_count". commit writes synchronously before each setter returns.
 */
package com.dalterio.sdkbase.view.webview;

import android.content.Context;
import android.content.SharedPreferences;

/** 
 * Describe： 每个url的开始加载时间和加载次数，保存在SharedPreferences
*/
public class WebviewUtils {
	private static final String PREFS_NAME = "sjoy_webview_sp";

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static void setUrlLoadTime(Context context, String url, long millis) {
		prefs(context).edit().putLong(url + "_time", millis).commit();
	}

	/**
	 * True when now is within timeoutMillis of the stored start time (none stored reads as 0, so false).
	 */
	public static boolean isLoadOneTime(Context context, String url, long timeoutMillis) {
		long start = prefs(context).getLong(url + "_time", 0);
		// Example: start 10000, timeout 5000 and now 14000 give 4000, which is within the timeout,
		// so true; with nothing stored the difference is the whole current time, so false.
		return System.currentTimeMillis() - start <= timeoutMillis;
	}

	public static void setUrlLoadCount(Context context, String url, int count) {
		prefs(context).edit().putInt(url + "_count", count).commit();
	}

	/** 未保存时为0 */
	public static int getUrlLoadCount(Context context, String url) {
		return prefs(context).getInt(url + "_count", 0);
	}

	public static void clearWebviewPrefs(Context context) {
		prefs(context).edit().clear().commit();
	}
}
