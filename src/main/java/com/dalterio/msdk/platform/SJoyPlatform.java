/*
 * Connects the PlatformCore hooks to the base class's S-suffixed routines for the default SDK.
 * Init, login, switch, pay and exit each hand over to one such routine. The four role events
 * (create, enter, upgrade and update) all go to submitRoleS with the caller's map unchanged.
 * Lifecycle hooks first run the base-class handling and then forward to sdkCore.
 */
package com.dalterio.msdk.platform;

import android.content.Context;

import com.dalterio.msdk.control.PlatformCore;

import java.util.HashMap;

public class SJoyPlatform extends PlatformCore {

	@Override
	public void mInit(Context context) {
		doInitS(context);
	}

	@Override
	public void mUserLogin(Context context) {
		userLoginS(context);
	}

	@Override
	public void mUserSwitch(Context context) {
		userSwitchS(context);
	}

	@Override
	public void mUserPay(Context context, HashMap<String, String> sdkPayParam) {
		userPayS(context, sdkPayParam);
	}

	@Override
	public void mRoleCreate(HashMap<String, String> sdkCreateRole) {
		submitRoleS(sdkCreateRole);
	}

	@Override
	public void mRoleEnterGame(HashMap<String, String> sdkEnterRole) {
		submitRoleS(sdkEnterRole);
	}

	@Override
	public void mRoleUpgrade(HashMap<String, String> sdkUpgradeRole) {
		submitRoleS(sdkUpgradeRole);
	}

	@Override
	public void mRoleUpdate(HashMap<String, String> sdkUpdateRole) {
		submitRoleS(sdkUpdateRole);
	}

	@Override
	public void mExitGame(Context context) {
		exitGameS(context);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// The float window is hidden after the base teardown, using the inherited floatContext.
		sendLog("SJoy平台销毁悬浮窗服务");
		sdkCore.hideFloat(floatContext);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		sdkCore.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		sdkCore.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		sdkCore.onStop();
	}

}
