/*
 * Adapts the UC game SDK to the PlatformCore hooks. mInit must come first: it keeps the context
 * that every later call casts to Activity, finishes a duplicate launch, and starts initSdk with
 * the launch intent's data string before it registers the receiver. Login and switch share one UC
 * login call and differ only in isUserSwitch, which each result handler reads to route the outcome
 * to the login or the switch callback. A UC login success passes its sid through MReqPublic.mLogin
 * and mLoginSuccess before the game receives a token. Pay reads a JSON string from the caller's
 * map, the role hooks submit role data, and the lifecycle hooks only log when mRepeatCreate is
 * set.
 */
package com.dalterio.msdk.platform;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.uc.gamesdk.UCGameSdk;
import cn.uc.gamesdk.even.SDKEventReceiver;
import cn.uc.gamesdk.even.Subscribe;
import cn.uc.gamesdk.exception.AliLackActivityException;
import cn.uc.gamesdk.exception.AliNotInitException;
import cn.uc.gamesdk.open.GameParamInfo;
import cn.uc.gamesdk.open.OrderInfo;
import cn.uc.gamesdk.open.UCOrientation;
import cn.uc.gamesdk.param.SDKParams;

import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.control.PlatformCore;
import com.dalterio.msdk.http.MReqPublic;
import com.dalterio.msdk.interfaces.HttpCallBack;
import com.dalterio.msdk.interfaces.LoginCallback;
import com.dalterio.msdk.model.constant.MsdkConstant;
import com.dalterio.msdk.utils.MCommonUtil;
import com.dalterio.sdkbase.utils.CommonUtil;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class UCSDK extends PlatformCore {

	private Context mContext;
	/**
	 * Set by the login-success event and cleared by the next login-failure event, so one failure
	 * event that follows a success is swallowed instead of being reported as a cancel.
	 */
	private boolean isUCLoginSuccess = false;
	private boolean isUCPaySuccess = false;
	/**
	 * True from mUserSwitch until the next mUserLogin; every result handler passes it on, so the
	 * same UC login serves both flows.
	 */
	private boolean isUserSwitch = false;//区分登录与切换账号的回调

	/** 判断SDK是否被重复创建 */
	public boolean mRepeatCreate = false;
	
	@Override
	public void mInit(Context context) {
		super.mInit(context);
		
		// Kept for the life of this adapter and cast to Activity by every UC call, so the caller
		// must pass an Activity.
		this.mContext = context;
		sendLog("UC初始化");
		sdkOnCreate();
		// The init still runs after sdkOnCreate, even when that call has finished the activity as
		// a duplicate.
		ucSdkInit(getPullupInfo(((Activity)mContext).getIntent()));
	}

	@Override
	public void mUserLogin(Context context) {
		super.mUserLogin(context);
		
		sendLog("UC登录");
		isUserSwitch = false;
		// ucSdkLogin posts the login to the UI thread, so this method returns before the login
		// starts.
		ucSdkLogin();
	}

	@Override
	public void mUserSwitch(Context context) {
		super.mUserSwitch(context);

		sendLog("UC切换账号");
		isUserSwitch = true;
		ucSdkLogin();
	}
	
	@Override
	public void mUserPay(Context context, HashMap<String, String> sdkPayParam) {
		super.mUserPay(context, sdkPayParam);

		sendLog("UC-支付");
		ucSdkPay(sdkPayParam);
	}

	@Override
	public void mOnDestroy() {
		super.mOnDestroy();

		sendLog("UC-OnDestroy");
		sdkOnDestroy();
		// The receiver unregistered here is the same object that ucSdkInit registered.
		UCGameSdk.defaultSdk().unregisterSDKEventReceiver(receiver);
		receiver = null;
	}
	
	@Override
	public void mRoleCreate(HashMap<String, String> sdkCreateRole) {
		super.mRoleCreate(sdkCreateRole);

		sendLog("UC创建角色");
		ucSdkSubmitExtendData(sdkCreateRole);
	}
	
	@Override
	public void mRoleEnterGame(HashMap<String, String> sdkEnterRole) {
		super.mRoleEnterGame(sdkEnterRole);

		sendLog("UC进入游戏");
		
		// Only for app id 100195 is the enter-game submission gated: it goes out only when
		// timeCreate is present and not -1, which is the value ucSdkSubmitExtendData would
		// otherwise fill in. For every other app the role is always submitted.
		if(SJoyMSDK.getInstance().getAppConfig(mContext).getApp_id().equals("100195")){//该应用仅在有创建时间时提交
			if(!TextUtils.isEmpty(sdkEnterRole.get(MsdkConstant.SUBMIT_TIME_CREATE))&&!sdkEnterRole.get(MsdkConstant.SUBMIT_TIME_CREATE).equals("-1")){
				ucSdkSubmitExtendData(sdkEnterRole);
			}
		}else{
			ucSdkSubmitExtendData(sdkEnterRole);
		}
	}
	
	@Override
	public void mRoleUpgrade(HashMap<String, String> sdkUpgradeRole) {
		super.mRoleUpgrade(sdkUpgradeRole);

		sendLog("UC角色升级");
		ucSdkSubmitExtendData(sdkUpgradeRole);
	}
	
	@Override
	public void mExitGame(Context context) {
		super.mExitGame(context);

		sendLog("UC-退出游戏");
		ucSdkExit();
	}	
	
	@Override
	public void mOnStart() {
		super.mOnStart();

		sdkOnStart();
	}

	@Override
	public void mOnRestart() {
		super.mOnRestart();

		sdkOnRestart();
	}

	@Override
	public void mOnResume() {
		super.mOnResume();

		sdkOnResume();
	}

	@Override
	public void mOnPause() {
		super.mOnPause();

		sdkOnPause();
	}

	@Override
	public void mOnStop() {
		super.mOnStop();

		sdkOnStop();
	}

	@Override
	public void mOnNewIntent(Intent intent) {
		super.mOnNewIntent(intent);

		sdkOnNewIntent();
	}

	@Override
	public void mOnActivityResult(int requestCode, int resultCode, Intent data) {
		super.mOnActivityResult(requestCode, resultCode, data);

		sdkOnActivityResult();
	}

	/**
	 * ucSDKInit function
	 * @param pullUpInfo
	 */
	private void ucSdkInit(String pullUpInfo) {
		// cpId and serverId are only logged; gameId becomes the UC game id, and a gameLand of 1
		// selects landscape while any other value selects portrait.
		String cpId = this.getPlatformConfig().getmAppId();
		String gameId = this.getPlatformConfig().getGameId();
		String serverId = this.getPlatformConfig().getExtra1();
		boolean isLand = getPlatformConfig().getGameLand() == 1 ? true : false;
		sendLog("cpId="+cpId+"|gameId="+gameId+"|serverId="+serverId+" |isLand="+isLand);
		// A non-numeric gameId makes parseInt throw. The catch below then skips both initSdk and
		// the receiver registration and reports the init failure itself.
		try {
			// 创建游戏信息参数对象
			GameParamInfo gpi = new GameParamInfo();
			// 设置游戏id
			gpi.setGameId(Integer.parseInt(gameId));
			// 设置是否显示充值历史记录
			gpi.setEnablePayHistory(true);
			// 设置是否改变用户
			gpi.setEnableUserChange(false);
			// 设置游戏的横竖屏特性
			gpi.setOrientation(isLand ? UCOrientation.LANDSCAPE : UCOrientation.PORTRAIT);
			// 构造SDK参数
			SDKParams sdkParams = new SDKParams();
			// 是否开启sdk调试模式
			sdkParams.put("debugMode", false);
			// 设置游戏信息参数
			sdkParams.put("gameParams", gpi);
			// 设置外链的点击事件信息
			sdkParams.put("pullup_info", pullUpInfo);

			// 初始化sdk
			UCGameSdk.defaultSdk().initSdk((Activity)mContext, sdkParams);

			// 注册sdk回调监听器
			UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);

		} catch (Exception e) {
			e.printStackTrace();
			// The exception message goes to onInitFail as it is, and that message can be null.
			getPlatformCallBack().onInitFail(e.getMessage());
		}
	}

	/**
	 * UC登陆
	 */
	private void ucSdkLogin() {
		((Activity)mContext).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				// Runs on the UI thread. An exception is reported as a login or switch failure.
				try {
					// 调用登陆接口
					UCGameSdk.defaultSdk().login(((Activity)mContext), null);
				} catch (AliLackActivityException e) {
					e.printStackTrace();
					// The failure is routed by the value isUserSwitch holds when run executes, not
					// when the login was requested.
					handleLoginAndSwitchCallbackFail(isUserSwitch, e.getMessage());
				} catch (AliNotInitException e) {
					e.printStackTrace();
					handleLoginAndSwitchCallbackFail(isUserSwitch, e.getMessage());
				}
			}
		});
	}

	/**
	 * UC 支付
	 * @param sdkPayParam
	 */
	private void ucSdkPay(HashMap<String, String> sdkPayParam) {
		sendLog("UC支付：CP传递过来的参数"+sdkPayParam.toString());
		// The channel data is a JSON object string. Its five fields cpOrderId, amount, accountId,
		// signType and sign are copied as strings into the UC pay params, and the other keys of
		// the map are not sent to UC. A field held as a JSON number is turned into its string
		// form.
		String payData=sdkPayParam.get(MsdkConstant.PAY_ORDER_CCH_DATA);
		// Missing or empty channel data fails the pay at once, before any parsing.
		if(TextUtils.isEmpty(payData)){
			getPlatformCallBack().onPayFail("渠道支付参数获取为空.");
			return;
		}
		JSONObject jsonObject = null;
		String cpOrderId = "", amount = "", accountId = "", signType = "", sign= "";
		// getString throws when a field is absent, so all five fields must be present or the pay
		// fails with a parse message.
		try {
			jsonObject = new JSONObject(payData);
			cpOrderId = jsonObject.getString("cpOrderId");
			amount = jsonObject.getString("amount");
			accountId = jsonObject.getString("accountId");
			signType = jsonObject.getString("signType");
			sign = jsonObject.getString("sign");
		} catch (JSONException e) {
			e.printStackTrace();
			getPlatformCallBack().onPayFail("渠道支付参数解析失败");
			return;
		}
		SDKParams sdkParams = new SDKParams();
		sdkParams.put("amount", amount);
		sdkParams.put("cpOrderId", cpOrderId);
		sdkParams.put("accountId", accountId);
		sdkParams.put("signType", signType);
		sdkParams.put("sign", sign);
		
		sendLog("UC提交支付的参数:"+sdkParams.toString());
		try {
			// Each of the three caught exception types maps to its own pay-fail message.
			UCGameSdk.defaultSdk().pay((Activity)mContext, sdkParams);
		} catch (IllegalArgumentException e) {
			getPlatformCallBack().onPayFail("UC调用pay方法时，传入参数错误异常处理");
		} catch (AliNotInitException e) {
			e.printStackTrace();
			getPlatformCallBack().onPayFail("UC调用pay方法时，未初始化或正在初始化时，异常处理");
		} catch (AliLackActivityException e) {
			e.printStackTrace();
			getPlatformCallBack().onPayFail("UC调用pay方法时，activity为空，异常处理");
		} 
	}

	/**
	 * UC实现退出游戏的方法
	 */
	private void ucSdkExit() {
		// Any exception from exit is printed and reported as an exit failure, so the game goes on.
		runOnUiThread(mContext, new Runnable(){
			@Override
			public void run() {
				try {
					UCGameSdk.defaultSdk().exit((Activity)mContext, null);
				} catch (Exception e) {
					e.printStackTrace();
					getPlatformCallBack().onExitGameFail();
				}
			}
		});
	}

	/**
	 * 注销
	 */
	private void ucSdkLogout() {
		try {
			// Called again from the logout-failure event; any exception from logout is discarded.
			UCGameSdk.defaultSdk().logout((Activity)mContext, null);
		} catch (Exception e) {
		}
	}

	/**
	 * 提交角色数据
	 * 
	 * @param roleInfo
	 */
	private void ucSdkSubmitExtendData(HashMap<String, String> roleInfo) {
		// A null or non-numeric roleLevel or timeCreate makes parseLong throw. The catch turns
		// that into a log line, and the role is not submitted.
		try {
			sendLog("UC提交角色："+roleInfo.toString());
			String roleId=roleInfo.get(MsdkConstant.SUBMIT_ROLE_ID);
			String roleLevel=roleInfo.get(MsdkConstant.SUBMIT_ROLE_LEVEL);
			String roleName=roleInfo.get(MsdkConstant.SUBMIT_ROLE_NAME);
			String serviceAreaID=roleInfo.get(MsdkConstant.SUBMIT_SERVER_ID);
			String serviceAreaName=roleInfo.get(MsdkConstant.SUBMIT_SERVER_NAME);
			String roleCTime=roleInfo.get(MsdkConstant.SUBMIT_TIME_CREATE);
			if(TextUtils.isEmpty(roleCTime)){
				// An empty or missing creation time is sent as -1.
				roleCTime="-1";
			}
			SDKParams sdkData = new SDKParams();
			sdkData.put("roleId", roleId);
			sdkData.put("roleName", roleName);
			sdkData.put("roleLevel", Long.parseLong(roleLevel)); 			//以Long型提交
			sdkData.put("roleCTime", Long.parseLong(roleCTime));			//以Long型提交
			sdkData.put("zoneId", serviceAreaID);
			sdkData.put("zoneName", serviceAreaName);
			
			UCGameSdk.defaultSdk().submitRoleData((Activity)mContext, sdkData);
		} catch (Exception e) {
			e.printStackTrace();
			sendLog("UC提交角色失败");
		}
	}

	/**
	 * @param intent
	 * @return
	 */
	private String getPullupInfo(Intent intent) {
		if (intent == null) {
			return null;
		}
		// The data URI of the launch intent as a string; it is null when the launch carried no
		// data.
		String pullupInfo = intent.getDataString();
		return pullupInfo;
	}

	/**
	 * 监听SDK的各种回调事件
	 */
	public SDKEventReceiver receiver = new SDKEventReceiver() {
		/** 初始化成功回调 */
		@Subscribe(event = 1)
		private void onInitSucc() {
			sendLog("初始化成功");
			// Init success is reported to the game with no data.
			getPlatformCallBack().onInitSuccess();
		}

		/** 初始化失败回调 */
		@Subscribe(event = 2)
		private void onInitFailed(String desc) {
			getPlatformCallBack().onInitFail(desc);
		}
		
		/** 登录成功回调 */
		@Subscribe(event = 4)
		private void onLoginSucc(String sid) {
			//调用SDK回调
			postEventPlatformLoginSuccess();
			//标记登录成功，随后的登录失败回调将被忽略
			isUCLoginSuccess = true;
			// The UC sid goes to the SDK's own login request as a one-entry JSON map. The game
			// receives a bundle holding only the token, and only when both that request and
			// mLoginSuccess succeed.
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("sid", sid);
			MReqPublic.mLogin(mContext, MCommonUtil.mapToJson(param), new HttpCallBack() {
				@Override
				public void onSuccess(String result, String callbackJson) {
					mLoginSuccess(result, new LoginCallback() {
						@Override
						public void onSuccess(Bundle data) {
							sendLog("UC登录成功：" + data.toString());
							Bundle bundle = new Bundle();
							bundle.putString(MsdkConstant.TOKEN,data.getString(MsdkConstant.TOKEN));
							handleLoginAndSwitchCallbackBundle(isUserSwitch, bundle);
						}
						@Override
						public void onFail(String msg) {
							handleLoginAndSwitchCallbackFail(isUserSwitch, msg);
						}
						@Override
						public void onSwitch() {

						}
					});
				}
				@Override
				public void onFail(String result) {
					handleLoginAndSwitchCallbackFail(isUserSwitch, result);
				}
			}, false);
		}

		/** 登录失败回调 */
		@Subscribe(event = 5)
		private void onLoginFailed(String desc) {
			// The app id comes from sjoys_app.ini. When the file cannot be read, or has no app_id,
			// the comparison below fails and the normal path runs.
			Properties pro = CommonUtil.readPropertites(mContext, "sjoys_app.ini");
			String appid="";
			if (pro!=null) {
				appid = pro.getProperty("app_id");
			}

			// For app id 100196 a failure restarts the login instead of reporting it. For any
			// other app, the first failure after a success only clears the flag, and any other
			// failure is reported as a cancel, not as a fail.
			if ("100196".equals(appid)) {	
				sendLog("ylcq");//该应用登录失败时重新调起登录
				ucSdkLogin();
			}else{
				if (isUCLoginSuccess) {
					isUCLoginSuccess = false;
				}else{
					handleLoginAndSwitchCallbackCancel(isUserSwitch);
				}
			}
		}
		
		/** 创建订单成功回调 */
		@Subscribe(event = 7)
		private void onCreateOrderSucc(OrderInfo orderInfo) {
			// for creating order success
			String ordereId = orderInfo.getOrderId();
			// The order-created event only writes a log line; it calls no game callback.
			float orderAmount = orderInfo.getOrderAmount();
			int payWay = orderInfo.getPayWay();
			String payWayName = orderInfo.getPayWayName();
			sendLog("UC支付成功："+ordereId+","+orderAmount+","+payWay+","+payWayName);

		}

		/** 用户退出充值界面，不回调给游戏 */
		@Subscribe(event = 8)
		private void onPayUserExit(OrderInfo orderInfo) {
			sendLog(" 用户退出充值界面。");
		}		
		
		/** 注销成功 */
		@Subscribe(event = 13)
		private void onLogoutSucc() {
			getPlatformCallBack().onLogoutSuccess();
		}

		/** 注销失败 */
		@Subscribe(event = 14)
		private void onLogoutFailed() {
			// A failed logout is answered by calling logout again.
			ucSdkLogout();
		}

		/** 退出接口回调 */
		@Subscribe(event = 15)
		private void onExit(String desc) {
			((Activity)mContext).finish();
			// exit the game
			getPlatformCallBack().onExitGameSuccess();
		}
		
		/** 取消退出回调 */
		@Subscribe(event = 16)
		private void onExitCanceled(String desc) {
			// 继续游戏
			getPlatformCallBack().onExitGameFail();
		}
	};


    /**
     * Time of the last click seen by isQuickClick, in epoch milliseconds; starting at 0 makes the
     * first call count as slow.
     */
    protected long clickTime = 0l;
	/**
	 * 过滤500毫秒内的快速点击.
	 * @return
	 */
	private synchronized boolean isQuickClick() {
		// Every call updates clickTime, so a steady run of clicks under 500 ms apart keeps
		// returning true. Example: clicks at t, t+300 and t+900 give false, true and false,
		// because the last gap is 600.
		long time = System.currentTimeMillis();
		if ((time - clickTime) < 500) {
			clickTime = time;
			return true;
		}
		clickTime = time;
		return false;
	}


	/** 进入游戏时屏蔽重复的activity的onCreate */
	private void sdkOnCreate() {
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT on the launch intent marks this start as a duplicate. The
		// activity is finished, and mRepeatCreate makes each later lifecycle hook log the repeat.
		if ((((Activity)mContext).getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			mRepeatCreate = true;
			((Activity)mContext).finish();
		}
	}

	/**
	 * This and the lifecycle helpers below only log when mRepeatCreate is set; none of them calls
	 * UC.
	 */
	private void sdkOnStart() {
		if (mRepeatCreate) {
			sendLog("onStart is repeat activity!");
		}
	}

	private void sdkOnRestart() {
		if (mRepeatCreate) {
			sendLog("onRestart is repeat activity!");
		}
	}

	private void sdkOnStop() {
		if (mRepeatCreate) {
			sendLog("onStop is repeat activity!");
		}
	}

	private void sdkOnNewIntent() {
		if (mRepeatCreate) {
			sendLog("onNewIntent is repeat activity!");
		}
	}

	private void sdkOnActivityResult() {
		if (mRepeatCreate) {
			sendLog("onActivityResult is repeat activity!");
		}
	}

	private void sdkOnResume() {
		if (mRepeatCreate) {
			sendLog("onResume---->onResume is repeat activity!");
		}
	}

	private void sdkOnPause() {
		if (mRepeatCreate) {
			sendLog("onPause is repeat activity!");
		}
	}

	private void sdkOnDestroy() {
		if (mRepeatCreate) {
			sendLog("onDestroy is repeat activity!");
		}
	}
}
