/*
 * Persists one boolean in PrefsStore under a single key. SJoyMSDK.init reads it to decide whether
 * to start the push time sync. Until setPushEnabled(true) has been stored, it reads false.
 */
package com.dalterio.msdk.model;

import android.content.Context;

import com.dalterio.sdk.core.model.PrefsStore;

/*
 * 每日统计推送开关，存于偏好设置；初始化时由sjoys_com.ini的pushDelay设定
 */
public class PushSwitch {

	private static final String KEY_PUSH_ENABLED = "msdk_push_enabled";

	public static void setPushEnabled(Context context, boolean enabled) {
		PrefsStore.setBooleanData(context, KEY_PUSH_ENABLED, enabled);
	}

	public static boolean isPushEnabled(Context context) {
		return PrefsStore.getBooleanData(context, KEY_PUSH_ENABLED, false);
	}
}
