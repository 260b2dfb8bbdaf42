/*
 * Exposes methods to JavaScript running in a WebView so a page can drive navigation, read device
 * details, launch other apps, copy text, open mail or dial intents, rewrite the stored SDK account
 * and start or check payments. Methods marked @JavascriptInterface are called on a WebView
 * background thread, so the ones that touch the WebView post their work through
 * jsContext.runOnUiThread. Account methods first write names and password into CommonDataConfig,
 * then read them back into a UserInfoBean that UserAccountManager saves, and some finish by firing
 * the static logout callback. Payment methods either hand data to SdkPayActionActivity, open an
 * external pay URL, or POST to a query URL and map the checked result onto payDismiss.
 */
package com.dalterio.sdk.core.web.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.dalterio.sdk.core.CoreSdk;
import com.dalterio.sdk.core.activity.SdkPayActionActivity;
import com.dalterio.sdk.core.http.ApiClient;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.UserAccountManager;
import com.dalterio.sdk.core.model.bean.HttpBean;
import com.dalterio.sdk.core.model.bean.UserInfoBean;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.utils.SdkHelper;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.utils.HttpRequest;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkWebJsInterface {
    /**
     * Target of the navigation calls, replaceable through setWebview; only enClose checks it for
     * null before use.
     */
    public WebView jsWebview;
    public Activity jsContext;
    /**
     * Set to true only in payWeixin, right before the external pay activity starts; nothing in
     * this class resets it.
     */
    public boolean isJumpWeixinPay = false;
    /**
     * Filled from the "queryUrl" key of the payWeixin JSON and kept for later use; this class
     * never reads it back.
     */
    public String queryUrl;
    /**
     * Both references can be swapped later through setWebview and setContext, so the bridge can be
     * reused after the page or activity changes.
     */
    public SdkWebJsInterface(Activity jsContext, WebView webView){
        this.jsWebview = webView;
        this.jsContext = jsContext;
    }
    /**
     * 充值界面的WebView对象
     * @param webView
     */
    public void setWebview(WebView webView){
        jsWebview = webView;
    }

    /**
     * JS与Activity交互对象
     * @param context
     */
    public void setContext(Activity context){
        jsContext = context;
    }

    @JavascriptInterface
    public void enClose() {
        printLog("enClose");
        // WebView methods must run on the UI thread, while this method runs on the JavaScript
        // bridge thread, so the stop is posted instead of called directly.
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(jsWebview != null){
                    jsWebview.stopLoading();
                }
            }
        });
    }

    @JavascriptInterface
    public void goBack(){
        printLog("goBack");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The canGoBack check turns the call into a no-op at the start of the history.
                if(jsWebview.canGoBack()){
                    jsWebview.goBack();
                }
            }
        });
    }

    @JavascriptInterface
    public void goForward(){
        printLog("goForward");
        jsContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Same pattern as goBack: nothing happens when there is no forward entry.
                if(jsWebview.canGoForward()){
                    jsWebview.goForward();
                }
            }
        });
    }

    @JavascriptInterface
    public int getWebOrientation(){
        printLog("getWebOrientation");
        //竖屏返回0，其余返回1
        int orient = 1;
        //获取屏幕方向

        if(jsContext != null){
            // Only ORIENTATION_PORTRAIT yields 0; landscape, an undefined orientation or a null
            // jsContext all leave the default of 1.
            int now = jsContext.getResources().getConfiguration().orientation;
            if(now == Configuration.ORIENTATION_PORTRAIT)
                orient = 0;
        }
        return orient;
    }

    //====================================设备操作类==============================================

    @JavascriptInterface
    public int isAppInstalled(String packageName){
        printLog("isAppInstalled");
        // JavaScript receives an int, so the boolean result is mapped to 1 for installed and 0
        // otherwise.
        return CommonUtil.isInstallApp(jsContext, packageName) ? 1 : 0;
    }

    @JavascriptInterface
    public void installApp(String packageName){
        printLog("installApp");
        CommonUtil.installApp(jsContext, packageName);
    }

    @JavascriptInterface
    public void launchApp(String packageName){
        printLog("launchApp");
        CommonUtil.launchApp(jsContext, packageName);
    }

    @JavascriptInterface
    public String getMacAddress(){
        printLog("getMacAddress");
        return CommonUtil.getMacAddress(jsContext);
    }

    @JavascriptInterface
    public String getDeviceIMEI(){
        printLog("getDeviceIMEI");
        return CommonUtil.getPhoneIMEI(jsContext);
    }

    @JavascriptInterface
    public void showToast(String msg){
        printLog("showToast");
        Toast.makeText(jsContext,msg,Toast.LENGTH_SHORT).show();
    }

    @JavascriptInterface
    public void copyText(String txt){
        printLog("copyText");
        // Null or empty text leaves the clipboard unchanged; otherwise the trimmed text is stored
        // under the label "code".
        if(!TextUtils.isEmpty(txt)){
            ClipboardManager cmb = (ClipboardManager) jsContext.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData data = ClipData.newPlainText("code", txt.trim());
            cmb.setPrimaryClip(data);
        }
    }

    //=========================================官方交互类=========================================

    @JavascriptInterface
    public boolean joinQQGroup(String key) {
        printLog("joinQQGroup");
        Intent intent = new Intent();
        // The key is appended to the URI as given, without further encoding.
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        boolean isSuccess = false;
        // startActivity throws when no installed app handles the URI; that case shows a toast and
        // returns false, and only a successful start returns true.
        try {
            jsContext.startActivity(intent);
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
            showToast("未安装手Q或安装的版本不支持");
        }
        return isSuccess;
    }

    @JavascriptInterface
    public void openQQ(String qq){
        printLog("openQQ");
        // The launched app receives no data, so the number is placed on the clipboard first for
        // the user to paste; openWechat follows the same three steps.
        copyText(qq);
        showToast("已复制QQ号码到剪贴板");
        launchApp("com.tencent.mobileqq");
    }

    @JavascriptInterface
    public void openWechat(String wechat){
        printLog("openWechat");
        copyText(wechat);
        showToast("已复制微信号码到剪贴板");
        launchApp("com.tencent.mm");
    }

    @JavascriptInterface
    public void openMail(String mail){
        printLog("openMail");
        Intent intent=new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // The address is appended to "mailto:" unencoded; when no app handles the intent, the
        // failure is only printed.
        Uri uri = Uri.parse("mailto:" + mail);
        intent.setData(uri);
        try {
            jsContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void openPhone(String phone){
        printLog("openPhone");
        Intent intent=new Intent();
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        intent.setAction(Intent.ACTION_DIAL);
        Uri uri = Uri.parse("tel:" + phone);
        intent.setData(uri);
        try {
            jsContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //=========================================账号操作类==========================================

    @JavascriptInterface
    public String getSdkVersion(){
        printLog("getSdkVersion");
        return CommonDataConfig.getSdkVersion(jsContext);
    }

    @JavascriptInterface
    public String getSdkDeviceID(){
        printLog("getSdkDeviceID");
        // A new SdkHelper is built on every call, so nothing is cached here between calls.
        return new SdkHelper(jsContext).getDeviceId();
    }

    @JavascriptInterface
    public void syncSdkAccount(String username,String password){
        // Only the username is logged; the password is masked.
        printLog("syncSdkAccount(" + username + ",***)");
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
            showToast("用户名和密码不能为空");
            return;
        }
        UserInfoBean userInfoBean = new UserInfoBean();
        // When the name matches the stored one, only the password changes and the stored display
        // name is kept. Example: stored "alice", call ("alice","p2") updates the password only,
        // while ("bob","p3") sets name and display name to "bob".
        if(username.equals(CommonDataConfig.getUserName(jsContext))){
            //修改密码
            CommonDataConfig.setUserPassword(jsContext,password);
            userInfoBean.setUname(CommonDataConfig.getUserName(jsContext));
            userInfoBean.setVname(CommonDataConfig.getUserVname(jsContext));
            userInfoBean.setPwd(CommonDataConfig.getUserPassword(jsContext));
            userInfoBean.setVisitor(false);
        }else{
            //保存新账号
            CommonDataConfig.setUserName(jsContext,username);
            CommonDataConfig.setUserVname(jsContext, username);
            CommonDataConfig.setUserPassword(jsContext,password);
            // The bean is filled from CommonDataConfig rather than from the parameters, so it
            // holds exactly what was just stored.
            userInfoBean.setUname(CommonDataConfig.getUserName(jsContext));
            userInfoBean.setVname(CommonDataConfig.getUserVname(jsContext));
            userInfoBean.setPwd(CommonDataConfig.getUserPassword(jsContext));
            userInfoBean.setVisitor(false);
        }
        //保存用户信息以供使用
        UserAccountManager userAccountManager = new UserAccountManager(jsContext);
        userAccountManager.saveUserInfo(jsContext, userInfoBean);
        //做一次注销操作
        logoutSdkAccount();
    }

    @JavascriptInterface
    public void formalizeSdkVisitorAccount(String username,String password){
        printLog("formalizeSdkVisitorAccount(" + username + ",***)");
        // The old display name is captured before setUserVname overwrites it below, because
        // removeVisitorAccount needs the visitor's previous name.
        String oldVname = CommonDataConfig.getUserVname(jsContext);
        if(TextUtils.isEmpty(username) || TextUtils.isEmpty(password)){
            showToast("新的用户名和密码不能为空");
            return;
        }

        //保存新账号
        CommonDataConfig.setUserName(jsContext, username);
        CommonDataConfig.setUserVname(jsContext, username);
        CommonDataConfig.setUserPassword(jsContext, password);
        // Only this overload clears the visitor flag in CommonDataConfig; the no-argument overload
        // changes only the saved bean.
        CommonDataConfig.setUserIsVisitor(jsContext, false);

        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUname(CommonDataConfig.getUserName(jsContext));
        userInfoBean.setVname(CommonDataConfig.getUserVname(jsContext));
        userInfoBean.setPwd(CommonDataConfig.getUserPassword(jsContext));
        userInfoBean.setVisitor(false);

        UserAccountManager userAccountManager = new UserAccountManager(jsContext);
        userAccountManager.saveUserInfo(jsContext, userInfoBean);
        //移除游客账号
        userAccountManager.removeVisitorAccount(jsContext, oldVname);
        //做一次注销操作
        if(!TextUtils.isEmpty(username)){
            logoutSdkAccount();
        }

    }

    @JavascriptInterface
    public void formalizeSdkVisitorAccount(){
        printLog("formalizeSdkVisitorAccount()");
        String oldVname = CommonDataConfig.getUserVname(jsContext);
        //使用游客转正账号
        UserInfoBean userInfoBean = new UserInfoBean();
        userInfoBean.setUname(CommonDataConfig.getUserName(jsContext));
        userInfoBean.setVname(CommonDataConfig.getUserVname(jsContext));
        userInfoBean.setPwd(CommonDataConfig.getUserPassword(jsContext));
        userInfoBean.setVisitor(false);

        UserAccountManager userAccountManager = new UserAccountManager(jsContext);
        userAccountManager.saveUserInfo(jsContext, userInfoBean);
        //移除游客账号
        userAccountManager.removeVisitorAccount(jsContext, oldVname);
        //不做注销操作
    }

    @JavascriptInterface
    public void logoutSdkAccount(){
        printLog("logoutSdkAccount");
        // The callback is static and may be unset; when it is set, it receives an empty Bundle.
        if(CoreSdk.logoutCallback != null ){
            CoreSdk.logoutCallback.onSuccess(new Bundle());
        }
    }

    //=========================================支付===============================================

    @JavascriptInterface
    public void payClose() {
        // payClose, paySuccess and payFail only write a log line in this class.
        printLog("payClose");
    }

    @JavascriptInterface
    public void paySuccess() {
        printLog("paySuccess");
    }

    @JavascriptInterface
    public void payFail() {
        printLog("payFail");
    }

    @JavascriptInterface
    public void payQuery(String url) {
        printLog("payQuery");
        payQueryLocal(url);
    }

    @JavascriptInterface
    public void payUpomp(String payData) {
        printLog("payUpomp：" + payData);
        // An empty or null payload only shows a message, looked up by resource name, and no
        // activity starts.
        if (TextUtils.isEmpty(payData)) {
            showToast(CommonUtil.getStringByName("sjoy_tips_pay_failed", jsContext));
        } else {
            // State 3 is passed before the launch; payDismiss only logs here, so the value has no
            // other effect in this class.
            payDismiss(3);
            Bundle bundle = new Bundle();
            bundle.putString("pay_type", "pay_upomp");
            bundle.putString("pay_data_string", payData);
            // SdkPayActionActivity receives the pay type "pay_upomp" and the raw payload under
            // "pay_data_string".
            Intent intent = new Intent(jsContext, SdkPayActionActivity.class);
            intent.putExtras(bundle);
            jsContext.startActivity(intent);
        }
    }

    /**
     * Callers use 1 for a confirmed query, 0 for a failed one and 3 before a UPOMP launch; the
     * body ignores the value, and the missing annotation keeps it out of JavaScript's reach.
     */
    public void payDismiss(int state) {
        printLog("payDismiss");
    }

    @JavascriptInterface
    public void payWeixin(String json) {
        printLog("payWeixin：" + json);
        try {
            // getString throws JSONException when a key is missing; the catch below only prints
            // it, so a JSON without "queryUrl" starts nothing and leaves the stored queryUrl
            // unchanged.
            JSONObject jsonObject = new JSONObject(json);
            String payURL = jsonObject.getString("payUrl");
            queryUrl = jsonObject.getString("queryUrl");
            printLog("payUrl:"+payURL);
            printLog("queryUrl:"+queryUrl);
            if (TextUtils.isEmpty(payURL)) {
                showToast(CommonUtil.getStringByName("sjoy_tips_pay_not_support", jsContext));
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(payURL));
                // The intent is started only when at least one activity can resolve it, and the
                // flag is set only in that case.
                if (checkApkExist(jsContext, intent) ) {
                    isJumpWeixinPay = true;
                    jsContext.startActivity(intent);
                } else {
                    showToast(CommonUtil.getStringByName("sjoy_tips_pay_need_wechat", jsContext));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void payQueryLocal(String url) {
        printLog("payQueryLocal");
        // The POST carries no parameters and shows no loading indicator.
        HttpBean httpBean = new HttpBean();
        httpBean.setReqUrl(url);
        httpBean.setParams(new HashMap<String, String>());
        httpBean.setLoading(false);
        httpBean.setLoadingText("");

        HttpRequest httpRequest = new HttpRequest(jsContext);
        httpRequest.setLogEnabled(LogUtil.logEnabled);
        // The check runs in two stages: a transport failure or a failed checkResponse both lead to
        // payDismiss(0), and only a response that passes checkResponse leads to payDismiss(1).
        httpRequest.post2(httpBean, new HttpCallBack() {
            @Override
            public void onSuccess(String json) {
                //解析查询结果
                new ApiClient(jsContext).checkResponse(json, new HttpCallBack() {
                    @Override
                    public void onSuccess(String result) {
                        printLog("查询成功");
                        payDismiss(1);
                    }

                    @Override
                    public void onFail(int code, String erro) {
                        printLog("查询失败：" + erro);
                        payDismiss(0);
                    }
                });
            }

            @Override
            public void onFail(int code, String erro) {
                printLog("查询请求失败：" + erro);
                payDismiss(0);
            }
        });
    }

    final void printLog(String msg) {
        // Every bridge call logs at warning level under the tag "webjs", whatever the value of
        // LogUtil.logEnabled.
        Log.w("webjs", "[WebviewJS接口调用]--->" + msg);
    }

    private boolean checkApkExist(Context context, Intent intent) {
        // Flags of 0 place no filter on the query; the result is true when any activity can handle
        // the intent.
        return context.getPackageManager().queryIntentActivities(intent, 0).size() > 0;
    }
}
