package com.dalterio.sdk.core.web;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.web.common.SdkWebJsInterface;

/**
 * Exposed to page script as "webUtils". The context must be an Activity, because the constructor
 * casts it.
 */
public class SdkWebDialog$JsObj extends SdkWebJsInterface {
    final SdkWebDialog dialog;

    public SdkWebDialog$JsObj(SdkWebDialog dialog, Context context) {
        super((Activity) context, dialog.webView);
        this.dialog = dialog;
    }

    @JavascriptInterface
    public void enRefresh() {
        LogUtil.log("wap 调用enRefresh");
        // Reloads dialog.url after 200 ms. onPageStarted keeps that field set to the last page
        // that started.
        dialog.loadUrlHandler.sendEmptyMessageDelayed(0, 200);
    }

    @Override
    @JavascriptInterface
    public void enClose() {
        super.enClose();
        LogUtil.log("wap 调用enClose");
        // Closing goes through closeHandler, so dismiss runs on the handler's thread rather than
        // the JavaScript bridge thread.
        dialog.closeHandler.sendEmptyMessage(0);
    }
}
