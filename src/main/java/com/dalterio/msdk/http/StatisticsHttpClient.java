/*
 * Sends one statistics request: the common msdk ids plus device model, OS version, network type
 * name and app version name. It is posted to API_STATISTICS through MReqPublic.post, so the reply
 * goes through the same code check as other server calls.
 */
package com.dalterio.msdk.http;

import android.content.Context;

import com.dalterio.msdk.interfaces.HttpCallBack;
import com.dalterio.msdk.utils.MCommonUtil;

import java.util.HashMap;

/*
 * 每日用户统计: the game's ids with the device, its network and the app version
 */
public class StatisticsHttpClient {

	/**
	 * Used both to read config and device state and as the request's context.
	 */
	private Context context;

	public StatisticsHttpClient(Context context) {
		this.context = context;
	}

	public void submitStatistics(HttpCallBack callBack, boolean isLoading) {
		HashMap<String, String> params = MReqPublic.commonParams(context);
		params.put("model", MCommonUtil.getModel());
		params.put("os_version", MCommonUtil.getOSVersion());
		params.put("network", MCommonUtil.getNetWorkTypeName(context));
		params.put("version_name", MCommonUtil.getVersionName(context));
		MReqPublic.post(context, MReqPublic.API_STATISTICS, params, callBack, isLoading);
	}
}
