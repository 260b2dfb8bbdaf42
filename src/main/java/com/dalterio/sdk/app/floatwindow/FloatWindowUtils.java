/*
 * Static helpers that read the current screen orientation and pick the floating button's window
 * type. The type depends on the Android version and on whether FloatWindowSettings reports the
 * overlay permission.
 */
package com.dalterio.sdk.app.floatwindow;

import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

/**
 * 悬浮窗工具
 */
public class FloatWindowUtils {

	/**
	 * Configuration.ORIENTATION_PORTRAIT (1) or ORIENTATION_LANDSCAPE (2).
	 */
	public static int getOrientation(Context context) {
		return context.getResources().getConfiguration().orientation;
	}

	/**
	 * The window type the floating button is shown in. Before Android 7.1 a toast window, which
	 * needs no grant; from then on an overlay once the app may draw over other apps, and otherwise
	 * a window of the game's own activity.
	 */
	public static int getWindowType(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N_MR1) {
			return WindowManager.LayoutParams.TYPE_TOAST;
		}
		if (new FloatWindowSettings(context).hasPermission()) {
			// Android 8.0 and later require TYPE_APPLICATION_OVERLAY for overlays, and TYPE_PHONE
			// is no longer allowed for apps there.
			return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
					? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
					: WindowManager.LayoutParams.TYPE_PHONE;
		}
		// A window of this type belongs to the activity whose WindowManager adds it, so it shows
		// only over that activity.
		return WindowManager.LayoutParams.TYPE_APPLICATION;
	}
}
