package com.dalterio.sdk.core.web;

import android.webkit.DownloadListener;

import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * Downloads are not handled by the WebView. The URL is passed to CommonUtil.toUri with the
 * dialog's context.
 */
class SdkWebDialog$DownloadHandler implements DownloadListener {
    final SdkWebDialog dialog;

    SdkWebDialog$DownloadHandler(SdkWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
        CommonUtil.toUri(dialog.context, url);
    }
}
