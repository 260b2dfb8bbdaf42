/*
 * WebViewClient that reports page start, finish and error to an optional SdkWebCallback and
 * decides, link by link, whether the WebView loads it. Without a callback, the page events only
 * reach the base class.
 */
package com.dalterio.sdk.core.web.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dalterio.sdk.core.interfaces.SdkWebCallback;
import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * Reports page start, finish and error to the callback, if one is given. Links with a scheme other
 * than http(s) (weixin:, tel:, a market link) open outside the WebView.
 */
public class SdkWebveiwClient extends WebViewClient {
    protected Context context;
    private SdkWebCallback callback;

    public SdkWebveiwClient(Context context) {
        this(context, null);
    }

    public SdkWebveiwClient(Context context, SdkWebCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        if (callback != null) {
            callback.loadStart(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (callback != null) {
            callback.loadFinish();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // This overload passes only the description text on to the callback; errorCode and
        // failingUrl are not forwarded.
        super.onReceivedError(view, errorCode, description, failingUrl);
        if (callback != null) {
            callback.loadError(description);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The prefix check is case-sensitive, so a link starting with an upper-case HTTP goes
        // outside. Returning false lets the WebView load the link in place.
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        // When no app handles the link, toUri catches the error, so nothing opens, and true still
        // keeps the link out of the WebView.
        CommonUtil.toUri(context, url);
        return true;
    }
}
