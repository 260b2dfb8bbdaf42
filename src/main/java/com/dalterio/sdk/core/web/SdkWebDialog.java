/*
 * Hosts a full-screen WebView in a dialog that loads a URL, shows a loading dialog with progress
 * while a page loads, and closes itself when the URL is empty, the network is down, or a page
 * keeps timing out. onCreate builds the view, installs the download, page and chrome clients and
 * the webUtils JavaScript object, then posts to loadUrlHandler. WebClient.onPageStarted records
 * the page in url, arms timeoutRunnable and shows the loading dialog. onPageFinished cancels the
 * timeout and reveals the view. onReceivedError either reloads via loadUrlHandler or goes through
 * networkErrorHandler to closeHandler. A per-URL load count and start time kept through
 * WebviewUtils decide how many timeout retries remain.
 */
package com.dalterio.sdk.core.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dalterio.sdk.core.interfaces.SdkWebCallback;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.web.common.SdkWebChromeClient;
import com.dalterio.sdk.core.web.common.SdkWebJsInterface;
import com.dalterio.sdk.core.web.common.SdkWebveiwClient;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.view.loading.LoadingDialog;
import com.dalterio.sdkbase.view.webview.WebViewBase;
import com.dalterio.sdkbase.view.webview.WebviewHandler;
import com.dalterio.sdkbase.view.webview.WebviewUtils;

public class SdkWebDialog extends Dialog {

    /**
     * Set by setUrl, then overwritten by onPageStarted on every page start, so each reload through
     * loadUrlHandler targets the last page that started. An empty value at load time closes the
     * dialog.
     */
    String url;
    WebViewBase webView;
    Context context;
    // 加载页面对话框
    private LoadingDialog loadingDialog;
    private SdkWebChromeClient chromeClient;
    /**
     * Pending timeout posted on WebviewHandler, or null when none is pending. cancelTimeout
     * removes it and clears the field, so at most one is pending at a time.
     */
    Runnable timeoutRunnable;
    /**
     * Limit on timeout retries per URL, compared with the count stored through WebviewUtils.
     */
    private final int maxRetry = 3;

    /**
     * 关闭页面. Any message, whatever its what value, dismisses the dialog after normal dispatch.
     */
    Handler closeHandler = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            super.dispatchMessage(msg);
            dismiss();
        }
    };

    boolean transparent = false;
    /**
     * Serves both as the delay before timeoutRunnable fires and as the window that isLoadOneTime
     * checks a finished load against.
     */
    long timeoutMillis = 5000;// 超时时间

    /**
     * 网络错误的时候，显示toast提示信息，一秒钟后关闭页面
     */
    Handler networkErrorHandler = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            super.dispatchMessage(msg);
            Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
            // The 1000 ms delay gives the toast time to appear before closeHandler dismisses the
            // dialog.
            closeHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Only loading acts. It sets the loading text to the resource string followed by the progress,
     * such as the tip plus "42%", and this has an effect only while the loading dialog is showing.
     */
    SdkWebCallback callback = new SdkWebCallback() {
        @Override
        public void loading(int progress) {
            String tip = CommonUtil.getStringByName("sjoy_loading", context);
            setLoadingMessage(tip + progress + "%");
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
    };

    /**
     * 加载URL. Loads url when it is set and the network is up. Otherwise it shows a toast and
     * closes the dialog after 1000 ms.
     */
    Handler loadUrlHandler = new Handler() {
        @Override
        public void dispatchMessage(final Message msg) {
            super.dispatchMessage(msg);
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(context, "网页已消失，即将关闭..", Toast.LENGTH_SHORT).show();
                closeHandler.sendEmptyMessageDelayed(0, 1000);
            } else if (CommonUtil.isNetConnected(context)) {
                webView.loadUrl(url);
                if (transparent) {
                    webView.setBackgroundColor(Color.TRANSPARENT);
                }
            } else {
                Toast.makeText(context, "当前无网络连接，即将关闭..", Toast.LENGTH_SHORT).show();
                closeHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    /**
     * The context must be an Activity, because JsObj casts it when onCreate creates the JavaScript
     * object.
     */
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

    private boolean dismissOnBack = false;

    public void setDismissOnBack(boolean dismissOnBack) {
        this.dismissOnBack = dismissOnBack;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is looked up by resource name and applied to the dialog's context before any
        // view is built.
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

        webView.setDownloadListener(new DownloadHandler());
        webView.setWebViewClient(new WebClient(context));
        webView.setWebChromeClient(chromeClient);

        // 获取UA ，追加标识
        String userAgentString = webView.getSettings().getUserAgentString();
        // String.replace changes every occurrence of "Android" in the default user agent,
        // appending the marker after each one.
        String augmentedUA = userAgentString.replace("Android", "Android RastarWebView");
        webView.getSettings().setUserAgentString(augmentedUA);

        // 开放addJavascriptInterface 接口
        webView.addJavascriptInterface(new JsObj(context), "webUtils");

        // The load is posted rather than made directly, so it runs after onCreate returns, by
        // which time the WebView has already been made invisible.
        loadUrlHandler.sendEmptyMessageDelayed(0, 100);

        //设置webView布局 不可见， 在完成时候设置 可见
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * Creates the loading dialog once with the first non-null context and reuses it afterwards. A
     * null context shows nothing.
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

    void setLoadingMessage(String msg) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.setLoadingMessage(msg);
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through WebView history first. It closes the dialog only when there is no
        // history and dismissOnBack is set.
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
        // Every key is reported as handled, so no key reaches the default Dialog handling. When
        // dismissOnBack is false, back never closes the dialog.
        return true;
    }

    final void cancelTimeout() {
        if (timeoutRunnable != null) {
            WebviewHandler.removeCallbacks(timeoutRunnable);
            timeoutRunnable = null;
        }
    }

    /**
     * Hides only the loading dialog and clears the WebView preferences. The dialog itself stays
     * open.
     */
    public void destroy() {
        LogUtil.log("myWeb被销毁，先关闭加载进度框");
        dismissLoading();
        WebviewUtils.clearWebviewPrefs(context);
    }

    /**
     * The hosting Activity must forward its results here. Results that arrive before onCreate has
     * created chromeClient are ignored.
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

    class DownloadHandler implements DownloadListener {
        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            // Downloads are not fetched by the WebView. The URL is handed to CommonUtil.toUri
            // instead.
            CommonUtil.toUri(context, url);
        }
    }

    public class JsObj extends SdkWebJsInterface {
        public JsObj(Context context) {
            super((Activity) context, webView);
        }

        @JavascriptInterface
        public void enRefresh() {
            LogUtil.log("wap 调用enRefresh");
            // Reloads url after 200 ms. onPageStarted keeps that field set to the last page that
            // started.
            loadUrlHandler.sendEmptyMessageDelayed(0, 200);
        }

        @Override
        @JavascriptInterface
        public void enClose() {
            super.enClose();
            LogUtil.log("wap 调用enClose");
            // closeHandler dismisses on any message, so the dialog closes right after the base
            // enClose runs.
            closeHandler.sendEmptyMessage(0);
        }
    }

    public class WebClient extends SdkWebveiwClient {
        public WebClient(Context mContext) {
            super(mContext);
        }

        @Override
        public void onPageStarted(final WebView view, final String url, Bitmap favicon) {
            LogUtil.debug("myWeb onPageStarted");
            super.onPageStarted(view, url, favicon);
            SdkWebDialog.this.url = url;
            // Clears any timeout left from an earlier page start before arming a new one.
            cancelTimeout();
            // If it runs, the page is reported as a timeout error, which may be retried.
            timeoutRunnable = new Runnable() {
                @Override
                public void run() {
                    LogUtil.debug("myWeb timeout..");
                    onReceivedError(view, ERROR_TIMEOUT, "网络超时，请稍后再试.", url);
                }
            };
            WebviewHandler.postDelayed(timeoutRunnable, timeoutMillis);
            // The start time is stored per URL so that onPageFinished can tell whether the load
            // ended within timeoutMillis.
            WebviewUtils.setUrlLoadTime(context, url, System.currentTimeMillis());
            showLoading(context);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            LogUtil.debug("myWeb onPageFinished");
            super.onPageFinished(view, url);
            cancelTimeout();
            // A load that finishes in time sets that URL's count to 1. A later timeout on the same
            // URL then retries at counts 1 and 2 and gives up at 3.
            if (WebviewUtils.isLoadOneTime(context, url, timeoutMillis)) {
                LogUtil.log("当前页面:超时前加载完成");
                WebviewUtils.setUrlLoadCount(context, url, 1);
            } else {
                LogUtil.log("当前页面:超时后加载完成");
            }
            // The view becomes visible only after a page finishes, so a page that never finishes
            // stays hidden until the dialog closes.
            dismissLoading();
            // The view was hidden in onCreate.
            webView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            LogUtil.debug("myWeb onReceivedError");
            cancelTimeout();
            // ERROR_TIMEOUT is also the code the timeout runnable passes.
            if (ERROR_TIMEOUT == errorCode) {
                int failCount = WebviewUtils.getUrlLoadCount(context, failingUrl);
                // Trace with a fresh count of 0: the count is stored as 1 and a reload follows
                // after 500 ms. Counts 1 and 2 reload again. At count 3 the network-error path
                // shows the toast after 200 ms and dismisses the dialog 1000 ms later.
                if (failCount < maxRetry) {
                    LogUtil.debug("超时处理，准备加载第" + (failCount + 1) + "次");
                    WebviewUtils.setUrlLoadCount(context, failingUrl, failCount + 1);
                    // The reload uses the url field, which holds the last started page and may
                    // differ from failingUrl.
                    loadUrlHandler.sendEmptyMessageDelayed(1, 500);
                } else {
                    networkErrorHandler.sendEmptyMessageDelayed(1, 200);
                }
            } else {
                // Any error other than a timeout skips the retries and always shows the no-network
                // toast before closing.
                networkErrorHandler.sendEmptyMessageDelayed(1, 200);
            }
        }

        @Override
        @TargetApi(value = 8)
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.debug("myWeb onReceivedSslError");
            // Every SSL error cancels the load, and the user is given no choice to continue.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
