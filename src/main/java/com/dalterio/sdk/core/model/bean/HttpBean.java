/*
 * Describes one request before it is sent: its address, its parameters, and whether a loading
 * dialog with this text should show. The bean keeps the params map by reference, so changes made
 * to the map after setParams are seen through the bean.
 */
package com.dalterio.sdk.core.model.bean;

import java.util.HashMap;

public class HttpBean {
    private String reqUrl;// 请求地址
    private HashMap<String, String> params;// 请求参数
    private boolean loading;// 是否显示加载框
    private String loadingText;// 加载框文字

    public String getReqUrl() {
        return reqUrl;
    }

    public void setReqUrl(String reqUrl) {
        this.reqUrl = reqUrl;
    }

    public HashMap<String, String> getParams() {
        return params;
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public String getLoadingText() {
        return loadingText;
    }

    public void setLoadingText(String loadingText) {
        this.loadingText = loadingText;
    }
}
