/*
 * Static helpers for msdk server calls. Each builds the common parameter map from sjoys_app.ini
 * and the current SJoyMSDK config, adds its own fields, and posts to the host plus an API path.
 * post sends through HttpRequest, then lets ApiClient.checkResponse split the reply into data or
 * error before calling the msdk HttpCallBack. mLogin saves the server's token in a static field
 * that mPayOrder sends later, so an order placed before any successful login carries an empty
 * token.
 */
package com.dalterio.msdk.http;

import android.content.Context;

import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.interfaces.HttpCallBack;
import com.dalterio.msdk.model.MacBean;
import com.dalterio.msdk.model.constant.MsdkConstant;
import com.dalterio.sdk.core.http.ApiClient;
import com.dalterio.sdk.core.model.bean.HttpBean;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.utils.HttpRequest;

import java.util.HashMap;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests to the msdk server, on the host that sjoys_app.ini names (MsdkConstant.SDK_HOST when
 * it names none). Every request carries the game's ids. A reply with code 0 goes to
 * onSuccess(data, reply), anything else to onFail(msg).
 */
public class MReqPublic {

	public static final String API_LOGIN = "/msdk/login";
	public static final String API_PAY_ORDER = "/msdk/pay/order";
	public static final String API_STATISTICS = "/msdk/statistics";
	public static final String WEB_CUSTOMER_SERVICE = "/msdk/service";

	/* 渠道登录后服务器下发的token，下单时带上 */
	private static String accessToken = "";

	/** 渠道登录: the channel's session (JSON) checked by the msdk server. */
	public static void mLogin(Context context, String paramsJson, final HttpCallBack callBack, boolean isLoading) {
		HashMap<String, String> params = commonParams(context);
		// The channel data is nested as a single JSON string under "params", next to the common
		// ids.
		params.put("params", paramsJson);
		post(context, API_LOGIN, params, new HttpCallBack() {
			@Override
			public void onSuccess(String result, String callbackJson) {
				try {
					// A reply with no token, or data that is not JSON, leaves accessToken empty.
					// The caller still gets onSuccess and must judge the data itself.
					accessToken = new JSONObject(result).optString(MsdkConstant.LOGIN_TOKEN);
				} catch (JSONException e) {
					accessToken = "";
				}
				callBack.onSuccess(result, callbackJson);
			}

			@Override
			public void onFail(String errMsg) {
				// A failed login leaves the previous token in place.
				callBack.onFail(errMsg);
			}
		}, isLoading);
	}

	/** msdk下单: the game's pay map (JSON); the reply holds order_no_m, order_ext_m, order_cch_data. */
	public static void mPayOrder(Context context, String paramsJson, HttpCallBack callBack, boolean isLoading) {
		HashMap<String, String> params = commonParams(context);
		params.put("params", paramsJson);
		// Sent under MsdkConstant.TOKEN, the same key under which login results give the token to
		// the game.
		params.put(MsdkConstant.TOKEN, accessToken);
		post(context, API_PAY_ORDER, params, callBack, isLoading);
	}

	static Properties appConfig(Context context) {
		// The ini is read again on every call. A missing file gives empty Properties, so every
		// lookup falls back to its default.
		Properties appConfig = CommonUtil.readPropertites(context, "sjoys_app.ini");
		return appConfig == null ? new Properties() : appConfig;
	}

	static String getUrl(Context context, String api) {
		// A host key replaces SDK_HOST, and the api path is appended directly after it.
		return "http://" + appConfig(context).getProperty("host", MsdkConstant.SDK_HOST) + api;
	}

	static HashMap<String, String> commonParams(Context context) {
		Properties appConfig = appConfig(context);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("app_id", appConfig.getProperty("app_id", ""));
		params.put("cch_id", appConfig.getProperty("cch_id", ""));
		params.put("md_id", appConfig.getProperty("md_id", ""));
		params.put("sdk_version", MsdkConstant.SDK_VERSION_NAME);
		params.put("os", MsdkConstant.SDK_OS);
		// Before SJoyMSDK.init the config is null, so the platform type is sent only once init has
		// stored it.
		MacBean config = SJoyMSDK.getInstance().getAppConfig(context);
		if (config != null) {
			params.put(MsdkConstant.SDKTYPE, String.valueOf(config.getSdk()));
		}
		return params;
	}

	static void post(final Context context, String api, HashMap<String, String> params, final HttpCallBack callBack, boolean isLoading) {
		HttpBean bean = new HttpBean();
		bean.setReqUrl(getUrl(context, api));
		bean.setParams(params);
		bean.setLoading(isLoading);
		// Two stages: transport failures call the outer onFail, and replies rejected by ApiClient
		// call the inner one. Both pass only the message on and drop the code.
		new HttpRequest(context).post2(bean, new com.dalterio.sdk.core.interfaces.HttpCallBack() {
			@Override
			public void onSuccess(final String reply) {
				new ApiClient(context).checkResponse(reply, new com.dalterio.sdk.core.interfaces.HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						// data is the checked payload; reply is the full raw text, passed on as
						// callbackJson.
						callBack.onSuccess(data, reply);
					}

					@Override
					public void onFail(int code, String msg) {
						callBack.onFail(msg);
					}
				});
			}

			@Override
			public void onFail(int code, String msg) {
				callBack.onFail(msg);
			}
		});
	}
}
