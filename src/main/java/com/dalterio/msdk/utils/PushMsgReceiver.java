/*
 * Receives the scheduler's midnight broadcast, creates its StatisticsHttpClient on first use, and
 * hands the time check to PushTimeCheckTask on a new thread, because that check makes network
 * requests.
 */
package com.dalterio.msdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dalterio.msdk.http.StatisticsHttpClient;

public class PushMsgReceiver extends BroadcastReceiver{
	StatisticsHttpClient httpHelper;
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("FILTER_ACTION_PUSH")) {
			if(httpHelper == null) {
				httpHelper = new StatisticsHttpClient(context);
			}
			new Thread(new PushTimeCheckTask(this, intent)).start();
		}
	}
}
