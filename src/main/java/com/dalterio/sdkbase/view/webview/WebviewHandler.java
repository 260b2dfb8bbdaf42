/*
 * Schedules delayed tasks on one static handler bound to the main looper, so every task runs on
 * the UI thread whichever thread posts it.
 */
package com.dalterio.sdkbase.view.webview;

import android.os.Handler;
import android.os.Looper;

/** 
 * Describe： 页面超时等延时任务，统一在主线程的一个Handler上
*/
public class WebviewHandler {
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void postDelayed(Runnable runnable, long delayMillis) {
		handler.postDelayed(runnable, delayMillis);
	}

	/**
	 * Only the same Runnable instance that was posted is removed.
	 */
	public static void removeCallbacks(Runnable runnable) {
		handler.removeCallbacks(runnable);
	}
}
