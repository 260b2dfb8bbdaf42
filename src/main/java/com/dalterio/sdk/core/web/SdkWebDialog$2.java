package com.dalterio.sdk.core.web;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/**
 * Shows the no-network toast, then dismisses the dialog 1000 ms later through closeHandler.
 */
class SdkWebDialog$2 extends Handler {
    final SdkWebDialog dialog;

    SdkWebDialog$2(SdkWebDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        super.dispatchMessage(msg);
        Toast.makeText(dialog.context, "当前无网络连接，即将关闭..", 0).show();
        dialog.closeHandler.sendEmptyMessageDelayed(0, 1000);
    }
}
