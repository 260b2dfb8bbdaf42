/*
 * Process-wide entry point that the game calls for init, login, pay, role reports, exit, customer
 * service and activity lifecycle events. init must run first, because it builds the platform
 * adapter and stores the config and callback that every other method relies on. Most calls go
 * straight to the adapter. Pay is the exception: it first creates an order on the msdk server
 * through MReqPublic, and only then passes the enriched map to the adapter. The role methods also
 * remember the last reported role, so customer service can be opened for that role's id.
 */
package com.dalterio.msdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.dalterio.msdk.control.PlatformCore;
import com.dalterio.msdk.http.MReqPublic;
import com.dalterio.msdk.interfaces.HttpCallBack;
import com.dalterio.msdk.model.ConfigLoader;
import com.dalterio.msdk.model.MacBean;
import com.dalterio.msdk.model.PushSwitch;
import com.dalterio.msdk.model.constant.MsdkConstant;
import com.dalterio.msdk.platform.SJoyPlatform;
import com.dalterio.msdk.platform.UCSDK;
import com.dalterio.msdk.src.BuildConfig;
import com.dalterio.msdk.utils.CustomerServiceLauncher;
import com.dalterio.msdk.utils.MCommonUtil;
import com.dalterio.msdk.utils.MViewUtil;
import com.dalterio.msdk.utils.PushAlarmScheduler;
import com.dalterio.msdk.utils.SjoysLogger;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game's entry to the msdk. Each call goes to the platform adapter that sjoys_com.ini's sdk
 * picks: MsdkConstant.Platform_Default gives the own SDK (SJoyPlatform), any other value UC.
 */
public class SJoyMSDK {

	/**
	 * Created lazily by getInstance. MReqPublic.commonParams also reads it to add the platform
	 * type to every server request.
	 */
	private static SJoyMSDK instance;

	/**
	 * Set by init. doExitGame reads showExit from it, so exit handling requires init to have run.
	 */
	private MacBean macBean;
	/**
	 * Null until init, so every forwarding method below requires init to have been called first.
	 */
	PlatformCore platform;
	/**
	 * Also handed to the adapter; pay failures found here, before the adapter is involved, are
	 * reported to it directly.
	 */
	private SJoyMsdkCallback callback;
	/* 最后一次上报的角色 */
	private HashMap<String, String> lastRole;

	private SJoyMSDK() {
	}

	public static synchronized SJoyMSDK getInstance() {
		if (instance == null) {
			instance = new SJoyMSDK();
		}
		return instance;
	}

	public void init(Activity activity, SJoyMsdkCallback callback) {
		init(activity, ConfigLoader.loadMacBean(activity), callback);
	}

	/** Init with the given config; the public init passes the one sjoys_com.ini gives. */
	void init(Activity activity, MacBean config, SJoyMsdkCallback callback) {
		// The debug flag is applied before any adapter code runs, so logging during adapter init
		// already follows it.
		SjoysLogger.debugEnabled = BuildConfig.DEBUG_STATUS;
		this.macBean = config;
		this.callback = callback;
		// Only an exact match selects SJoyPlatform. For example, an ini with no sdk line parses to
		// Platform_Default and gets SJoyPlatform, while sdk=3 gets UCSDK.
		platform = config.getSdk() == MsdkConstant.Platform_Default ? new SJoyPlatform() : new UCSDK();
		// Config and callback are stored before mInit because init results reach the game through
		// getPlatformCallBack.
		platform.setPlatformConfig(config);
		platform.setPlatformCallBack(callback);
		platform.mInit(activity);
		// The push time sync starts only if the stored preference was switched on earlier;
		// PushSwitch reads false by default.
		if (PushSwitch.isPushEnabled(activity)) {
			PushAlarmScheduler.getInstance(activity).startTimeSync();
		}
	}

	public void userLogin(Context context) {
		platform.mUserLogin(context);
	}

	public void userSwitch(Context context) {
		platform.mUserSwitch(context);
	}

	/**
	 * The msdk server's order comes first: its number, extension and the channel's pay data
	 * (order_no_m, order_ext_m, order_cch_data) are added to the game's map for the adapter.
	 */
	public void userPay(final Context context, final HashMap<String, String> payParams) {
		// The game's map is sent as JSON with no loading indicator (false). The adapter is called
		// only after the server answers.
		MReqPublic.mPayOrder(context, MCommonUtil.mapToJson(payParams), new HttpCallBack() {
			@Override
			public void onSuccess(String result, String callbackJson) {
				try {
					// result is the data part of the reply, which MReqPublic.post passes on only
					// after ApiClient accepted it.
					JSONObject order = new JSONObject(result);
					// getString turns a missing order number into a parse failure; optString turns
					// a missing extension or channel data into an empty string.
					payParams.put(MsdkConstant.PAY_ORDER_NO_M, order.getString(MsdkConstant.PAY_ORDER_NO_M));
					payParams.put(MsdkConstant.PAY_ORDER_EXTRA_M, order.optString(MsdkConstant.PAY_ORDER_EXTRA_M));
					payParams.put(MsdkConstant.PAY_ORDER_CCH_DATA, order.optString(MsdkConstant.PAY_ORDER_CCH_DATA));
				} catch (JSONException e) {
					// The return keeps the adapter from starting a payment without a server order.
					callback.onPayFail("订单数据解析失败");
					return;
				}
				// The game's own map is changed in place and forwarded, so the caller's map also
				// gains the three server keys.
				platform.mUserPay(context, payParams);
			}

			@Override
			public void onFail(String errMsg) {
				callback.onPayFail(errMsg);
			}
		}, false);
	}

	public void roleCreate(HashMap<String, String> roleInfo) {
		// The map reference is stored, not copied. Each report replaces the previous one.
		lastRole = roleInfo;
		platform.mRoleCreate(roleInfo);
	}

	public void roleEnterGame(HashMap<String, String> roleInfo) {
		lastRole = roleInfo;
		platform.mRoleEnterGame(roleInfo);
	}

	public void roleUpgrade(HashMap<String, String> roleInfo) {
		lastRole = roleInfo;
		platform.mRoleUpgrade(roleInfo);
	}

	public void roleUpdate(HashMap<String, String> roleInfo) {
		lastRole = roleInfo;
		platform.mRoleUpdate(roleInfo);
	}

	/** showExit 1: the platform's exit; otherwise the plain Android confirm. */
	public void doExitGame(Context context) {
		// Any other value, including the 0 that a missing showExit key parses to, shows the
		// Android dialog.
		if (macBean.getShowExit() == 1) {
			platform.mExitGame(context);
		} else {
			MViewUtil.showAndoridExit(context, callback);
		}
	}

	public void openSdkCustomerService(Context context) {
		// Before any role report, lastRole is null and the launcher receives a null role id.
		new CustomerServiceLauncher().openCustomerService(context,
				lastRole == null ? null : lastRole.get(MsdkConstant.SUBMIT_ROLE_ID));
	}

	/** sjoys_com.ini's config; null before init. */
	public MacBean getAppConfig(Context context) {
		return macBean;
	}

	public void onStart() {
		platform.mOnStart();
	}

	public void onRestart() {
		platform.mOnRestart();
	}

	/**
	 * These four go through the adapter's on* wrappers; the other lifecycle calls here go straight
	 * to the mOn* hooks.
	 */
	public void onResume() {
		platform.onResume();
	}

	public void onPause() {
		platform.onPause();
	}

	public void onStop() {
		platform.onStop();
	}

	public void onDestroy() {
		platform.onDestroy();
	}

	public void onNewIntent(Intent intent) {
		platform.mOnNewIntent(intent);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		platform.mOnActivityResult(requestCode, resultCode, data);
	}
}
