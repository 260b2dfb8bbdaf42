package com.tencent.android.tpush;

import android.content.Context;

/** Stand-in for XG push's settings (the Tencent XG push service is not available here): the token. */
public class XGPushConfig {
	static String token = null;

	public static String getToken(Context context) {
		return token;
	}
}
