/*
 * Registers the device with XG push and binds or unbinds a game role id as the push account.
 * setCurrentActivity must be called first, since every method reads the stored activity. register
 * sets the default notification style (vibration, icons, and the default notification sound only
 * while storage-write permission is held). It also tags the device with getCch_id from the
 * SJoyMSDK app config when that config exists. onPause binds Cocos2dxHelper.gameRoleId, and
 * onResume unbinds it, or unbinds "*" when no role is set.
 */
package com.sdk;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.util.Log;

import com.dalterio.msdk.SJoyMSDK;
import com.syrino.cfwm.R;
import com.tencent.android.tpush.XGCustomPushNotificationBuilder;
import com.tencent.android.tpush.XGIOperateCallback;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;
import com.util.PermissionUtil;

import org.cocos2dx.lib.Cocos2dxHelper;

public class XgPush {
	
	private static final String TAG = "TPush";
	private static Activity _gameActivity = null;
		
	public static void setCurrentActivity(Activity activity)
	{
		_gameActivity = activity;
	}
	
	public static void register()
	{
		final Context context = _gameActivity.getApplicationContext();
		// The outcome arrives only in this callback and is only logged; register does not wait for
		// it before setting up notifications.
		XGPushManager.registerPush(context, new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				Log.d(TAG, "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d(TAG, "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});

		XGCustomPushNotificationBuilder build = new XGCustomPushNotificationBuilder();
		String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
		if(PermissionUtil.checkPermissions(_gameActivity,permissions))
		{
			build.setSound(RingtoneManager.getActualDefaultRingtoneUri(_gameActivity, RingtoneManager.TYPE_NOTIFICATION)); // 设置声音
		}

		build.setDefaults(Notification.DEFAULT_VIBRATE);//震动
		build.setIcon(R.drawable.notification_icon);
		build.setNotificationLargeIcon(R.drawable.notification_large_icon);
		XGPushManager.setDefaultNotificationBuilder(_gameActivity, build);

		if( SJoyMSDK.getInstance().getAppConfig(_gameActivity) != null ) {
			String cchID = SJoyMSDK.getInstance().getAppConfig(_gameActivity).getCch_id();

			// The tag lets pushes be targeted at every device that has the same getCch_id value.
			XGPushManager.setTag(context, cchID);
		}
	}
	
	public static void registerAccount(String accountId)
	{
		final Context context = _gameActivity.getApplicationContext();
		// The log tags TAG+"2" and TAG+"3" keep bind and unbind results apart from the
		// registration result in the log.
		XGPushManager.bindAccount(context, accountId, new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				Log.d(TAG + "2", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d(TAG + "2", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
		
		Log.d(TAG, "registerAccount " + accountId);
	}
	
	public static void unregisterAccount(String accountId)
	{
		final Context context = _gameActivity.getApplicationContext();
		XGPushManager.delAccount(context, accountId, new XGIOperateCallback() {

			@Override
			public void onSuccess(Object data, int flag) {
				Log.d(TAG+"3", "注册成功，设备token为：" + data);
			}

			@Override
			public void onFail(Object data, int errCode, String msg) {
				Log.d(TAG+"3", "注册失败，错误码：" + errCode + ",错误信息：" + msg);
			}
		});
		
		Log.d(TAG, "unregisterAccount " + accountId);
	}
	
	/**
	 * Reads the token that XGPushConfig has stored for this application context.
	 */
	public static String getXGPushToken()
	{
		Context context = _gameActivity.getApplicationContext();
		return XGPushConfig.getToken(context);
	}
		
	/**
	 * Replaces the activity's intent, so later getIntent calls return the intent that just
	 * arrived.
	 */
	public static void onNewIntent(Intent intent) {
		_gameActivity.setIntent(intent);
	}

	public static void onPause()
	{
		if(Cocos2dxHelper.gameRoleId != null)
		{
			registerAccount(Cocos2dxHelper.gameRoleId);
		}
    }
	
	/**
	 * When no role is set, "*" is passed to delAccount as the account to remove.
	 */
	public static void onResume()
	{
		if(Cocos2dxHelper.gameRoleId != null)
		{
			XgPush.unregisterAccount(Cocos2dxHelper.gameRoleId);
		}
		else
		{
			//没有登录
			XgPush.unregisterAccount("*");
		}
    }
}
