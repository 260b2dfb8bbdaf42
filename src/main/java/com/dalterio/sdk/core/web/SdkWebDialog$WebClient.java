package com.dalterio.sdk.core.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.web.common.SdkWebveiwClient;
import com.dalterio.sdkbase.view.webview.WebviewHandler;
import com.dalterio.sdkbase.view.webview.WebviewUtils;

public class SdkWebDialog$WebClient extends SdkWebveiwClient {
    final SdkWebDialog dialog;

    public SdkWebDialog$WebClient(SdkWebDialog dialog, Context mContext) {
        super(mContext);
        this.dialog = dialog;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LogUtil.debug("myWeb onPageStarted");
        super.onPageStarted(view, url, favicon);
        // Tracks the latest started URL, so a retry or enRefresh reloads the page that actually
        // started, including after redirects.
        dialog.url = url;
        // Cancelling before posting keeps at most one pending timeout per dialog.
        dialog.cancelTimeout();
        dialog.timeoutRunnable = new SdkWebDialog$WebClient$1(this, view, url);
        WebviewHandler.postDelayed(dialog.timeoutRunnable, dialog.timeoutMillis);
        // The start time is stored per URL, and onPageFinished checks it against timeoutMillis.
        WebviewUtils.setUrlLoadTime(dialog.context, url, System.currentTimeMillis());
        dialog.showLoading(dialog.context);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        LogUtil.debug("myWeb onPageFinished");
        super.onPageFinished(view, url);
        dialog.cancelTimeout();
        // A finish within timeoutMillis of the start sets this URL's count to 1.
        if (WebviewUtils.isLoadOneTime(dialog.context, url, dialog.timeoutMillis)) {
            LogUtil.log("当前页面:超时前加载完成");
            WebviewUtils.setUrlLoadCount(dialog.context, url, 1);
        } else {
            LogUtil.log("当前页面:超时后加载完成");
        }
        dialog.dismissLoading();
        // 0 is View.VISIBLE. The view was hidden in onCreate.
        dialog.webView.setVisibility(0);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        LogUtil.debug("myWeb onReceivedError");
        dialog.cancelTimeout();
        // -8 is WebViewClient.ERROR_TIMEOUT, which is also the code the timeout runnable passes.
        if (-8 == errorCode) {
            int failCount = WebviewUtils.getUrlLoadCount(dialog.context, failingUrl);
            // With stored counts 0, 1 or 2 a reload is queued and the count goes up by one. At 3,
            // the no-network close path runs.
            if (failCount < 3) {
                LogUtil.debug("超时处理，准备加载第" + (failCount + 1) + "次");
                WebviewUtils.setUrlLoadCount(dialog.context, failingUrl, failCount + 1);
                dialog.loadUrlHandler.sendEmptyMessageDelayed(1, 500);
            } else {
                dialog.networkErrorHandler.sendEmptyMessageDelayed(1, 200);
            }
        } else {
            // Any other error shows the no-network toast after 200 ms and then closes the dialog.
            dialog.networkErrorHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    @TargetApi(value = 8)
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        LogUtil.debug("myWeb onReceivedSslError");
        // Any SSL error aborts the load.
        handler.cancel();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return super.shouldOverrideUrlLoading(view, url);
    }
}
