package com.mob;

import android.content.Context;

/** Stand-in for Mob's SDK entry (the Mob ShareSDK is not available here): keeps the app context. */
public class MobSDK {
	private static Context context = null;

	public static void init(Context ctx, String appKey, String appSecret) {
		// The key and secret are ignored here; Mob's SDK uses them to register the app with its
		// services.
		context = ctx.getApplicationContext();
	}

	public static Context getContext() {
		return context;
	}
}
