package com.dalterio.sdk.core.web;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * Loads dialog.url when it is set and the network is up. Otherwise it shows a toast and closes the
 * dialog after 1000 ms.
 */
class SdkWebDialog$4 extends Handler {
    final SdkWebDialog dialog;

    SdkWebDialog$4(SdkWebDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        super.dispatchMessage(msg);
        // A null or empty URL takes the close path.
        if (TextUtils.isEmpty(dialog.url)) {
            Toast.makeText(dialog.context, "网页已消失，即将关闭..", 0).show();
            dialog.closeHandler.sendEmptyMessageDelayed(0, 1000);
        } else if (CommonUtil.isNetConnected(dialog.context)) {
            dialog.webView.loadUrl(dialog.url);
            // The transparent background is applied after loadUrl has been issued.
            if (dialog.transparent) {
                dialog.webView.setBackgroundColor(0);
            }
        } else {
            Toast.makeText(dialog.context, "当前无网络连接，即将关闭..", 0).show();
            dialog.closeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    }
}
