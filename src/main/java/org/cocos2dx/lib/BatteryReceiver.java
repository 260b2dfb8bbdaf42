/*
 * Keeps one shared battery listener for an activity and sends the battery level to native code as
 * "FUNCLIB.onBatteryChange(level)" through AndroidNDKHelper.SendMessage. initBattery must run
 * first, because registerBattery and unRegisterBattery reach the activity through the stored
 * instance. All state is static: the register flag makes a repeat registerBattery resend the
 * cached level instead of registering twice, and the inner receiver refreshes that cache on each
 * change broadcast.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.widget.Toast;

import com.easyndk.classes.AndroidNDKHelper;

public class BatteryReceiver {
	private static BatteryReceiver batterReceiver = null;
	static BatteryChangedReceiver batteryChangedReceiver = null;
	private static IntentFilter batteryLevelFilter = null;
	private static boolean isRegister = false;
	/**
	 * Last level read from a change broadcast; 0 until the first one arrives, and -1 if a
	 * broadcast carried no level extra.
	 */
	private static int batteryLevel = 0;
	
	
	private Activity m_registActivity = null;
	public BatteryReceiver(Activity regActivity)
	{
		m_registActivity = regActivity;
		// Each construction replaces the shared receiver and filter; initBattery builds only one
		// instance.
		batteryChangedReceiver = new BatteryChangedReceiver();
		batteryLevelFilter = new IntentFilter();
		batteryLevelFilter.addAction(Intent.ACTION_BATTERY_CHANGED);
		batteryLevelFilter.addAction(Intent.ACTION_BATTERY_LOW);
		batteryLevelFilter.addAction(Intent.ACTION_BATTERY_OKAY);
	}
	
	public static BatteryReceiver initBattery(Activity regActivity)
	{
		// Later calls ignore their argument and return the first instance, so the first call fixes
		// the activity.
		if (batterReceiver == null) {
			batterReceiver = new BatteryReceiver(regActivity);
		}
		return batterReceiver;
	}
	
	public static void registerBattery()
	{
		try {
			if (!isRegister) {
				batterReceiver.m_registActivity.registerReceiver(batteryChangedReceiver, batteryLevelFilter);  
				isRegister = true;
			}else
			{
				// Already registered: resend the cached level, so 57 is sent as
				// "FUNCLIB.onBatteryChange(57)".
				AndroidNDKHelper.SendMessage(String.format("FUNCLIB.onBatteryChange(%d)", batteryLevel));
			}
			

		} catch (Exception e) {
			Toast.makeText(batterReceiver.m_registActivity, "register battery receiver erro ----------", Toast.LENGTH_SHORT).show();  
		}
	}

	public static void unRegisterBattery()
	{
		try {
			batterReceiver.m_registActivity.unregisterReceiver(batteryChangedReceiver);      
			// Cleared so the next registerBattery registers again instead of only resending.
			isRegister = false;
		} catch (Exception e) {
			Toast.makeText(batterReceiver.m_registActivity, "unregister err receiver erro ----------", Toast.LENGTH_SHORT).show();  
		}
	}

	public class BatteryChangedReceiver extends BroadcastReceiver {  
		public void onReceive(Context context, Intent intent) {  
			String action = intent.getAction();  
			if(  action.equalsIgnoreCase(Intent.ACTION_BATTERY_CHANGED)) {  
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);  

				AndroidNDKHelper.SendMessage(String.format("FUNCLIB.onBatteryChange(%d)", batteryLevel));
			}else if( action.equalsIgnoreCase(Intent.ACTION_BATTERY_LOW) )   {  

			}   else if( action.equalsIgnoreCase(Intent.ACTION_BATTERY_OKAY) ) {  

			}  
		}

	}

	
	 
	
}
