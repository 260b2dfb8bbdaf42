package com.dalterio.sdk.core.web;

import android.os.Handler;
import android.os.Message;

/**
 * Any message, whatever its what value, dismisses the dialog after normal dispatch.
 */
class SdkWebDialog$1 extends Handler {
    final SdkWebDialog dialog;

    SdkWebDialog$1(SdkWebDialog dialog) {
        super();
        this.dialog = dialog;
    }

    @Override
    public void dispatchMessage(final Message msg) {
        super.dispatchMessage(msg);
        dialog.dismiss();
    }
}
