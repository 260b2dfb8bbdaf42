/*
 * Shared base for the platform adapters. It stores the config and game callback that SJoyMSDK.init
 * sets, defines the overridable m* and on* hooks, and holds the *S helpers that drive the own SDK
 * core. doInitS must run before any other *S helper, because it fetches the SJoySdkCore instance
 * and registers the logout and switch callbacks. Login results from the core, and from parsing the
 * server's login reply, converge on the three handleLoginAndSwitch* methods, which pick login or
 * switch callbacks by the isSwitch flag. Every result reaches the game through
 * getPlatformCallBack.
 */
package com.dalterio.msdk.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalterio.msdk.SJoyMsdkCallback;
import com.dalterio.msdk.interfaces.LoginCallback;
import com.dalterio.msdk.model.MacBean;
import com.dalterio.msdk.model.constant.MsdkConstant;
import com.dalterio.msdk.utils.SjoysLogger;
import com.dalterio.sdk.app.SJoySdkCore;
import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.interfaces.SdkActionCallback;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.model.bean.SubmitRoleBean;
import com.dalterio.sdkbase.utils.CommonUtil;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of the platform adapters. The m* hooks only log here, because UCSDK calls each of them
 * before its own action; SJoyPlatform replaces them with the own SDK's actions (the *S helpers).
 * The on* lifecycle hooks run the matching mOn* hook, so an adapter may hook either family.
 */
public class PlatformCore {

	private MacBean platformConfig;
	/**
	 * Read again on every result, so it must be set before any SDK action completes.
	 */
	private SJoyMsdkCallback platformCallBack;

	/** 自营SDK(悬浮窗所在)，doInitS后可用 */
	protected SJoySdkCore sdkCore;
	/** 悬浮窗所在的Activity */
	protected Context floatContext;

	public MacBean getPlatformConfig() {
		return platformConfig;
	}

	public void setPlatformConfig(MacBean platformConfig) {
		this.platformConfig = platformConfig;
	}

	public SJoyMsdkCallback getPlatformCallBack() {
		return platformCallBack;
	}

	public void setPlatformCallBack(SJoyMsdkCallback platformCallBack) {
		this.platformCallBack = platformCallBack;
	}

	/**
	 * Each default m* hook only logs its name under the "platform" tag. An adapter that does not
	 * override one makes that call a no-op apart from the log.
	 */
	public void mInit(Context context) {
		sendLog("mInit");
	}

	public void mUserLogin(Context context) {
		sendLog("mUserLogin");
	}

	public void mUserSwitch(Context context) {
		sendLog("mUserSwitch");
	}

	public void mUserPay(Context context, HashMap<String, String> sdkPayParam) {
		sendLog("mUserPay");
	}

	public void mRoleCreate(HashMap<String, String> sdkCreateRole) {
		sendLog("mRoleCreate");
	}

	public void mRoleEnterGame(HashMap<String, String> sdkEnterRole) {
		sendLog("mRoleEnterGame");
	}

	public void mRoleUpgrade(HashMap<String, String> sdkUpgradeRole) {
		sendLog("mRoleUpgrade");
	}

	public void mRoleUpdate(HashMap<String, String> sdkUpdateRole) {
		sendLog("mRoleUpdate");
	}

	public void mExitGame(Context context) {
		sendLog("mExitGame");
	}

	public void mOnStart() {
		sendLog("mOnStart");
	}

	public void mOnRestart() {
		sendLog("mOnRestart");
	}

	public void mOnResume() {
		sendLog("mOnResume");
	}

	public void mOnPause() {
		sendLog("mOnPause");
	}

	public void mOnStop() {
		sendLog("mOnStop");
	}

	public void mOnDestroy() {
		sendLog("mOnDestroy");
	}

	public void mOnNewIntent(Intent intent) {
		sendLog("mOnNewIntent");
	}

	public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
		sendLog("mOnActivityResult");
	}

	/**
	 * Each wrapper only delegates, so overriding either onResume or mOnResume changes this
	 * behaviour; overriding onResume without calling super skips mOnResume.
	 */
	public void onResume() {
		mOnResume();
	}

	public void onPause() {
		mOnPause();
	}

	public void onStop() {
		mOnStop();
	}

	public void onDestroy() {
		mOnDestroy();
	}

	/**
	 * 自营SDK初始化，游戏key取自sjoys_app.ini。Its logout and switch callbacks are set here, so
	 * the web page's logout and the float menu's switch reach the game.
	 */
	protected void doInitS(Context context) {
		// sdkCore and floatContext are assigned only here, so userLoginS, userSwitchS, exitGameS,
		// userPayS and submitRoleS all require doInitS first.
		sdkCore = SJoySdkCore.getInstance();
		floatContext = context;
		Properties appConfig = CommonUtil.readPropertites(context, "sjoys_app.ini");
		// A missing ini file, or one without game_key, sends an empty game key to the core's init.
		String gameKey = appConfig == null ? "" : appConfig.getProperty("game_key", "");
		sdkCore.init(context, gameKey, new ResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				// The Bundle from the core is dropped; the game only learns that init succeeded.
				getPlatformCallBack().onInitSuccess();
			}

			@Override
			public void onFail(String msg) {
				getPlatformCallBack().onInitFail(msg);
			}
		});
		sdkCore.setUserLogoutCallback(new ResultCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				getPlatformCallBack().onLogoutSuccess();
			}

			@Override
			public void onFail(String msg) {
				// A logout failure is only logged; the game is not told.
				sendLog("自营SDK注销失败:" + msg);
			}
		});
		// A switch started from the core's own UI is routed with isSwitch true, so it reaches the
		// game exactly like a userSwitchS result.
		sdkCore.setUserSwitchCallback(loginResult(true));
	}

	protected void userLoginS(Context context) {
		// isSwitch false maps the core's result to the game's login callbacks.
		sdkCore.userLogin(context, loginResult(false));
	}

	protected void userSwitchS(Context context) {
		sdkCore.userSwitch(context, loginResult(true));
	}

	protected void exitGameS(Context context) {
		sdkCore.userExit(context, new SdkActionCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				getPlatformCallBack().onExitGameSuccess();
			}

			@Override
			public void onFailed(String msg) {
				// Failure and cancel both end in onExitGameFail, so the game cannot tell them
				// apart.
				getPlatformCallBack().onExitGameFail();
			}

			@Override
			public void onCancel(String msg) {
				getPlatformCallBack().onExitGameFail();
			}
		});
	}

	/** 自营SDK支付，订单信息取自游戏的支付参数(含msdk服务器订单) */
	protected void userPayS(Context context, HashMap<String, String> sdkPayParam) {
		PayInfoBean payInfo = new PayInfoBean();
		// Each field is copied straight from the map. A key missing from the game's map or the
		// server order leaves that field null. order_no_m and order_ext_m are the values
		// SJoyMSDK.userPay added from the server order.
		payInfo.setMoney(sdkPayParam.get(MsdkConstant.PAY_MONEY));
		payInfo.setOrder_no(sdkPayParam.get(MsdkConstant.PAY_ORDER_NO));
		payInfo.setOrder_no_m(sdkPayParam.get(MsdkConstant.PAY_ORDER_NO_M));
		payInfo.setOrder_name(sdkPayParam.get(MsdkConstant.PAY_ORDER_NAME));
		payInfo.setOrder_ext(sdkPayParam.get(MsdkConstant.PAY_ORDER_EXTRA));
		payInfo.setOrder_ext_m(sdkPayParam.get(MsdkConstant.PAY_ORDER_EXTRA_M));
		payInfo.setRole_id(sdkPayParam.get(MsdkConstant.PAY_ROLE_ID));
		payInfo.setRole_name(sdkPayParam.get(MsdkConstant.PAY_ROLE_NAME));
		payInfo.setRole_level(sdkPayParam.get(MsdkConstant.PAY_ROLE_LEVEL));
		payInfo.setServer_id(sdkPayParam.get(MsdkConstant.PAY_SERVER_ID));
		payInfo.setServer_name(sdkPayParam.get(MsdkConstant.PAY_SERVER_NAME));
		sdkCore.userPay(context, payInfo, new SdkActionCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				getPlatformCallBack().onPaySuccess(bundle);
			}

			@Override
			public void onFailed(String msg) {
				getPlatformCallBack().onPayFail(msg);
			}

			@Override
			public void onCancel(String msg) {
				getPlatformCallBack().onPayCancel(msg);
			}
		});
	}

	/** 自营SDK角色上报，并保存为当前角色 */
	protected void submitRoleS(HashMap<String, String> roleInfo) {
		// Both calls receive the same map: first it is sent, then it is wrapped in a
		// SubmitRoleBean for the core's role list.
		sdkCore.submitRoleInfo(roleInfo);
		sdkCore.updateRoleInfos(new SubmitRoleBean(roleInfo));
	}

	/** The own SDK's login or switch result, routed like the channel's. */
	private SdkActionCallback loginResult(final boolean isSwitch) {
		// A new callback is built on each call. isSwitch is captured so one factory serves both
		// login and switch.
		return new SdkActionCallback() {
			@Override
			public void onSuccess(Bundle bundle) {
				handleLoginAndSwitchCallbackBundle(isSwitch, bundle);
			}

			@Override
			public void onFailed(String msg) {
				handleLoginAndSwitchCallbackFail(isSwitch, msg);
			}

			@Override
			public void onCancel(String msg) {
				handleLoginAndSwitchCallbackCancel(isSwitch);
			}
		};
	}

	/**
	 * Reads the msdk server's login data (MsdkConstant.LOGIN_* keys) into a Bundle, the access
	 * token under MsdkConstant.TOKEN. Data without a token, or not JSON, fails.
	 */
	protected void mLoginSuccess(String result, LoginCallback callback) {
		try {
			JSONObject data = new JSONObject(result);
			// optString returns an empty string for a missing key, so a reply without the token
			// key fails just like an empty token.
			String token = data.optString(MsdkConstant.LOGIN_TOKEN);
			if (TextUtils.isEmpty(token)) {
				callback.onFail("登录失败，token为空");
				return;
			}
			// The token is read under LOGIN_TOKEN but written under TOKEN. The other fields use
			// optString, so a reply holding only a token gives a Bundle with that token and five
			// empty strings.
			Bundle bundle = new Bundle();
			bundle.putString(MsdkConstant.TOKEN, token);
			bundle.putString(MsdkConstant.LOGIN_USER_ID, data.optString(MsdkConstant.LOGIN_USER_ID));
			bundle.putString(MsdkConstant.LOGIN_USER_NAME, data.optString(MsdkConstant.LOGIN_USER_NAME));
			bundle.putString(MsdkConstant.LOGIN_MD_ID, data.optString(MsdkConstant.LOGIN_MD_ID));
			bundle.putString(MsdkConstant.LOGIN_CCH_ID, data.optString(MsdkConstant.LOGIN_CCH_ID));
			bundle.putString(MsdkConstant.LOGIN_NOTICE_URL, data.optString(MsdkConstant.LOGIN_NOTICE_URL));
			callback.onSuccess(bundle);
		} catch (JSONException e) {
			// Malformed JSON reports a parse error instead of throwing. The callback's onSwitch is
			// not called on any path here.
			callback.onFail("登录数据解析失败");
		}
	}

	/** 渠道登录成功(服务器验证之前) */
	protected void postEventPlatformLoginSuccess() {
		sendLog("渠道登录成功");
	}

	/**
	 * The Bundle is passed to the game unchanged. Only the choice of callback depends on isSwitch.
	 */
	protected void handleLoginAndSwitchCallbackBundle(boolean isSwitch, Bundle bundle) {
		if (isSwitch) {
			getPlatformCallBack().onSwitchSuccess(bundle);
		} else {
			getPlatformCallBack().onLoginSuccess(bundle);
		}
	}

	protected void handleLoginAndSwitchCallbackFail(boolean isSwitch, String msg) {
		if (isSwitch) {
			getPlatformCallBack().onSwitchFail(msg);
		} else {
			getPlatformCallBack().onLoginFail(msg);
		}
	}

	protected void handleLoginAndSwitchCallbackCancel(boolean isSwitch) {
		if (isSwitch) {
			getPlatformCallBack().onSwitchCancel();
		} else {
			getPlatformCallBack().onLoginCancel();
		}
	}

	protected void sendLog(String msg) {
		SjoysLogger.logInfo("platform", msg);
	}

	/**
	 * The context must be an Activity; any other Context fails the cast with ClassCastException.
	 */
	protected void runOnUiThread(Context context, Runnable runnable) {
		((Activity) context).runOnUiThread(runnable);
	}
}
