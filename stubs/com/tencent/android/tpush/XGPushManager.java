package com.tencent.android.tpush;

import android.content.Context;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Stand-in for XG push (the Tencent XG push service is not available here). Registration gives this
 * device a token (XGPushConfig.getToken); accounts are bound and removed ("*" removes them all); the
 * tags and the notification builder are kept; each callback is answered at once.
 */
public class XGPushManager {
	public static final Set<String> ACCOUNTS = new CopyOnWriteArraySet<String>();
	public static final Set<String> TAGS = new CopyOnWriteArraySet<String>();
	public static XGCustomPushNotificationBuilder notificationBuilder = null;

	public static void registerPush(Context context, XGIOperateCallback callback) {
		if (XGPushConfig.token == null) {
			XGPushConfig.token = UUID.randomUUID().toString().replace("-", "");
		}
		// The token is made locally and the callback runs at once, whereas XG's registerPush gets
		// the token from Tencent's push service.
		callback.onSuccess(XGPushConfig.token, 0);
	}

	public static void setDefaultNotificationBuilder(Context context, XGCustomPushNotificationBuilder builder) {
		notificationBuilder = builder;
	}

	public static void setTag(Context context, String tag) {
		TAGS.add(tag);
	}

	public static void bindAccount(Context context, String account, XGIOperateCallback callback) {
		if (XGPushConfig.token == null) {
			callback.onFail(account, -1, "not registered");
			return;
		}
		ACCOUNTS.add(account);
		callback.onSuccess(XGPushConfig.token, 0);
	}

	public static void delAccount(Context context, String account, XGIOperateCallback callback) {
		if ("*".equals(account)) {
			ACCOUNTS.clear();
		} else {
			ACCOUNTS.remove(account);
		}
		callback.onSuccess(XGPushConfig.token, 0);
	}
}
