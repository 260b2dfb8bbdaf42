package com.dalterio.sdk.core.web;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.dalterio.sdk.core.interfaces.SdkWebCallback;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.web.common.SdkWebChromeClient;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.view.loading.LoadingDialog;
import com.dalterio.sdkbase.view.webview.WebViewBase;
import com.dalterio.sdkbase.view.webview.WebviewHandler;
import com.dalterio.sdkbase.view.webview.WebviewUtils;

/**
 * Full-screen dialog that hosts a WebViewBase. The page load starts shortly after creation, and
 * the web view stays hidden until a page finishes.
 */
public class SdkWebDialog extends Dialog {

    String url;
    WebViewBase webView;
    Context context;
    // 加载页面对话框
    private LoadingDialog loadingDialog;
    private SdkWebChromeClient chromeClient;
    /**
     * Pending timeout for the page currently loading. Only one is posted at a time, and
     * cancelTimeout removes it.
     */
    Runnable timeoutRunnable;
    private final int maxRetry = 3;

    /**
     * 关闭页面
     */
    Handler closeHandler = new SdkWebDialog$1(this);

    boolean transparent = false;
    /**
     * Time in milliseconds a page may take from start to finish before it is reported as a -8
     * timeout.
     */
    long timeoutMillis = 5000;// 超时时间

    /**
     * 网络错误的时候，显示toast提示信息，一秒钟后关闭页面
     */
    Handler networkErrorHandler = new SdkWebDialog$2(this);

    SdkWebCallback callback = new SdkWebDialog$3(this);

    /**
     * 加载URL
     */
    Handler loadUrlHandler = new SdkWebDialog$4(this);

    public SdkWebDialog(Context mContext) {
        super(mContext);
        this.context = mContext;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * 是否支持透明背景
     */
    public void setTransparent(boolean transparent) {
        this.transparent = transparent;
    }

    /**
     * When false, pressing back with no web history is consumed and the dialog stays open.
     */
    private boolean dismissOnBack = false;

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int dialogThemeId = CommonUtil.getResourcesID("sjoy_dialog_theme_main", "style", context);
        this.getContext().setTheme(dialogThemeId);

        LinearLayout rootContainer = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        rootContainer.setLayoutParams(layoutParams);
        rootContainer.setBackgroundDrawable(null);

        webView = new WebViewBase(context);
        LinearLayout.LayoutParams wvLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(wvLayoutParams);
        rootContainer.addView(webView);
        setContentView(rootContainer, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        webView.setEnableHardwareAccelerated(false);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        //加载进度相应
        chromeClient = new SdkWebChromeClient(context, callback);

        webView.setDownloadListener(new SdkWebDialog$DownloadHandler(this));
        webView.setWebViewClient(new SdkWebDialog$WebClient(this, context));
        webView.setWebChromeClient(chromeClient);

        // 获取UA ，追加标识
        String userAgentString = webView.getSettings().getUserAgentString();
        // Every "Android" in the default user agent gets the marker appended, so pages can tell
        // they run inside this container.
        String augmentedUA = userAgentString.replace("Android", "Android RastarWebView");
        webView.getSettings().setUserAgentString(augmentedUA);

        // 开放addJavascriptInterface 接口
        webView.addJavascriptInterface(new SdkWebDialog$JsObj(this, context), "webUtils");

        // The load is deferred 100 ms through the handler, so the URL and network checks run after
        // onCreate returns.
        loadUrlHandler.sendEmptyMessageDelayed(0, 100);

        //设置webView布局 不可见， 在完成时候设置 可见
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * The loading dialog is created once and reused. A null context shows nothing.
     */
    void showLoading(Context ctx) {
        if (ctx != null) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(ctx);
                loadingDialog.setCanceledOnTouchOutside(false);
            }

            if (loadingDialog != null) {
                if (!loadingDialog.isShowing()) {
                    loadingDialog.show();
                }
            }
        }
    }

    final void dismissLoading() {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
    }

    /**
     * Progress text only changes while the loading dialog is showing.
     */
    void setLoadingMessage(String msg) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.setLoadingMessage(msg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back first walks the web history. The dialog closes only when there is no history and
        // dismissOnBack is set.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                if (dismissOnBack) {
                    dismiss();
                }
            }
            return true;
        }
        // Every other key is reported as handled too, so none reaches the default Dialog handling.
        return true;
    }

    /**
     * Can be called repeatedly. Only the first call after a post removes anything.
     */
    final void cancelTimeout() {
        if (timeoutRunnable != null) {
            WebviewHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    /**
     * Does not dismiss this dialog. It only hides the loading indicator and clears the
     * WebviewUtils prefs for this context.
     */
    public void destroy() {
        LogUtil.log("myWeb被销毁，先关闭加载进度框");
        dismissLoading();
        WebviewUtils.clearWebviewPrefs(context);
    }

    /**
     * Results are ignored if onCreate has not yet created the chrome client.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @TargetApi(21)
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (chromeClient != null) {
            chromeClient.onActivityResultAboveL(requestCode, resultCode, data);
        }
    }
}
