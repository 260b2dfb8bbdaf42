package com.tencent.android.tpush;

import android.net.Uri;

/**
 * Stand-in for XG push's notification style (the Tencent XG push service is not available here): keeps
 * what it is given.
 */
public class XGCustomPushNotificationBuilder {
	public Uri sound;
	public int defaults;
	public Integer icon;
	public int largeIcon;

	public void setSound(Uri sound) {
		this.sound = sound;
	}

	public void setDefaults(int defaults) {
		this.defaults = defaults;
	}

	public void setIcon(Integer icon) {
		this.icon = icon;
	}

	public void setNotificationLargeIcon(int largeIcon) {
		this.largeIcon = largeIcon;
	}
}
