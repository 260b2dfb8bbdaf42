package com.dalterio.msdk.platform;

import android.content.Context;

import com.dalterio.msdk.control.PlatformCore;

/**
 * Each lifecycle hook runs the base class first, then passes the event to the float window.
 */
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
	public void mExitGame(Context context) {
		exitGameS(context);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		sendLog("SJoy平台销毁悬浮窗服务");
		floatWindow.hideFloat(floatView);	
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		floatWindow.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		floatWindow.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		
		floatWindow.onStop();
	}

}
