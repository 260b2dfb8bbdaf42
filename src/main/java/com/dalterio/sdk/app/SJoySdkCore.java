/*
 * Wraps a CoreSdk delegate behind one shared instance, forwarding each SDK call and wrapping its
 * result callback to add side effects before or after the game hears back. init must run first,
 * because it creates the delegate and stores the context the other methods use. The account and
 * pay flows hide the float window at the start and restore it on the main thread depending on the
 * outcome. They keep the static loggedIn flag and the stored user token in step, and feed login,
 * register, logout and pay events to PaymentStatistics. A successful login, switch or pay also
 * hands stored orders to OrderStore for retry.
 */
package com.dalterio.sdk.app;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dalterio.sdk.app.floatwindow.FloatButtonManager;
import com.dalterio.sdk.core.CoreSdk;
import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.interfaces.SdkActionCallback;
import com.dalterio.sdk.core.interfaces.SdkInterface;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.OrderStore;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.model.bean.SubmitRoleBean;
import com.dalterio.sdk.core.utils.PaymentStatistics;
import com.dalterio.sdkbase.utils.CommonUtil;

import java.util.HashMap;

public class SJoySdkCore implements SdkInterface {

    /**
     * Created by init; the forwarding methods dereference it, so calling them before init throws
     * NullPointerException.
     */
    CoreSdk sdkDelegate;
    /**
     * The context given to init, used for config writes and OrderStore; the per-call contexts are
     * used only for the float window and dialogs.
     */
    Context context;

    private SJoySdkCore() {
    }

    private static SJoySdkCore instance;
    /**
     * Zero-length array used only as the monitor for lazy creation.
     */
    private static byte[] lock = new byte[0];

    public static SJoySdkCore getInstance() {
        if (instance == null) {
            synchronized (lock) {
                // The second null check stops a thread that waited on the lock from creating a
                // second instance.
                if (instance == null) {
                    instance = new SJoySdkCore();
                }
            }
        }
        return instance;
    }

    @Override
    public void init(Context context, String appId, final ResultCallback callback) {
        this.context = context;
        sdkDelegate = new CoreSdk(context);
        sdkDelegate.init(context, appId, callback);
        String reyunKey = CommonDataConfig.getOtherSdkReyunAppkey(context);
        // A null or empty key only turns the analytics flag off; initAnalytics is still called
        // with that same key.
        if (TextUtils.isEmpty(reyunKey)) {
            PaymentStatistics.setReyunEnabled(false);
        } else {
            PaymentStatistics.setReyunEnabled(true);
        }
        PaymentStatistics.initAnalytics(context, reyunKey, CommonDataConfig.getGameMdId(context));
    }

    @Override
    public void setUserLogoutCallback(final ResultCallback callback) {
        ResultCallback wrapped = new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                // Clears the stored token and loggedIn before forwarding, so the game already sees
                // a logged-out state inside its own callback.
                CommonDataConfig.setUserToken(context, "");
                loggedIn = false;
                callback.onSuccess(bundle);
            }

            @Override
            public void onFail(String errorMessage) {
                callback.onFail(errorMessage);
            }
        };
        sdkDelegate.setUserLogoutCallback(wrapped);
    }

    @Override
    public void setUserSwitchCallback(SdkActionCallback callback) {
        sdkDelegate.setUserSwitchCallback(callback);
    }

    @Override
    public void submitRoleInfo(HashMap<String, String> roleInfos) {
        sdkDelegate.submitRoleInfo(roleInfos);
    }

    @Override
    public void userLogin(final Context context, final SdkActionCallback callback) {
        // Posted to the main looper queue, so it runs ahead of any showFloat posted later from the
        // result callback.
        hideFloat(context);
        sdkDelegate.userLogin(context, new SdkActionCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                loggedIn = true;
                // Lifts suppression so the showFloat call below can resume the window.
                FloatButtonManager.floatSuppressed = false;
                // Visitor accounts get the tip dialog 1000 ms later instead of the float window.
                if (CommonDataConfig.getUserIsVisitor(context)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sdkDelegate.showVisitorTipDialog(context);
                        }
                    }, 1000);
                } else {
                    showFloat(context);
                }
                // The game's callback runs first, then login stats, then the retry of stored
                // orders.
                callback.onSuccess(bundle);
                reportLogin(bundle);
                OrderStore store = new OrderStore(SJoySdkCore.this.context);
                // Retry is scheduled only when the orders file exists.
                if (store.ordersFileExists()) {
                    store.scheduleRetry(store.loadOrders(SJoySdkCore.this.context));
                }
            }

            // Failure forwards the message without calling showFloat.
            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }

            @Override
            public void onCancel(String message) {
                callback.onCancel(message);
                showFloat(context);
            }
        });
    }

    @Override
    public void userSwitch(final Context context, final SdkActionCallback callback) {
        hideFloat(context);
        sdkDelegate.userSwitch(context, new SdkActionCallback() {
            // Same steps as the userLogin success path, applied after an account switch.
            @Override
            public void onSuccess(Bundle bundle) {
                loggedIn = true;
                FloatButtonManager.floatSuppressed = false;
                if (CommonDataConfig.getUserIsVisitor(context)) {
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sdkDelegate.showVisitorTipDialog(context);
                        }
                    }, 1000);
                } else {
                    showFloat(context);
                }
                callback.onSuccess(bundle);
                reportLogin(bundle);
                OrderStore store = new OrderStore(SJoySdkCore.this.context);
                if (store.ordersFileExists()) {
                    store.scheduleRetry(store.loadOrders(SJoySdkCore.this.context));
                }
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
            }

            @Override
            public void onCancel(String message) {
                callback.onCancel(message);
                showFloat(context);
            }
        });
    }

    @Override
    public void userPay(final Context context, final PayInfoBean payInfo, final SdkActionCallback callback) {
        hideFloat(context);
        sdkDelegate.userPay(context, payInfo, new SdkActionCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                callback.onSuccess(bundle);
                showFloat(context);

                // Unlike login and switch, pay schedules a retry without checking that the orders
                // file exists, then reports the pay stat using the bundle's "no" entry and
                // payInfo's money.
                OrderStore store = new OrderStore(SJoySdkCore.this.context);
                store.scheduleRetry(store.loadOrders(SJoySdkCore.this.context));

                //支付统计:数据接收成功时调用
                reportPayStat(bundle.getString("no"), payInfo.getMoney());
            }

            @Override
            public void onFailed(String message) {
                callback.onFailed(message);
                showFloat(context);
            }

            @Override
            public void onCancel(String message) {
                callback.onCancel(message);
                showFloat(context);
            }
        });
    }

    @Override
    public void userExit(final Context context, final SdkActionCallback callback) {
        hideFloat(context);
        // On success the float window stays hidden; only failure and cancel call showFloat again.
        sdkDelegate.userExit(context, new SdkActionCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
                loggedIn = false;
                PaymentStatistics.onLogout();
                CommonDataConfig.setUserToken(SJoySdkCore.this.context, "");
                callback.onSuccess(bundle);
            }

            @Override
            public void onFailed(String message) {
                showFloat(context);
                callback.onFailed(message);
            }

            @Override
            public void onCancel(String message) {
                showFloat(context);
                callback.onCancel(message);
            }
        });
    }

    /**
     * Copies the nine role fields into CommonDataConfig using the init context; a null bean is
     * ignored.
     */
    public void updateRoleInfos(SubmitRoleBean roleBean) {
        if (roleBean != null) {
            CommonDataConfig.setRoleId(context, roleBean.getRoleId());
            CommonDataConfig.setRoleName(context, roleBean.getRoleName());
            CommonDataConfig.setRoleLevel(context, roleBean.getRoleLevel());
            CommonDataConfig.setRoleServerId(context, roleBean.getServerId());
            CommonDataConfig.setRoleServerName(context, roleBean.getServerName());
            CommonDataConfig.setRoleVip(context, roleBean.getVip());
            CommonDataConfig.setRolePartyName(context, roleBean.getPartyName());
            CommonDataConfig.setRoleBalance(context, roleBean.getBalance());
            CommonDataConfig.setRoleExtra(context, roleBean.getExtra());
        }
    }

    @Override
    public void onResume() {
        // Lifecycle calls forward to the delegate unchanged and need init to have run.
        sdkDelegate.onResume();
    }

    @Override
    public void onPause() {
        sdkDelegate.onPause();

    }

    @Override
    public void onStop() {
        sdkDelegate.onStop();

    }

    /**
     * Posts to the main thread, so the window call always runs there even when the caller is on
     * another thread.
     */
    public void showFloat(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // The flag is read when the runnable runs, not when it is posted.
                if (!FloatButtonManager.floatSuppressed) {
                    sdkDelegate.resumeFloatWindow(context);
                }
            }
        });
    }

    public void hideFloat(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!FloatButtonManager.floatSuppressed) {
                    sdkDelegate.pauseFloatWindow(context);
                }
            }
        });
    }

    /**
     * Set true by a successful login or switch, false by a successful logout or exit.
     */
    public static boolean loggedIn = false;

    /**
     * Used only for the delayed visitor tip dialog.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 登陆统计
     */
    final void reportLogin(Bundle bundle) {
        // Example: uid "1001" with is_reg true reports a register, with is_reg absent or false
        // reports a login, and an empty uid reports nothing.
        String uid = bundle.getString("uid");
        boolean isReg = bundle.getBoolean("is_reg", false);
        if (!TextUtils.isEmpty(uid)) {
            if (isReg) {
                PaymentStatistics.reportRegister(uid);
            } else {
                PaymentStatistics.reportLogin(uid);
            }
        }
    }

    /**
     * 支付统计
     */
    final void reportPayStat(String no, String money) {
        try {
            // Example: money "6.00" parses to 6.0f; a null or non-numeric string throws and lands
            // in the catch below.
            float payMoney = Float.parseFloat(money);
            PaymentStatistics.reportPay(no, payMoney);
        } catch (Exception e) {
            // Errors from parsing or reporting are caught here, so the pay callback the game
            // already got is unaffected; only a stack trace and a toast follow.
            e.printStackTrace();
            CommonUtil.showToast(context, "热云支付成功统计出问题");
        }
    }

}
