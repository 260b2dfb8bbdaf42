/*
 * Drives SJoyMSDK under Robolectric against a local SdkServer that is started before and stopped
 * after every test. A proxy stands in for the game's callback and records each result as a string.
 * next() runs the main looper until a named result appears and then removes it, so a test can also
 * assert that nothing else was reported. initUc reconfigures the shared SDK singleton with the UC
 * adapter, and fire() plays UC events into that adapter's receiver by reflection. The tests cover
 * the choice of adapter, login and switch, payment, role reports and exit.
 */
package com.dalterio.msdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Bundle;

import cn.uc.gamesdk.even.Subscribe;

import com.dalterio.msdk.model.MacBean;
import com.dalterio.msdk.platform.SJoyPlatform;
import com.dalterio.msdk.platform.UCSDK;
import com.dalterio.msdk.utils.SjoysLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class SJoyMSDKTest {
    private final List<String> events = new ArrayList<>();
    /** Records each result as "method" or "method:arg" (a Bundle gives its token). */
    private final SJoyMsdkCallback callback = (SJoyMsdkCallback) Proxy.newProxyInstance(getClass().getClassLoader(),
            new Class<?>[] {SJoyMsdkCallback.class}, (proxy, method, args) -> {
                // Methods without parameters get null args. A Bundle yields its token and any
                // other first argument is used as is, so onPayFail("x") records "onPayFail:x".
                Object arg = args == null ? null : args[0] instanceof Bundle ? ((Bundle) args[0]).getString("token") : args[0];
                events.add(method.getName() + (arg == null ? "" : ":" + arg));
                return null;
            });
    /**
     * The SDK is a singleton, so its state carries over between tests unless the onDestroy in
     * tearDown clears it.
     */
    private final SJoyMSDK msdk = SJoyMSDK.getInstance();
    private SdkServer server;
    private Activity activity;

    @Before
    public void setUp() {
        server = SdkServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        msdk.onDestroy();
        server.stop();
    }

    private UCSDK initUc(String appId, String showExit) {
        // An earlier init in the same test is torn down first, so the new config takes effect.
        if (msdk.platform != null) {
            msdk.onDestroy();
        }
        Properties ini = new Properties();
        ini.setProperty("sdk", "2");
        ini.setProperty("gameId", "123");
        ini.setProperty("app_id", appId);
        ini.setProperty("showExit", showExit);
        // sdk 2 selects the UC adapter, as sdkPicksTheAdapter checks; the init success is consumed
        // here so that each test starts with an empty event list.
        msdk.init(activity, MacBean.inflactBean(activity, ini), callback);
        assertEquals("onInitSuccess", next("onInitSuccess"));
        return (UCSDK) msdk.platform;
    }

    private void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds. It returns quietly on timeout and
        // leaves the failure to the caller's assertion.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Waits for the next result of that name and takes it from the list. */
    private String next(String name) {
        try {
            idleUntil(() -> events.stream().anyMatch(e -> e.startsWith(name)));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // The match is on the prefix, so "onLoginSuccess" also takes "onLoginSuccess:token". Only
        // the first match is removed, so two equal results need two calls.
        String event = events.stream().filter(e -> e.startsWith(name)).findFirst().orElseThrow(() -> new AssertionError(name + " not in " + events));
        events.remove(event);
        return event;
    }

    /** Raises a UC event on the adapter's receiver, as the UC SDK does. */
    private static void fire(UCSDK uc, int event, Object... args) throws Exception {
        for (Method m : uc.receiver.getClass().getDeclaredMethods()) {
            // Every receiver method whose Subscribe annotation carries that event number is
            // called, private ones included.
            if (m.getAnnotation(Subscribe.class) != null && m.getAnnotation(Subscribe.class).event() == event) {
                m.setAccessible(true);
                m.invoke(uc.receiver, args);
            }
        }
    }

    private static long logged(String text) {
        // Counts every log line under the SDK's tag that contains the text. The count keeps
        // growing within a test, which is why later asserts in one test use running totals.
        return ShadowLog.getLogsForTag(SjoysLogger.tag).stream().filter(l -> l.msg.contains(text)).count();
    }

    private static HashMap<String, String> role(String timeCreate, String level) {
        HashMap<String, String> role = new HashMap<>();
        role.put("roleId", "r1");
        role.put("roleName", "hero");
        role.put("roleLevel", level);
        role.put("serverId", "s1");
        role.put("serverName", "one");
        role.put("timeCreate", timeCreate);
        return role;
    }

    private static HashMap<String, String> pay() {
        HashMap<String, String> pay = new HashMap<>();
        pay.put("money", "6.0");
        pay.put("order_no", "game-1");
        pay.put("order_ext", "ext");
        pay.put("role_id", "r1");
        return pay;
    }

    @Test
    public void sdkPicksTheAdapter() {
        msdk.init(activity, callback); // the shipped sjoys_com.ini: sdk=100
        assertTrue(msdk.platform instanceof SJoyPlatform);
        assertEquals("onInitSuccess", next("onInitSuccess"));
        assertTrue(initUc("1001", "1") instanceof UCSDK);
    }

    @Test
    public void ucLoginAndSwitchGoThroughTheMsdkServer() throws Exception {
        UCSDK uc = initUc("1001", "1");
        msdk.userLogin(activity);
        // The token itself varies, so only its 32-character length is checked.
        assertEquals(32, next("onLoginSuccess:").length() - "onLoginSuccess:".length()); // the server's token
        fire(uc, 5, "closed"); // the first failure after a success only clears the flag
        assertEquals("[]", events.toString());
        fire(uc, 5, "closed");
        assertEquals("[onLoginCancel]", events.toString());
        events.clear();

        msdk.userSwitch(activity);
        assertEquals(32, next("onSwitchSuccess:").length() - "onSwitchSuccess:".length());
        fire(uc, 4, ""); // a session the server refuses
        assertEquals("onSwitchFail:sid无效", next("onSwitchFail"));

        // App 100196 (the app_id of sjoys_app.ini, read from the activity's assets): a failed
        // login opens the UC login again instead of cancelling.
        Properties ini = new Properties();
        ini.load(activity.getAssets().open("sjoys_app.ini"));
        ini.setProperty("app_id", "100196");
        // An apk-shaped zip that holds only assets/sjoys_app.ini, with app_id changed to 100196
        // and the other keys kept as shipped.
        File apk = new File(activity.getCacheDir(), "app100196.apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/sjoys_app.ini"));
            ini.store(zip, null);
        }
        App100196 app = Robolectric.buildActivity(App100196.class).setup().get();
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        // The activity's getResources now returns Resources backed by that zip, so anything read
        // through it sees the changed ini.
        app.resources = new Resources(assets, app.getResources().getDisplayMetrics(), null);
        activity = app;
        uc = initUc("1001", "1");
        msdk.userLogin(activity);
        next("onLoginSuccess");
        // With this app, the two events that ended in a cancel above each give another login
        // success, and nothing else is reported.
        fire(uc, 5, "closed");
        fire(uc, 5, "closed");
        next("onLoginSuccess");
        next("onLoginSuccess");
        assertEquals("[]", events.toString());
    }

    /** An activity whose resources are swapped for ones with other assets. */
    public static class App100196 extends Activity {
        Resources resources;

        @Override
        public Resources getResources() {
            return resources == null ? super.getResources() : resources;
        }
    }

    @Test
    public void ucPaysWithTheServersChannelData() throws Exception {
        UCSDK uc = initUc("1001", "1");
        msdk.userPay(activity, pay()); // no UC login yet: the order names no UC account, UC refuses it
        assertEquals("onPayFail:UC调用pay方法时，传入参数错误异常处理", next("onPayFail"));

        msdk.userLogin(activity);
        next("onLoginSuccess");
        HashMap<String, String> pay = pay();
        msdk.userPay(activity, pay);
        // No pay callback arrives here, so the wait is on the SDK's log line instead.
        idleUntil(() -> logged("用户退出充值界面") > 0); // UC answers unpaid
        // userPay fills the caller's map in place: the channel data JSON, the SDK order number and
        // the echoed ext are all read back from pay.
        JSONObject cch = new JSONObject(pay.get("order_cch_data"));
        assertEquals(pay.get("order_no_m"), cch.getString("cpOrderId"));
        assertTrue(cch.getString("accountId").startsWith("uc"));
        assertEquals("ext", pay.get("order_ext_m"));
        assertEquals("[]", events.toString());

        pay.remove("order_cch_data");
        // Called directly on the adapter without channel data, the failure is reported at once,
        // before any looper idle.
        uc.mUserPay(activity, pay);
        assertEquals("[onPayFail:渠道支付参数获取为空.]", events.toString());
    }

    @Test
    public void ucRoleDataFollowsTheAppsRules() {
        initUc("100195", "1");
        msdk.roleEnterGame(role("-1", "10")); // app 100195 submits on enter only with a create time
        assertEquals(0, logged("UC提交角色："));
        msdk.roleEnterGame(role("1700000000", "10"));
        msdk.roleUpgrade(role("-1", "ten")); // a non-numeric level is not submitted
        // After the two further calls, the submit message has been logged twice in all and the
        // failure message once.
        assertEquals(2, logged("UC提交角色："));
        assertEquals(1, logged("UC提交角色失败"));

        initUc("1001", "1");
        msdk.roleEnterGame(role("-1", "10"));
        // App 1001 submits on enter even with a create time of -1, which brings the submit count
        // to 3 with no new failure.
        assertEquals(3, logged("UC提交角色："));
        assertEquals(1, logged("UC提交角色失败"));
    }

    @Test
    public void exitFollowsShowExit() {
        initUc("1001", "1");
        msdk.doExitGame(activity); // showExit 1: the channel's exit dialog, continue or leave
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("onExitGameFail", next("onExitGameFail"));
        // Continuing keeps the activity open, while leaving finishes it. The recording callback
        // never finishes anything, so the finishing comes from the SDK side.
        assertTrue(!activity.isFinishing());
        msdk.doExitGame(activity);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("onExitGameSuccess", next("onExitGameSuccess"));
        assertTrue(activity.isFinishing());

        // A fresh activity is needed because the previous one is finishing.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        initUc("1001", "0");
        msdk.doExitGame(activity); // otherwise the plain Android confirm
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertEquals("onExitGameFail", next("onExitGameFail"));
        assertTrue(!activity.isFinishing());
    }
}
