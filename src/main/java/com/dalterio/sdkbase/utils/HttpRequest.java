/*
 * Thin logging wrapper over OpenHttpUtils for POST and GET requests whose responses are passed on
 * as raw strings rather than parsed as JSON. Each method takes the URL and parameter map from an
 * HttpBean, logs the request and relays the outcome to the caller's HttpCallBack, adding a fixed
 * prefix to failure messages. Logging goes to Logcat under a single tag and stays off until
 * setLogEnabled(true) is called.
 */
package com.dalterio.sdkbase.utils;

import android.content.Context;
import android.util.Log;

import com.dalterio.open.main.OpenHttpUtils;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.bean.HttpBean;

import java.util.HashMap;

public class HttpRequest {

    private boolean logEnabled;
    private Context context;

    public final String emptyParamsMsg="请求参数不能为空";//请求参数为空


    public HttpRequest(Context context){
        this.logEnabled=false;
        this.context = context;
    }


    /**
     * POST提交 返回结果非json格式的提交
     */
    public void post2(final HttpBean bean,final HttpCallBack back) {
        // A null bean fails at once with code 0 and emptyParamsMsg, and no network call is made.
        // The callback is called directly, so it must be non-null.
        if(bean==null){
            back.onFail(0,emptyParamsMsg);
            return;
        }
        // 请求路径
        final String reqUrl = bean.getReqUrl();
        HashMap<String, String> params = bean.getParams();//参数

        log(">>>>>>>>>>[POST]{Request}: > "+reqUrl + "\n" +params.toString());

        // On success the response body goes to the caller unchanged. On failure the library's
        // error code is kept, but the message becomes "网络请求失败:" followed by the library's text.
        OpenHttpUtils.getInstance().post(reqUrl, params, new OpenHttpUtils.OpenCallBack() {
            public void onSuccess(String result) {
                log("<<<<<<<<<<[POST]{Success}: > "+reqUrl + "\n" +result);
                back.onSuccess(result);
            }

            public void onFail(int errorCode, String error) {
                log("<<<<<<<<<<[POST]{Fail}: > "+reqUrl + "\n" +error);
                back.onFail(errorCode,"网络请求失败:" + error);
            }
        });
    }


    /**返回结果非json格式的请求
     */
    public void get2(final HttpBean bean,final HttpCallBack back) {
        // Null-bean handling is the same as in post2; only the HTTP method differs.
        if(bean==null){
            back.onFail(0, emptyParamsMsg);
            return;
        }
        // 请求路径
        final String reqUrl = bean.getReqUrl();
        HashMap<String, String> params = bean.getParams();//参数

        log(">>>>>>>>>>[GET]{Request}: > "+reqUrl + "\n" +params.toString());

        OpenHttpUtils.getInstance().get(reqUrl, params, new OpenHttpUtils.OpenCallBack() {
            public void onSuccess(String response) {
                log("<<<<<<<<<<[GET]{Success}: > "+reqUrl + "\n" +response);
                back.onSuccess(response);
            }

            public void onFail(int errorCode, String error) {
                log("<<<<<<<<<<[GET]{Fail}: > "+reqUrl + "\n" +error);
                back.onFail(errorCode,"网络请求失败:" + error);
            }
        });
    }


    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    private void log(String content){
        // Only skips the Logcat write; callers still build the message string, including
        // params.toString(), when logging is off.
        if(logEnabled)Log.i("sjoys_http",content);
    }




}
