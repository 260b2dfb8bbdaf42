/*
 * Implements the SDK entry points a game calls for login, account switching, payment, exit prompts
 * and lifecycle events, and keeps the floating button in step with them. init must run first: it
 * stores the context in a static field, creates the request and response helpers, and clears saved
 * login state. Login runs either through the full login dialog or through an auto-login dialog
 * that replays saved credentials. Payment submits an order, records it locally and opens a web
 * payment dialog. Static flags for open login and payment dialogs, together with the token and
 * self-login flag read by isLoggedIn, decide when onResume and resumeFloatWindow may show the
 * floating button.
 */
package com.dalterio.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.dalterio.sdk.app.exit.ExitDialog;
import com.dalterio.sdk.app.exit.ExitDialogForSecond;
import com.dalterio.sdk.app.floatwindow.FloatButtonManager;
import com.dalterio.sdk.app.floatwindow.FloatPermissionHelper;
import com.dalterio.sdk.app.floatwindow.FloatWindowSettings;
import com.dalterio.sdk.app.floatwindow.FloatWindowUtils;
import com.dalterio.sdk.app.login.AutoLoginDialog;
import com.dalterio.sdk.app.login.AutoLoginSuccessDialog;
import com.dalterio.sdk.app.login.LoginMainDialog;
import com.dalterio.sdk.core.http.ApiClient;
import com.dalterio.sdk.core.http.HttpUrlBuilder;
import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.interfaces.SdkActionCallback;
import com.dalterio.sdk.core.interfaces.SdkInterface;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.LocalDataInitializer;
import com.dalterio.sdk.core.model.OrderStore;
import com.dalterio.sdk.core.model.SkinConfig;
import com.dalterio.sdk.core.model.bean.ExitGameBean;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.utils.PaymentStatistics;
import com.dalterio.sdk.core.utils.PublicUtils;
import com.dalterio.sdk.core.web.PayWebDialog;
import com.dalterio.sdkbase.utils.CommonUtil;
import com.dalterio.sdkbase.utils.JsonObjUtils;
import com.dalterio.sdkbase.view.common.BaseAlertDialog;
import com.dalterio.sdkbase.view.common.NormalDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreSdk implements SdkInterface {

    /**
     * Sends login and order requests. It is null until init runs, so login and payment calls need
     * init first.
     */
    private RequestManager accountRequester;
    /**
     * Holds the current login dialog so showLoginDialog can dismiss it before building a fresh
     * one.
     */
    private LoginMainDialog loginDialog;
    /**
     * Checks and parses server responses; also created in init.
     */
    ApiClient apiClient;
    /**
     * One-shot setting: showLoginDialog applies it to the next dialog and then resets it to true,
     * so a false value affects only one dialog.
     */
    public static boolean loginCancelable = true;
    public static ResultCallback logoutCallback;
    public static SdkActionCallback switchCallback;
    public static SdkActionCallback payCallback;
    public static boolean keepAliveFlag;
    public static boolean inForeground;
    /**
     * True from showing a login dialog until its dismissal; while set, onResume keeps the floating
     * button hidden.
     */
    public static boolean loginDialogShowing;
    /**
     * True while the payment dialog from openPayPage is open; onResume checks it the same way.
     */
    public static boolean payDialogShowing;
    /**
     * Set by init and used for preferences, strings and dialogs; onResume and onPause cast it to
     * Activity.
     */
    public static Context appContext;
    ExitDialog exitDialog;
    ExitDialogForSecond exitDialogForSecond;

    /**
     * Ignores its argument; all setup happens in init.
     */
    public CoreSdk(Context context) {
    }

    /**
     * 初始化方法
     */
    @Override
    public void init(Context context, String gamekey, final ResultCallback callback) {
        appContext = context;
        CommonDataConfig.setGameKey(context, gamekey);
        LocalDataInitializer.init(context);
        // This value works as a debug switch: only the exact string "1" turns logging on, and any
        // other value turns it off.
        String debug = CommonDataConfig.getSdkId(context);
        if ("1".equals(debug)) {
            LogUtil.logEnabled = true;
        } else {
            LogUtil.logEnabled = false;
        }
        accountRequester = new RequestManager(context);
        apiClient = new ApiClient(context);
        // Init data saved earlier takes priority; the bundled asset initdata.txt is read only when
        // none is stored.
        String initData = CommonDataConfig.getInitGameData(context);
        if (TextUtils.isEmpty(initData)){
            initData = CommonUtil.getFromAssets(context,"initdata.txt");
        }
        if (TextUtils.isEmpty(initData)) {
            callback.onFail("自营SDK初始化数据为空");
        } else {
            // parseInitData reports success or failure to the callback. The two resets below run
            // right after this call and do not wait for that result.
            apiClient.parseInitData(initData, new HttpCallBack() {
                @Override
                public void onSuccess(String response) {
                    callback.onSuccess(new Bundle());
                }

                @Override
                public void onFail(int code, String msg) {
                    callback.onFail(msg);
                }
            });
            // With the self-login flag false and an empty token, isLoggedIn stays false until a
            // login completes, so the floating button stays hidden. When no init data is found
            // these resets are skipped.
            CommonDataConfig.setSdkSelfLogin(appContext, false);
            CommonDataConfig.setUserToken(appContext, "");
        }
    }

    /**
     * 设置登出回调
     */
    @Override
    public void setUserLogoutCallback(ResultCallback callback) {
        CoreSdk.logoutCallback = callback;
    }

    /**
     * 设置切换回调
     */
    @Override
    public void setUserSwitchCallback(SdkActionCallback callback) {
        CoreSdk.switchCallback = callback;
    }

    /**
     * 游戏登录
     */
    @Override
    public void userLogin(final Context context, SdkActionCallback callback) {
        // The flag is set before the callback check, so it stays true even when a null callback
        // ends the call early.
        CommonDataConfig.setSdkSelfLogin(appContext, true);
        if (callback == null) {
            CommonUtil.showToast(context, CommonUtil.getStringByName("sjoy_tips_login_no_callback", context));
            return;
        }
        String account = CommonDataConfig.getUserVname(context);
        String password = CommonDataConfig.getUserPassword(context);
        boolean isVisitor = CommonDataConfig.getUserIsVisitor(context);
        // Both branches pass the same arguments, so any saved account with a password goes to
        // auto-login whether or not it is a visitor account. Only a missing account or password
        // opens the full login dialog.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && !isVisitor) {
            showAutoLoginDialog(account, account, password, isVisitor, callback);
        } else if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(password) && isVisitor) {
            showAutoLoginDialog(account, account, password, isVisitor, callback);
        } else {
            showLoginDialog(context, callback);
        }
    }

    /**
     * 用户切换账号
     */
    @Override
    public void userSwitch(Context context, SdkActionCallback callback) {
        CommonDataConfig.setSdkSelfLogin(appContext, true);
        // With the skin disabled, the switch reports success at once with an empty Bundle and no
        // dialog is shown.
        if (SkinConfig.isSkinDisabled(context)) {
            callback.onSuccess(new Bundle());
            return;
        }
        showLoginDialog(context, callback);
    }

    /**
     * 支付方法
     */
    @Override
    public void userPay(final Context context, final PayInfoBean payinfo, final SdkActionCallback callback) {
        if (callback == null) {
            CommonUtil.showToast(context, CommonUtil.getStringByName("sjoy_tips_pay_no_callback", context));
            return;
        } else {
            // Kept in a static field so it stays reachable after this method returns.
            CoreSdk.payCallback = callback;
        }
        // An empty saved token counts as not logged in, and the order is never submitted.
        if (TextUtils.isEmpty(CommonDataConfig.getUserToken(context))) {
            callback.onFailed(CommonUtil.getStringByName("sjoy_tips_not_logined", context));
            return;
        }

        // The result passes three stages: transport success, then checkResponse, then parseResult.
        // A failure at any stage reaches callback.onFailed with that stage's message.
        accountRequester.submitPayOrder(payinfo, new HttpCallBack() {

            @Override
            public void onSuccess(String response) {
                apiClient.checkResponse(response, new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        apiClient.parseResult(response, new ResultCallback() {
                            @Override
                            public void onSuccess(Bundle data) {
                                PayInfoBean info = new PayInfoBean();
                                // info is a new bean filled from payinfo by copyToAFromB, then
                                // given the server's order number and extra field, and openPayPage
                                // builds its URL from it.
                                PayInfoBean.copyToAFromB(info, payinfo);
                                String order_no = data.getString("no");
                                String order_ext = data.getString("ext");
                                // When the server returns no url, the default payment page
                                // ReqUrls.API_PAY_PAGE is used.
                                String url = TextUtils.isEmpty(data.getString("url")) ? ReqUrls.API_PAY_PAGE : data.getString("url");
                                info.setOrder_no_m(order_no);
                                info.setOrder_ext_m(order_ext);


                                // Only the order number and the amount are stored locally.
                                OrderStore orderStore = new OrderStore(context);
                                PayInfoBean payInfoBean = new PayInfoBean();
                                payInfoBean.setOrder_no(order_no);
                                payInfoBean.setMoney(payinfo.getMoney());
                                orderStore.addOrder(context,payInfoBean);

                                // The page opens before tracking, so a tracking failure below
                                // cannot stop the payment dialog.
                                openPayPage(context, url, info, callback);

                                // Float.parseFloat throws on a money string that is not a number,
                                // such as "abc". It is caught here: only a toast shows, and the
                                // stored order and the open page remain.
                                try {
                                    //热云统计 订单支付
                                    PaymentStatistics.trackPayStart(
                                            order_no,
                                            Float.parseFloat(payinfo.getMoney())
                                    );
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    CommonUtil.showToast(context, "热云开始支付统计出问题");
                                }


                            }

                            @Override
                            public void onFail(String msg) {
                                callback.onFailed(msg);
                            }
                        });
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        // Status 5014 also shows the server message as a toast; every other code
                        // only reports it through the callback.
                        if (statusCode == 5014) {
                            CommonUtil.showToast(context, msg);
                            callback.onFailed(msg);
                        } else {
                            callback.onFailed(msg);
                        }
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFailed(msg);
            }

        }, true);
    }

    /**
     * 提交角色信息
     */
    @Override
    public void submitRoleInfo(HashMap<String, String> params) {
    }


    @Override
    public void onResume() {
        inForeground = true;
        // The floating button is shown only when no exit dialog is up, the user is logged in, no
        // login or payment dialog is open, and the button is neither already showing nor locked.
        if (exitDialog == null || !exitDialog.isShowing()) {
            if (exitDialogForSecond == null || !exitDialogForSecond.isShowing()) {
                if (isLoggedIn() && !loginDialogShowing && !payDialogShowing && !FloatButtonManager.isShowing && !FloatButtonManager.isLocked) {
                    // appContext is cast to Activity here, so init must have received an Activity.
                    FloatButtonManager.getInstance((Activity)appContext).show();
                }
            }
        }
    }

    @Override
    public void onPause() {
        inForeground = false;
        // A locked button stays visible across a pause.
        if (!FloatButtonManager.isLocked && FloatButtonManager.isShowing)
            FloatButtonManager.getInstance((Activity)appContext).hide();
    }

    @Override
    public void onStop() {
        inForeground = false;
    }

    /**
     * 打开支付界面
     */
    public void openPayPage(Context context, String url, PayInfoBean info, SdkActionCallback callback) {
        // The floating button is hidden while the payment page is open; dismissing the page does
        // not show it again here.
        pauseFloatWindow(context);
        HttpUrlBuilder urlBuilder = new HttpUrlBuilder();
        url = urlBuilder.build(context, url, info, true);
        PayWebDialog payWebDialog = new PayWebDialog(context, url, callback, info.getOrder_no_m());
        payWebDialog.show();
        // Cleared by the dismiss listener below, so onResume leaves the floating button hidden for
        // as long as the page is open.
        payDialogShowing = true;
        payWebDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                payDialogShowing = false;
            }
        });
    }

    /**
     * 显示登录窗口
     */
    public void showLoginDialog(Context context, SdkActionCallback callback) {

        // 每次都重新创建登录窗口
        if (loginDialog != null && loginDialog.isShowing()) loginDialog.dismiss();
        // Because the field is cleared here, the null check below always passes and every call
        // builds a new dialog with the latest callback.
        loginDialog = null;

        if (loginDialog == null) {
            loginDialog = new LoginMainDialog(context, callback);
            loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    loginDialogShowing = false;
                }
            });
            loginDialog.setCancelable(loginCancelable);
            loginDialog.setCanceledOnTouchOutside(loginCancelable);
            // Resetting after use makes a non-cancelable setting apply to this dialog only.
            loginCancelable = true;
        }
        if (loginDialog != null && !loginDialog.isShowing()) {
            loginDialog.show();
            loginDialogShowing = true;
        }
    }

    /**
     * 使用账号密码登录
     */
    private void loginWithAccount(final String account, final String password, final Boolean isVisitor, final ResultCallback callback) {
        String loadingMsg = CommonUtil.getStringByName("sjoy_login_ing", appContext);
        // Transport failures and rejected responses both end in callback.onFail. Only a response
        // that passes checkResponse reaches parseLoginResult, which also receives the password and
        // visitor flag.
        accountRequester.login(account, password, new HttpCallBack() {
            @Override
            public void onSuccess(String response) {
                apiClient.checkResponse(response, new HttpCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        apiClient.parseLoginResult(response, password, isVisitor, callback);
                    }

                    @Override
                    public void onFail(int statusCode, String msg) {
                        callback.onFail(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                callback.onFail(msg);
            }
        }, false, loadingMsg);
    }

    /**
     * 进入游戏
     */
    public void enterGame(Context context) {
        // Entering the game only restores the floating button.
        resumeFloatWindow(context);
    }

    /**
     * 继续显示浮窗
     */
    public void resumeFloatWindow(Context context) {
        inForeground = true;
        if (isLoggedIn()) {
            // The permission request is considered only in landscape, when the window type is not
            // TYPE_TOAST and overlay permission is missing. If the first-time flag is still set,
            // it is cleared and no request is made; on any later call that meets these conditions,
            // the request is sent.
            if (FloatWindowUtils.getOrientation(context) == Configuration.ORIENTATION_LANDSCAPE && FloatWindowUtils.getWindowType(context) != WindowManager.LayoutParams.TYPE_TOAST && !new FloatWindowSettings(context).hasPermission()) {
                if (CommonDataConfig.getSdkInitFirstTime(appContext)) {
                    CommonDataConfig.setSdkInitFirstTime(appContext, false);
                } else {
                    FloatPermissionHelper.getInstance(appContext).request(appContext);
                }
            }
            // The button is shown whether or not permission has been granted.
            FloatButtonManager.getInstance((Activity)context).show();
        }
    }

    /**
     * 暂停浮窗
     */
    public void pauseFloatWindow(Context context) {
        inForeground = false;
        // Unlike onPause, this hides the button even when it is locked.
        FloatButtonManager.getInstance((Activity)context).hide();
    }

    /**
     * 游戏退出
     */
    @Override
    public void userExit(final Context context, final SdkActionCallback callback) {
        final String exitTipsCancel = CommonUtil.getStringByName("sjoy_exit_tips_cancel", appContext);

        // Dialogs are built and shown on the main thread, so userExit may be called from any
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            @Override
            public void run() {
                String jsonData = SkinConfig.getExitGameData(context);
                // For display_type 1, parseExitGames also stores the exit image and link in
                // ReqUrls.
                List<ExitGameBean> exitGames = parseExitGames(jsonData);
                // With no game list and no exit image URL there is no dialog to show, and the game
                // exits at once.
                if (jsonData != null) {
                    // Example: display_type 1 returns no list but sets URL_EXIT_IMAGE, so the
                    // image dialog opens. URL_EXIT_IMAGE is static, so an image address stored by
                    // an earlier call still counts when the current data has another display_type.
                    if (exitGames == null && ReqUrls.URL_EXIT_IMAGE != null) {
                        exitDialog = new ExitDialog(context, new ExitDialog.ExitCallBack() {
                            @Override
                            public void exit() {
                                callback.onSuccess(new Bundle());
                            }

                            @Override
                            public void close() {
                                callback.onCancel(exitTipsCancel);
                            }
                        });
                        exitDialog.setCancelable(true);
                        exitDialog.setCanceledOnTouchOutside(true);
                        exitDialog.show();
                    } else if (exitGames != null) {
                        exitDialogForSecond = new ExitDialogForSecond(context, exitGames, new ExitDialogForSecond.ExitDialogCallBack() {
                            @Override
                            public void exit() {
                                callback.onSuccess(new Bundle());
                            }

                            @Override
                            public void close() {
                                callback.onCancel(exitTipsCancel);
                            }
                        });
                        exitDialogForSecond.setCancelable(true);
                        exitDialogForSecond.setCanceledOnTouchOutside(true);
                        exitDialogForSecond.show();
                    } else {
                        callback.onSuccess(new Bundle());
                    }
                }

            }
        });
    }

    /**
     * 显示游客提示弹窗
     */
    public void showVisitorTipDialog(final Context context) {
        // The dialog takes half the screen width in landscape and three quarters in portrait.
        float scale = CommonUtil.isScreenLandscape(context) ? .5f : .75f;
        final NormalDialog dialog = new NormalDialog(context);
        dialog.isTitleShow(false)
                .bgColor(Color.parseColor("#383838")).cornerRadius(5)
                .content(CommonUtil.getStringByName("sjoy_login_visitor_tips", context)).contentGravity(Gravity.CENTER)
                .contentTextColor(Color.parseColor("#ffffff")).dividerColor(Color.parseColor("#222222"))
                .btnTextSize(15.5f, 15.5f).btnTextColor(Color.parseColor("#ffffff"), Color.parseColor("#ffffff"))
                .btnPressColor(Color.parseColor("#2B2B2B")).widthScale(scale)
                .show();
        // The first listener brings back the floating button. The second opens the visitor
        // settings page when its address is set and does not restore the button.
        dialog.setOnBtnClickListener(new BaseAlertDialog.ButtonClickListener() {
            @Override
            public void onBtnClick() {
                resumeFloatWindow(context);
                dialog.dismiss();
            }
        }, new BaseAlertDialog.ButtonClickListener() {
            @Override
            public void onBtnClick() {
                if (!TextUtils.isEmpty(ReqUrls.WEB_VISITOR_SETTING)) {
                    PublicUtils.showWebActivity(context, ReqUrls.WEB_VISITOR_SETTING);
                }
                dialog.dismiss();
            }
        });
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // The back key also restores the floating button; returning false leaves the event
                // unconsumed, so the dialog's default back handling still runs.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    resumeFloatWindow(context);
                    dialog.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * 显示自动登录弹窗，若用户选择切换则显示登录界面，若自动登录结束则登录
     */
    private void showAutoLoginDialog(final String account, final String name, final String password, final boolean isVisitor, final SdkActionCallback callback) {
        // Built on appContext rather than a passed context, so the context given to init hosts it.
        AutoLoginDialog autoLoginDialog = new AutoLoginDialog(appContext);
        autoLoginDialog.setAutoLoginListener(new AutoLoginDialog.AutoLoginListener() {
            @Override
            public void clickSwitch() {
                // Switching passes the same callback on, so the game gets its result from the full
                // login dialog instead.
                showLoginDialog(appContext, callback);
            }

            @Override
            public void autoEnd() {
                // The saved credentials are sent only when the dialog calls autoEnd. A failure
                // reaches the game through callback.onFailed, and no success banner is shown.
                loginWithAccount(account, password, isVisitor, new ResultCallback() {
                    @Override
                    public void onSuccess(Bundle data) {
                        // The success banner greets the account that was logged in.
                        AutoLoginSuccessDialog successDialog = new AutoLoginSuccessDialog(appContext);
                        successDialog.show();
                        successDialog.setNameText(name);
                        callback.onSuccess(data);
                    }

                    @Override
                    public void onFail(String msg) {
                        callback.onFailed(msg);
                    }
                });
            }
        });
        autoLoginDialog.show();
        autoLoginDialog.setNameText(name);
    }

    /**
     * 解析退出游戏数据
     */
    public List<ExitGameBean> parseExitGames(String jsonData) {
        // Stays null for any display_type other than 2 and for malformed JSON.
        List<ExitGameBean> exitGames = null;
        int exit_type = 0;
        try {
            JSONObject jsonObjectFirst = new JSONObject(jsonData);
            exit_type = JsonObjUtils.getJsonInt(jsonObjectFirst, "display_type");
            // Type 1 returns null to the caller; only the static ReqUrls fields carry its data.
            if (exit_type == 1) {// 显示类型为广告图的时候
                ReqUrls.URL_EXIT_IMAGE = JsonObjUtils.getJsonStr(jsonObjectFirst, "img");
                ReqUrls.URL_EXIT_URL = JsonObjUtils.getJsonStr(jsonObjectFirst, "url");
            } else if (exit_type == 2) {
                // Entries are added in the order app_game_1, app_game_2, app_game_3, and missing
                // keys are skipped, so the list holds zero to three games.
                List<ExitGameBean> list = new ArrayList<>();
                if (jsonObjectFirst.has("app_game_1")) {
                    addExitGame(list, "app_game_1", jsonObjectFirst);
                }
                if (jsonObjectFirst.has("app_game_2")) {
                    addExitGame(list, "app_game_2", jsonObjectFirst);
                }
                if (jsonObjectFirst.has("app_game_3")) {
                    addExitGame(list, "app_game_3", jsonObjectFirst);
                }
                // Assigned only after every entry has parsed. If app_game_2 holds text that is not
                // JSON, the exception skips this line and the method returns null rather than a
                // partial list.
                exitGames = list;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return exitGames;
    }

    /**
     * Each game entry's value is read as a string and parsed again as its own JSON object; a value
     * that is not valid JSON throws JSONException back to parseExitGames.
     */
    private void addExitGame(List<ExitGameBean> list, String name, JSONObject jsonObjectFirst) throws JSONException {
        JSONObject jsonObjectSecond = new JSONObject(JsonObjUtils.getJsonStr(jsonObjectFirst, name));
        ExitGameBean bean = new ExitGameBean();
        bean.setAppName(JsonObjUtils.getJsonStr(jsonObjectSecond, "app_name"));
        bean.setCategoryName(JsonObjUtils.getJsonStr(jsonObjectSecond, "category_name"));
        bean.setIconUrl(JsonObjUtils.getJsonStr(jsonObjectSecond, "app_icon"));
        bean.setDownloadUrl(JsonObjUtils.getJsonStr(jsonObjectSecond, "dow_url"));
        list.add(bean);
    }

    private boolean isLoggedIn() {
        // Both a nonempty token and the self-login flag are required. init clears both, while
        // userLogin and userSwitch set the flag, so a token alone does not count as logged in.
        return !TextUtils.isEmpty(CommonDataConfig.getUserToken(appContext)) && CommonDataConfig.getSdkSelfLogin(appContext);
    }
}
