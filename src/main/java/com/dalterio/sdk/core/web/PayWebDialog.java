/*
 * Shows a payment web page full screen inside a dialog and turns the page's JavaScript calls into
 * a single payment result. The page reaches the dialog through the "payUtils" bridge object, whose
 * methods post a state code to a Handler. The Handler stops loading and dismisses the dialog, then
 * reports 0 as failure, 1 as success and 2 as cancel to the SdkActionCallback, or shows a toast
 * when there is no callback. Failure and cancel also remove the order from OrderStore. A
 * LoadingDialog mirrors page loading with its progress, and a load error reports failure and
 * closes the dialog.
 */
package com.dalterio.sdk.core.web;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.widget.LinearLayout;

import com.dalterio.sdk.core.interfaces.SdkActionCallback;
import com.dalterio.sdk.core.interfaces.SdkWebCallback;
import com.dalterio.sdk.core.model.OrderStore;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.web.common.SdkWebChromeClient;
import com.dalterio.sdk.core.web.common.SdkWebJsInterface;
import com.dalterio.sdk.core.web.common.SdkWebveiwClient;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.view.common.ConfirmDialog;
import com.dalterio.sdkbase.view.loading.LoadingDialog;
import com.dalterio.sdkbase.view.webview.WebViewBase;

import java.util.List;

/**
 * 描述：支付页面
 */

public class PayWebDialog extends Dialog {
    /**
     * Holds the locally stored orders. Only the fail and cancel paths remove orderNo from it.
     */
    private final OrderStore orderStore;
    private String url;
    Context context;
    String orderNo;
    WebViewBase webView;

    public PayWebDialog(Context context,String url,SdkActionCallback callback,String orderNo) {
        super(context);
        this.context = context;
        this.url = url;
        this.payCallback = callback;
        this.orderNo = orderNo;
        orderStore = new OrderStore(context);
    }

    /**
     * Returns true when at least one activity can resolve the intent. No flags are passed to the
     * query.
     */
    public static boolean canHandleIntent(Context context,Intent intent){
        PackageManager packageManager = context.getPackageManager();
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent,0);
        return list.size() > 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getContext().setTheme(CommonUtil.getResourcesID("sjoy_dialog_theme_main","style",context));
        LinearLayout container = new LinearLayout(context);
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.setBackgroundDrawable(null);
        // webView must be assigned before JsObj is created below, because JsObj's constructor
        // reads it.
        webView = new WebViewBase(context);
        webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        container.addView(webView);
        setContentView(container,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // Both clients feed webCallback, which drives the loading dialog and the error path.
        chromeClient = new SdkWebChromeClient(context,webCallback);
        webClient = new SdkWebveiwClient(context,webCallback);
        webView.setWebChromeClient(chromeClient);
        webView.setWebViewClient(webClient);
        webView.addJavascriptInterface(new JsObj(context), "payUtils");
        webView.getSettings().setDomStorageEnabled(true);
        String ua = webView.getSettings().getUserAgentString();
        // String.replace inserts the extra token after every occurrence of "Android" in the
        // default user agent.
        ua = ua.replace("Android","Android RastarWebView");
        webView.getSettings().setUserAgentString(ua);
        // Created here so the loading callbacks can find it. The user can cancel it with the back
        // key but not by touching outside it.
        loadingDialog = new LoadingDialog(context);
        loadingDialog.setCancelable(true);
        loadingDialog.setCanceledOnTouchOutside(false);
        webView.loadUrl(url);
        webView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * This is the bridge object. Its constructor casts the context to Activity, so the dialog must
     * be created with an Activity context.
     */
    public  class JsObj extends SdkWebJsInterface{

        public JsObj(Context context){
            super((Activity) context,PayWebDialog.this.webView);
        }
        @Override
        @JavascriptInterface
        public void payClose() {
            super.payClose();
            // The superclass method runs first, then code 2 goes to the Handler as a cancel.
            sendPayState(2);
        }

        @Override
        @JavascriptInterface
        public void paySuccess() {
            super.paySuccess();
            sendPayState(1);
        }

        @Override
        @JavascriptInterface
        public void payFail() {
            super.payFail();
            sendPayState(0);
        }

        /**
         * Passes the page's state through unchanged. Code 3 only logs, and any value outside 0 to
         * 3 just stops loading and dismisses the dialog.
         */
        @Override
        public void payDismiss(int state) {
            super.payDismiss(state);
            sendPayState(state);
        }
    }

    /**
     * Posting to the Handler moves result handling off the thread that JavaScript bridge calls
     * arrive on. It runs instead on the thread that created the dialog, where dismissing the
     * dialog is allowed.
     */
    public void sendPayState(int state){
        handler.sendEmptyMessage(state);
    }

    private SdkWebCallback webCallback = new SdkWebCallback() {
        @Override
        public void loadStart(String url) {
            showLoading();
        }

        @Override
        public void loading(int progress) {
            updateLoadingMessage(" "+progress+" %");
        }

        @Override
        public void loadFinish() {
            // The dialog is shown once the page has loaded, and an exception from showing it is
            // only printed.
            try {
                show();
                hideLoading();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void loadError(String msg) {
            // The failure reaches the callback before the dismissal. The finally block makes sure
            // the toast appears even if dismiss throws.
            if(payCallback != null){
                payCallback.onFailed(msg);
            }
            try {
                dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                showToast(msg);
            }
        }
    };
    private SdkWebChromeClient chromeClient = null;
    private SdkWebveiwClient webClient = null;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    public SdkActionCallback payCallback;
    /**
     * Created with no Looper, so it runs on the thread that constructs the dialog.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                // Loading stops and the dialog closes before any callback runs, so callers find
                // the dialog gone when they are notified.
                if(webView!=null){
                    webView.stopLoading();
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            if(isShowing()){
                dismiss();
            }
            switch (msg.what) {
                case 0:
                    onPayFail(CommonUtil.getStringByName("sjoy_pay_state_fail",context));
                    // The order is removed after the callback runs. The success path keeps it.
                    orderStore.removeOrder(context, orderNo);
                    break;
                case 1:
                    onPaySuccess();
                    break;
                case 2:
                    onPayCancel(CommonUtil.getStringByName("sjoy_pay_state_cancel",context));
                    orderStore.removeOrder(context,orderNo);
                    break;
                case 3:
                    logPayEvent("支付跳转");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Only the first back press is handled, and key repeats fall through to the default
        // handling. Returning true consumes the key, so the dialog stays open until the user
        // confirms.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            result = true;
            String toExit = CommonUtil.getStringByName("sjoy_tips_exit_pay",context);
            final ConfirmDialog dialog = new ConfirmDialog(context,toExit);
            dialog.setConfirmListenr(new ConfirmDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    dialog.dismiss();
                    // Confirming exits through the same cancel path as payClose.
                    sendPayState(2);
                }

                @Override
                public void onCancel() {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }
    private LoadingDialog loadingDialog;
    /**
     * Creates the dialog lazily if none exists yet.
     */
    final void showLoading(){
        if(loadingDialog == null){
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    final void hideLoading(){
        try {
            if(loadingDialog != null && loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignored while the loading dialog is hidden. For example, progress 45 shows as " 45 %".
     */
    private void updateLoadingMessage(String message){
        if(loadingDialog != null && loadingDialog.isShowing()){
            loadingDialog.setLoadingMessage(message);
        }
    }

    /**
     * The result Bundle carries the order number under the key "no". Without a callback the user
     * only gets a toast.
     */
    final void onPaySuccess(){
        if(payCallback != null){
            Bundle result = new Bundle();
            result.putString("no",orderNo);
            payCallback.onSuccess(result);
        }else {
            showToast(CommonUtil.getStringByName("sjoy_pay_state_success",context));
        }
    }

    final void onPayFail(String message){
        if(payCallback != null){
            payCallback.onFailed(message);
        }else {
            showToast(message);
        }
    }

    final void onPayCancel(String message){
        if(payCallback != null){
            payCallback.onCancel(message);
        }else {
            showToast(message);
        }
    }

    final void showToast(String msg){
        CommonUtil.showToast(context,msg);
    }

    final void logPayEvent(String event){
        LogUtil.debug("PayWeb--->"+event);
    }

}
