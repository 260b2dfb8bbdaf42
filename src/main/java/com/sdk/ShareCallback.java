/*
 * Receives ShareSDK share results and forwards each one through AndroidNDKHelper.SendMessage as a
 * call to SHARE_HELPER.onShareCallBack. Success sends code 1 with the platform name, error sends
 * 102 and cancel sends 101. Success and error messages are posted to the activity's UI thread.
 */
package com.sdk;

import android.app.Activity;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.easyndk.classes.AndroidNDKHelper;

import java.util.HashMap;

public class ShareCallback implements PlatformActionListener{
	
	private Activity _gameActivity = null;
	
	public ShareCallback(Activity activity) {
		_gameActivity = activity;
	}

	public void onComplete(Platform platform, int action, HashMap<String, Object> stringObjectHashMap) {
		//分享成功
		final String name = platform.getName();
		_gameActivity.runOnUiThread(new Runnable() {
			
			public void run() {
				AndroidNDKHelper.SendMessage(String.format("SHARE_HELPER.onShareCallBack(1, \"%s\")",name));
				
			}
		});
	}
	
	public void onError(Platform platform, int action, Throwable throwable) {
		//分享失败
		throwable.printStackTrace();
		_gameActivity.runOnUiThread(new Runnable() {
			
			public void run() {
				AndroidNDKHelper.SendMessage("SHARE_HELPER.onShareCallBack(102)");
			}
		});
	}
	
	public void onCancel(Platform platform, int action) {
		//分享取消
		AndroidNDKHelper.SendMessage("SHARE_HELPER.onShareCallBack(101)");
	}

}
