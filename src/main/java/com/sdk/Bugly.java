/*
 * Wraps Bugly crash reporting in static calls; setCurrentContext must run before init, because
 * init hands the stored context to CrashReport.initCrashReport.
 */
package com.sdk;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
	
	private static final String BUGLY_APP_ID="YOUR_BUGLY_APP_ID";
	private static Context _appContext = null;
	public static void setCurrentContext(Context context)
	{
		_appContext = context;
	}
	
	public static void init()
	{
		CrashReport.initCrashReport(_appContext,BUGLY_APP_ID,false);
	}
	
	public static void reportRoleId(String roleid)
	{
		// Later crash reports carry this role id as their user id.
		CrashReport.setUserId(roleid);
	}
	
	public static void triggerCrash()
	{
		CrashReport.testJavaCrash();
	}
}
