/*
 * Asks for the overlay permission through a guide dialog and, if the user confirms, opens the
 * system screen where this package can be allowed to draw over other apps. The single instance
 * holds no state, and each request builds a new dialog.
 */
package com.dalterio.sdk.app.floatwindow;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * 悬浮窗权限申请：先显示开启引导，点"设置"后打开系统的悬浮窗权限页。
 */
public class FloatPermissionHelper {

	private static FloatPermissionHelper instance;

	public static FloatPermissionHelper getInstance(Context context) {
		if (instance == null) {
			instance = new FloatPermissionHelper();
		}
		return instance;
	}

	public void request(final Context context) {
		final FWGuideDialog dialog = new FWGuideDialog(context, "关闭", "设置");
		// FWGuideDialog leaves closing to its listener.
		dialog.setConfirmListener(new FWGuideDialog.ConfirmListener() {
			@Override
			public void onCancel() {
				dialog.dismiss();
			}

			@Override
			public void onToSet() {
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
						Uri.parse("package:" + context.getPackageName()));
				// NEW_TASK lets the settings screen start even when the context is not an
				// activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
		});
		dialog.show();
	}
}
