package com.dalterio.sdk.core.web;

import android.webkit.WebView;

import com.dalterio.sdk.core.utils.LogUtil;

/**
 * Posted when a page starts. If it runs, the page is reported as error -8, which WebClient treats
 * as a timeout and may retry.
 */
class SdkWebDialog$WebClient$1 implements Runnable {
    final SdkWebDialog$WebClient client;
    final WebView view;
    final String url;

    SdkWebDialog$WebClient$1(SdkWebDialog$WebClient client, WebView view, String url) {
        this.client = client;
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        LogUtil.debug("myWeb timeout..");
        client.onReceivedError(view, -8, "网络超时，请稍后再试.", url);
    }
}
