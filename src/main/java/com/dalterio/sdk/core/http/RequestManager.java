/*
 * Builds parameter maps for the SDK's account, payment, reporting and float-window calls and sends
 * them through one shared HttpRequest. Each public method fills a HashMap and hands it to
 * sendRequest, to sendEncodedRequest or, for queryOrder, to an inline copy of the latter. Those
 * helpers pass the map through HttpUrlBuilder, wrap the result in an HttpBean with the loading
 * flag and text, and dispatch it as GET or POST. Login and both register methods do not send
 * credentials as plain fields: they put vname and pwd into a JSON object that SdkHelper encrypts
 * into the single uinfo parameter. Results reach the caller only through the HttpCallBack it
 * passes in.
 */
package com.dalterio.sdk.core.http;

import android.content.Context;
import android.text.TextUtils;

import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.bean.HttpBean;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.utils.SdkHelper;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.utils.HttpRequest;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestManager {
	/**
	 * Static, so it is shared by every instance and by any code that assigns it; registerByPhone
	 * sends whatever values are current as call_id and call_pos.
	 */
	public static String callId = "100";
	public static String callPos = "100";
	
    /**
     * The send helpers compare only against GET_METHOD, so any other method string, not just
     * POST_METHOD, is sent as a POST.
     */
    public static final String POST_METHOD = "POST";
    public static final String GET_METHOD = "GET";
    private Context context;
    private SdkHelper encryptor;
    private HttpUrlBuilder paramBuilder;
    private HttpRequest httpClient;

    /**
     * All three helpers are created once here and reused by every request; the Context is kept for
     * resource lookups and stored config values.
     */
    public RequestManager(Context context) {
        this.context = context;
        encryptor = new SdkHelper(this.context);
        httpClient = new HttpRequest(this.context);
        paramBuilder = new HttpUrlBuilder();
        
    }


    /**
     * 注册访客
     *
     * @param callBack
     */
    public void registerVisitor(final HttpCallBack callBack, boolean isLoading) {
        // There are no call-specific parameters, so the request carries only what
        // paramBuilder.buildParams adds to an empty map.
        HashMap<String, String> params = new HashMap<String, String>();
        sendRequest(POST_METHOD, ReqUrls.API_REG_VISITOR, params, isLoading, "", callBack);
    }
    
    /**
     * 用户登录
     *
     * @param name      用户名
     * @param pwd       用户密码
     * @param callBack
     * @param isLoading
     */
    public void login(String name, String pwd, HttpCallBack callBack, boolean isLoading, String loadingText) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject();
            object.put("vname", name);
            object.put("pwd", pwd);
            // The whole JSON text is encrypted so that both values travel inside uinfo. If
            // building or encrypting throws, uinfo is left out and the request is still sent.
            String encryptString = encryptor.encryptWithGameKey(object.toString());
            LogUtil.log("uinfo = " + encryptString);
            params.put("uinfo", encryptString);
        } catch (Exception e) {
        	LogUtil.log("登录加密出错");
            e.printStackTrace();

        }
        
		// A null or empty loadingText falls back to the localized sjoy_tips_waiting string; the
		// other methods pass an empty text instead.
		if(TextUtils.isEmpty(loadingText)){
			loadingText = CommonUtil.getStringByName("sjoy_tips_waiting", context);
		}
        sendRequest(POST_METHOD, ReqUrls.API_LOGIN, params, isLoading, loadingText, callBack);
    }

    /**
     * 注册，通过用户名
     *
     * @param name
     * @param pwd
     * @param callBack
     * @param isLoading
     */
    public void registerByName(String name, String pwd, HttpCallBack callBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject();
            object.put("vname", name);
            object.put("pwd", pwd);
            // This uses the same encryption as login, but nothing is logged on failure; the
            // request still goes out without uinfo.
            String encryptString = encryptor.encryptWithGameKey(object.toString());
            LogUtil.log("uinfo = " + encryptString);
            params.put("uinfo", encryptString);
        } catch (Exception e) {

        }

        sendRequest(POST_METHOD, ReqUrls.API_REG_NAME, params, isLoading, "", callBack);
    }

    /**
     * 注册，通过手机
     *
     * @param name
     * @param pwd
     * @param callBack
     * @param isLoading
     */
    public void registerByPhone(String name, String pwd, String code, HttpCallBack callBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        try {
            JSONObject object = new JSONObject();
            object.put("vname", name);
            object.put("pwd", pwd);
            String encryptString = encryptor.encryptWithGameKey(object.toString());
            LogUtil.log("uinfo = " + encryptString);
            params.put("uinfo", encryptString);
        } catch (Exception e) {

        }
        // vcode and the static call_id and call_pos are added outside the try, so they are sent
        // even if encryption failed.
        params.put("vcode", code);
        params.put("call_id", callId);
        params.put("call_pos", callPos);
        sendRequest(POST_METHOD, ReqUrls.API_REG_PHONE, params, isLoading, "", callBack);
    }

    /**
     * 请求验证码
     *
     * @param mobile
     * @param callBack
     * @param isLoading
     */
    public void requestVcode(String mobile, HttpCallBack callBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("mobile", mobile);
        // The mobile number is sent as a plain GET parameter, unlike the encrypted credentials.
        sendRequest(GET_METHOD, ReqUrls.API_GET_VCODE, params, isLoading, "", callBack);
    }
    
    /**
	 * 提交支付订单
	 *
	 * @param order
	 * @param callBack
	 * @param isLoading
	 */
	public void submitPayOrder(PayInfoBean order, HttpCallBack callBack, boolean isLoading) {
		// Every field comes from the caller's PayInfoBean, which must be non-null. The token and
		// SDK version are read from stored config at call time, and os is fixed to android.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("order_money", order.getMoney());
		params.put("app_order_no", order.getOrder_no());
		params.put("app_subject", order.getOrder_name());
		params.put("app_ext", order.getOrder_ext());
		params.put("role_id", order.getRole_id());
		params.put("role_name", order.getRole_name());
		params.put("role_level", order.getRole_level());
		params.put("sid", order.getServer_id());
		params.put("sname", order.getServer_name());
		params.put("access_token", CommonDataConfig.getUserToken(context));
		params.put("sdk_ver", CommonDataConfig.getSdkVersion(context));
		params.put("os", "android");

		sendRequest(POST_METHOD, ReqUrls.API_PAY_ORDER, params, isLoading, "", callBack);
	}
	
	/**
	 * 数据采集
	 *
	 * @param action
	 */
	public void reportRunning(String action) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("run_id", CommonDataConfig.getSdkRunID(context));
		params.put("action", action);
		params.put("sdk_ver", CommonDataConfig.getSdkVersion(context));
		
		// No loading indicator is shown, and the outcome is only printed by a ReportCallback
		// tagged with the action.
		sendRequest(GET_METHOD, ReqUrls.API_COLLECT_RUNNING, params, false, "submit", new ReportCallback(action));
	}

	/**
	 * 数据采集,带回调
	 *
	 * @param action
	 */
	public void reportRunningWith(String action, HttpCallBack mCallBack) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("run_id", CommonDataConfig.getSdkRunID(context));
		params.put("action", action);
		params.put("sdk_ver", CommonDataConfig.getSdkVersion(context));

		// The parameters are the same as in reportRunning, but the caller's callback receives the
		// result instead of a printed message.
		sendRequest(GET_METHOD, ReqUrls.API_COLLECT_RUNNING, params, false, "submit", mCallBack);
	}

    /**
     * 请求注册建议的用户名
     *
     * @param callBack
     * @param isLoading
     */
    public void requestNameSuggestion(HttpCallBack callBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        sendRequest(GET_METHOD, ReqUrls.API_REG_GETNAME, params, isLoading, "", callBack);
    }

    /**
     * 请求浮点窗口信息
     *
     * @param callBack
     * @param isLoading
     */
    public void requestFloatWindow(HttpCallBack callBack, boolean isLoading) {
        HashMap<String, String> params = new HashMap<String, String>();
        // tm is the current time in whole seconds, e.g. 1234567890123 ms becomes "1234567890"; the
        // ids come from stored game config.
        params.put("tm", System.currentTimeMillis()/1000+"");
        params.put("app_id", CommonDataConfig.getGameId(context));    
        params.put("cch_id", CommonDataConfig.getGameCchId(context));
        params.put("md_id", CommonDataConfig.getGameMdId(context));
        
        // Unlike most calls here, these parameters go through buildEncodedParams.
        sendEncodedRequest(GET_METHOD, ReqUrls.API_FLOAT_WINDOW, params, isLoading, "", callBack);
    }

    
    /**
     * paramBuilder turns the raw map into the final parameter set, and the HttpBean carries it,
     * with the url and loading settings, to get2 or post2.
     */
    private void sendRequest(String method, String url, HashMap<String, String> params, boolean isLoading, String loadText, HttpCallBack callBack) {
        HttpBean bean = new HttpBean();
        bean.setReqUrl(url);

        bean.setParams(paramBuilder.buildParams(context, params));
        bean.setLoading(isLoading);
        bean.setLoadingText(loadText);
        // The flag is copied on every request, so a change to LogUtil.logEnabled applies from the
        // next call onward.
        httpClient.setLogEnabled(LogUtil.logEnabled);
        if (GET_METHOD.equals(method)) {
            httpClient.get2(bean, callBack);
        } else {
            httpClient.post2(bean, callBack);
        }
    }

    /**
     * Identical to sendRequest, except that parameters pass through buildEncodedParams.
     */
    private void sendEncodedRequest(String method, String url, HashMap<String, String> params, boolean isLoading, String loadText, HttpCallBack callBack) {
        HttpBean bean = new HttpBean();
        bean.setReqUrl(url);

        bean.setParams(paramBuilder.buildEncodedParams(context, params));
        bean.setLoading(isLoading);
        bean.setLoadingText(loadText);
        httpClient.setLogEnabled(LogUtil.logEnabled);
        if (GET_METHOD.equals(method)) {
            httpClient.get2(bean, callBack);
        } else {
            httpClient.post2(bean, callBack);
        }
    }
    
    /**
     * Does the same work as sendEncodedRequest with GET and no loading indicator, but takes the
     * url from the caller; OrderStore passes the pay-order query endpoint here.
     */
    public void queryOrder(String url, PayInfoBean order, HttpCallBack httpCallBack){
    	HashMap<String, String> params = new HashMap<String, String>();

        params.put("tm", System.currentTimeMillis()/1000+"");
        params.put("cch_id", CommonDataConfig.getGameCchId(context));
        params.put("app_id", CommonDataConfig.getGameId(context));
        // Only the order number is read from the bean, so a PayInfoBean rebuilt from the order
        // file with just order_no and money is enough.
        params.put("order_no", order.getOrder_no());	
    	
        HttpBean bean = new HttpBean();
        bean.setReqUrl(url);

        bean.setParams(paramBuilder.buildEncodedParams(context, params));
        bean.setLoading(false);
        bean.setLoadingText("");
        httpClient.setLogEnabled(LogUtil.logEnabled);
        httpClient.get2(bean, httpCallBack);
    }
    
}
