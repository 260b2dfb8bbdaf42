package com.dalterio.sdk.core.web;

import com.dalterio.sdk.core.interfaces.SdkWebCallback;
import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * Only progress is used here. It becomes the loading text, for example the tip followed by "45%".
 * Start, finish and error are handled by the WebViewClient.
 */
class SdkWebDialog$3 implements SdkWebCallback {
    final SdkWebDialog dialog;

    SdkWebDialog$3(SdkWebDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void loading(int progress) {
        String tip = CommonUtil.getStringByName("sjoy_loading", dialog.context);
        String msg = tip + progress + "%";
        dialog.setLoadingMessage(msg);
    }

    @Override
    public void loadStart(String url) {
    }

    @Override
    public void loadFinish() {
    }

    @Override
    public void loadError(String msg) {
    }
}
