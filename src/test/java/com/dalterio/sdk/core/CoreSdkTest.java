/*
 * Exercises CoreSdk directly, with a fresh SdkServer and activity for each test. init must load
 * the shipped assets into ReqUrls and CommonDataConfig and clear a saved token, and must fail
 * without touching the login when there is no init data. Auto-login with a wrong saved password
 * must fail. userPay must keep orders in OrderStore, whose retry drops only the orders the server
 * marks paid, while the pay page's own query completes the open pay. Calls records each callback,
 * and its await runs the looper until replies arrive.
 */
package com.dalterio.sdk.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.res.Resources;

import com.dalterio.sdk.app.login.AutoLoginDialog;
import com.dalterio.sdk.core.http.ApiClient;
import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.OrderStore;
import com.dalterio.sdk.core.model.SkinConfig;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdk.core.web.PayWebDialog;
import com.dalterio.sdkbase.utils.CommonUtil;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class CoreSdkTest {
    private SdkServer server;
    private Activity activity;
    private CoreSdk sdk;

    @Before
    public void setUp() {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new CoreSdk(activity);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void init() {
        Calls init = new Calls();
        // The result is checked right after the call with no looper run, so init has to report
        // before it returns.
        sdk.init(activity, "", init);
        assertEquals("ok", init.result);
    }

    /** Registers by name the way the register page does, which leaves the user logged in. */
    private void register(String name, final String pwd) {
        final Calls done = new Calls();
        final ApiClient api = new ApiClient(activity);
        // The reply goes through ApiClient.checkResponse and then parseLoginResult with the
        // password, which leaves the user logged in for the calls that follow.
        new RequestManager(activity).registerByName(name, pwd, new HttpCallBack() {
            @Override
            public void onSuccess(String reply) {
                api.checkResponse(reply, new HttpCallBack() {
                    @Override
                    public void onSuccess(String data) {
                        api.parseLoginResult(data, pwd, false, done);
                    }

                    @Override
                    public void onFail(int code, String msg) {
                        done.onFail(msg);
                    }
                });
            }

            @Override
            public void onFail(int code, String msg) {
                done.onFail(msg);
            }
        }, false);
        Calls.await(() -> done.result != null);
        assertEquals("ok", done.result);
    }

    @Test
    public void initReadsShippedAssetsAndFailsWithNoInitData() {
        // A token saved before init must be cleared by it, as the empty token checked below shows.
        CommonDataConfig.setUserToken(activity, "old");
        init();
        assertEquals("http://127.0.0.1:18765/user/login", ReqUrls.API_LOGIN);
        assertEquals("http://127.0.0.1:18765/web/bbs", ReqUrls.WEB_BBS);
        assertEquals("1001", CommonDataConfig.getGameId(activity));
        assertEquals("cfwm_game_key", CommonDataConfig.getGameKey(activity));
        assertEquals("1", CommonDataConfig.getSdkFloatSwitch(activity));
        assertTrue(LogUtil.logEnabled);
        assertEquals("", CommonDataConfig.getUserToken(activity));
        // The saved init data must equal the asset file's content.
        assertEquals(CommonUtil.getFromAssets(activity, "initdata.txt"), CommonDataConfig.getInitGameData(activity));
        // The exit data is the ad-image kind: no game list, the image address set.
        assertNull(sdk.parseExitGames(SkinConfig.getExitGameData(activity)));
        assertEquals("http://127.0.0.1:18765/web/exit_ad.png", ReqUrls.URL_EXIT_IMAGE);

        // No cached data and no asset: init fails at once and leaves the login alone.
        final Resources empty = new Resources(new AssetManager(), activity.getResources().getDisplayMetrics(), null);
        Context noAssets = new ContextWrapper(activity) {
            @Override
            public Resources getResources() {
                return empty;
            }
        };
        // With the cached init data cleared as well, the new CoreSdk has no source at all; the
        // token set next must survive the failed init.
        CommonDataConfig.setInitGameData(activity, "");
        CommonDataConfig.setUserToken(activity, "kept");
        Calls failed = new Calls();
        new CoreSdk(noAssets).init(noAssets, "", failed);
        assertEquals("failed:自营SDK初始化数据为空", failed.result);
        assertEquals("kept", CommonDataConfig.getUserToken(activity));
    }

    /** Auto-login that succeeds, with its banner, is LoginFlowTest's; a wrong saved password fails. */
    @Test
    public void autoLoginWithAWrongPasswordFails() {
        init();
        register("player01", "secret1");
        // Replacing the saved password after registering makes the auto-login send the wrong one.
        CommonDataConfig.setUserPassword(activity, "wrong1");
        Calls wrong = new Calls();
        sdk.userLogin(activity, wrong);
        assertTrue(ShadowDialog.getLatestDialog() instanceof AutoLoginDialog);
        // Two seconds of looper time run out the auto-login countdown, after which the request
        // goes to the server.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        Calls.await(() -> wrong.result != null);
        assertEquals("failed:用户名或密码错误", wrong.result);
    }

    @Test
    public void payStoresOrdersAndRetryRemovesOnlyPaidOnes() {
        init();
        OrderStore store = new OrderStore(activity);
        Calls notLoggedIn = new Calls();
        sdk.userPay(activity, payInfo(), notLoggedIn);
        // Before any login userPay fails at once with the not-logged-in text from the resources.
        assertEquals("failed:" + CommonUtil.getStringByName("sjoy_tips_not_logined", activity), notLoggedIn.result);

        register("payer01", "secret1");
        Calls first = new Calls();
        sdk.userPay(activity, payInfo(), first);
        // loadOrders gives null until the first order is stored; after the second pay the list has
        // to reach two.
        Calls.await(() -> store.loadOrders(activity) != null);
        Calls second = new Calls();
        sdk.userPay(activity, payInfo(), second);
        Calls.await(() -> store.loadOrders(activity).size() == 2);
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayWebDialog);
        List<PayInfoBean> orders = store.loadOrders(activity);
        // The first stored order is the first pay's, carrying payInfo's 6.00.
        assertEquals("6.00", orders.get(0).getMoney());
        String paidNo = orders.get(0).getOrder_no();
        String unpaidNo = orders.get(1).getOrder_no();

        // Only the first order is marked paid, so the retry, run by a second of looper time, must
        // drop it and keep the second.
        server.markPaid(paidNo);
        store.scheduleRetry(orders);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        Calls.await(() -> store.loadOrders(activity).size() == 1);
        assertEquals(unpaidNo, store.loadOrders(activity).get(0).getOrder_no());

        // The pay page's own query: once the order is paid the page reports success.
        server.markPaid(unpaidNo);
        PayWebDialog page = (PayWebDialog) ShadowDialog.getLatestDialog();
        // JsObj is an inner class of PayWebDialog, so it is built on the page instance; payQuery
        // asks the server about the unpaid order, now marked paid.
        page.new JsObj(activity).payQuery("http://127.0.0.1:18765/pay/check?order_no=" + unpaidNo);
        Calls.await(() -> second.result != null);
        assertEquals("ok", second.result);
        assertEquals(unpaidNo, second.bundle.getString("no"));
        // The first pay has no result, so only the second pay's callback was completed by the
        // page's query.
        assertNull(first.result);
        // The pay without login ended there: no order request followed it.
        assertEquals(1, notLoggedIn.count);
    }

    /**
     * Each call builds a new bean, so the pays share no object.
     */
    private static PayInfoBean payInfo() {
        PayInfoBean info = new PayInfoBean();
        info.setMoney("6.00");
        info.setOrder_no("game-1");
        info.setOrder_name("60 gems");
        return info;
    }
}
