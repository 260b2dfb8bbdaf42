/*
 * Wraps the SDK's web and crypto helpers around one stored Context. Every page URL passes through
 * buildUrl, which hands it to HttpUrlBuilder and logs the result, before it reaches a dialog, an
 * activity or CommonUtil.toUri. showPayDialog instead builds its URL together with the order data.
 * The encrypt and decrypt methods delegate to EncryptUtil, and the URL-safe pair swaps characters
 * so the text can travel in a URL. getDeviceId caches a generated id in CommonDataConfig.
 */
package com.dalterio.sdk.core.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalterio.sdk.core.http.HttpUrlBuilder;
import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.interfaces.SdkActionCallback;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.web.PayWebDialog;
import com.dalterio.sdk.core.web.SdkWebActivity;
import com.dalterio.sdk.core.web.SdkWebDialog;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.utils.EncryptUtil;

/**
 * 描述：Sdk相关操作助手
 */

public class SdkHelper {

    private Context context;

    public SdkHelper(Context context){
        this.context = context;
    }

    /**
     * 显示网页
     * @param context
     * @param url
     * @param callback
     */
    public void showUrlDialog(Context context, String url, final boolean dismissOnback, boolean transparent, final ResultCallback callback){
        // A null or empty url fails at once through the callback with a message and shows nothing.
        if (TextUtils.isEmpty(url)){
            if(callback != null){
                callback.onFail("地址为空");
            }
            return;
        }

        SdkWebDialog dialog = new SdkWebDialog(context);
        dialog.setTransparent(transparent);
        dialog.setDismissOnBack(dismissOnback);
        // The URL is built with the helper's stored context, while the dialog itself uses the
        // context passed in.
        String sdkUrl = buildUrl(this.context, url);
        dialog.setUrl(sdkUrl);

        dialog.setCancelable(dismissOnback);
        dialog.setCanceledOnTouchOutside(dismissOnback);
        // Any dismissal, however it happens, is reported as onSuccess with an empty Bundle.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(callback != null){
                    callback.onSuccess(new Bundle());
                }
            }
        });
        dialog.show();
    }

    /**
     * 打开Url界面
     * @param url
     */
    public void openWebActivity(String url){
        if (!TextUtils.isEmpty(url)){
            Intent intent = new Intent(context, SdkWebActivity.class);
            // This flag is needed because the stored context may not be an Activity, and Android
            // requires a new task when an activity is started from any other kind of context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            String buildUrl = buildUrl(context,url);
            // The extra key must match the "url" key that SdkWebActivity reads in onCreate.
            intent.putExtra("url", buildUrl);
            context.startActivity(intent);
        }
    }

    /**
     * 显示支付对话框
     * @param context
     * @param payInfoBean
     * @param callback
     */
    public void showPayDialog(Context context,String url,PayInfoBean payInfoBean, SdkActionCallback callback){
        HttpUrlBuilder builder = new HttpUrlBuilder();
        String payUrl = builder.build(context,url, payInfoBean,true);
        // The server order number, not the caller's, becomes the order the dialog reports on
        // success and removes from OrderStore on failure or cancel. payInfoBean must not be null.
        PayWebDialog dialog = new PayWebDialog(context,payUrl,callback,payInfoBean.getOrder_no_m());
        dialog.show();
    }

    /**
     * 打开Uri
     * @param url
     */
    public void openUri(String url){
        // Only null is skipped, so an empty string is still built and passed to toUri.
        if(url != null){
            CommonUtil.toUri(context,buildUrl(context,url));
        }
    }

    /**
     * 构建界面Url
     * @param url
     * @return
     */
    public String buildUrl(Context context,String url){
        HttpUrlBuilder builder = new HttpUrlBuilder();
        String sdkUrl = builder.build(context,url);
        LogUtil.info("sdkUrl="+sdkUrl);
        return sdkUrl;
    }

    public String encryptParam(String param,String secretKey){
        return EncryptUtil.encrypt(param,secretKey);
    }

    public String decryptParam(String param,String secretKey){
        return EncryptUtil.decrypt(param,secretKey);
    }

    public String encryptUrlSafe(String param,String secretKey){
        // Drops every '=' and maps '/' to '_' and '+' to '-' in the encrypted text. The '+' is
        // escaped because replaceAll takes a regular expression.
        return EncryptUtil.encrypt(param,secretKey).replaceAll("=","").replaceAll("/","_").replaceAll("\\+","-");
    }

    public String decryptUrlSafe(String param,String secretKey){
        // Maps '_' back to '/' and '-' back to '+' before decrypting. In the replacement string
        // the backslash only escapes the '+', so a plain '+' is inserted.
        return EncryptUtil.decrypt(
                param.replaceAll("_","/").replaceAll("-","\\+"),
                secretKey);
    }

    public String encryptWithGameKey(String param){
        // Both game-key methods read the key from CommonDataConfig on every call, so a changed key
        // takes effect at once.
        return encryptUrlSafe(param,CommonDataConfig.getGameKey(context));
    }
    public String decryptWithGameKey(String param){
        return decryptUrlSafe(param,CommonDataConfig.getGameKey(context));
    }

    public String getDeviceId(){
        // When no id is stored, the first call generates one with DeviceIdProvider and saves it,
        // so later calls return the same value.
        String mobileDevid = CommonDataConfig.getMobileDevid(context);
        if (TextUtils.isEmpty(mobileDevid)){
            mobileDevid = new DeviceIdProvider(context).provide();
            CommonDataConfig.setMobileDevid(context,mobileDevid);
        }
        return mobileDevid;
    }

}
