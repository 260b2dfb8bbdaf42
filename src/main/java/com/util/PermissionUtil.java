/*
 * Checks runtime permissions, asks for them and opens the app's settings page.
 */
package com.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.provider.Settings;

public class PermissionUtil {

	/** Told whether every permission asked for was granted. */
	public interface PermissionCallback {
		void onResult(int requestCode, boolean granted);
	}

	public static boolean checkPermissions(Activity activity, String[] permissions) {
		for (String permission : permissions) {
			// Stops at the first permission not granted, so an empty array passes as all granted.
			if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
				return false;
			}
		}
		return true;
	}

	/** The answer goes to the activity's onRequestPermissionsResult; the one caller passes no callback. */
	public static void requestPermissions(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
		// Before Android 6.0, permissions are granted at install, so nothing is asked and no
		// result arrives.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			activity.requestPermissions(permissions, requestCode);
		}
	}

	/** Opens this app's details page in the system settings, where the user can grant permissions. */
	public static void openOpermissionSetting(Context context) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
				Uri.fromParts("package", context.getPackageName(), null));
		// Starting an activity from a context that is not an Activity needs the new-task flag, or
		// the platform refuses the start.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
