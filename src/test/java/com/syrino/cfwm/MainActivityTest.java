package com.syrino.cfwm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalterio.msdk.activity.SdkCustomerServiceActivity;
import com.dalterio.sdk.app.login.LoginMainDialog;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.web.PayWebDialog;
import com.easyndk.classes.AndroidNDKHelper;
import com.tencent.android.tpush.XGPushConfig;
import com.tencent.android.tpush.XGPushManager;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/** The app from its start, driven the way the native game drives it: calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String IMAGE = new File("src/main/res/drawable/notification_icon.png").getAbsolutePath();
    /** The role keys every role report and pay carries. */
    private static final String ROLE = "\"roleId\":\"r1\",\"svrId\":\"s1\",\"svrName\":\"one\",\"yuanbao\":5,\"vip\":1,\"unionName\":\"u\"";
    private final List<String> toGame = AndroidNDKHelper.MESSAGES;
    private SdkServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() {
        server = SdkServer.start();
        toGame.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static String call(String method, String args) throws Exception {
        String result = AndroidNDKHelper.callFromNative(method, new JSONObject(args));
        idle();
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the server stand-in's replies have brought the condition about. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) throws InterruptedException {
        Thread.sleep(510); // the SDK's views drop a tap that comes within 500 ms of the one before
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The native game's login: the SDK's login dialog, where the user plays as a visitor. */
    private void logInAsVisitor() throws Exception {
        call("sdkLogin", "{}");
        assertTrue(dialog() instanceof LoginMainDialog);
        tap(dialog(), R.id.sjoy_login_home_visitor);
        until(() -> toGame.toString().contains("SDK_HELPER.onLoginSuccess("));
    }

    private void grantSharePermissions() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startInitsTheSdkAndRegistersPushWithTheChannelTag() throws Exception {
        until(() -> toGame.contains("SDK_HELPER.onInitSuccess()"));
        assertNotNull(XGPushConfig.getToken(activity));
        assertTrue(XGPushManager.TAGS.contains(call("getRastarcchID", "{}")));
        assertEquals(R.drawable.notification_icon, (int) XGPushManager.notificationBuilder.icon);
    }

    @Test
    public void loginResultReachesTheGame() throws Exception {
        logInAsVisitor();
        assertTrue(toGame.contains("SDK_HELPER.onLoginSuccess(\"" + CommonDataConfig.getUserToken(activity) + "\")"));
    }

    @Test
    public void switchResultReachesTheGame() throws Exception {
        logInAsVisitor();
        String first = CommonDataConfig.getUserToken(activity);
        call("sdkLogout", "{}");
        // the login dialog lists the saved account; the user picks it
        ListView accounts = dialog().findViewById(R.id.sjoy_login_choose_list);
        Thread.sleep(510);
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        until(() -> toGame.toString().contains("SDK_HELPER.onSwitchSuccess("));
        assertTrue(toGame.contains("SDK_HELPER.onSwitchSuccess(\"" + CommonDataConfig.getUserToken(activity) + "\")"));
        assertNotEquals(first, CommonDataConfig.getUserToken(activity));
    }

    @Test
    public void payShowsThePayPageAndItsResultReachesTheGame() throws Exception {
        String order = "{\"amount\":6,\"orderNo\":\"g-1\",\"itemName\":\"gems\",\"ext\":\"x\",\"name\":\"hero\",\"level\":9," + ROLE + "}";
        logInAsVisitor();
        call("sdkCallRecharge", order.replace("\"level\":9,", "")); // a key missing: no order
        idle();
        assertFalse(dialog() instanceof PayWebDialog);
        call("sdkCallRecharge", order);
        until(() -> dialog() instanceof PayWebDialog);
        WebView page = (WebView) ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/pay/page", url.getPath());
        // the page's script reports the payment
        ((PayWebDialog.JsObj) shadowOf(page).getJavascriptInterface("payUtils")).paySuccess();
        idle();
        assertTrue(toGame.contains("SDK_HELPER.onPaySuccess(\"" + url.getQueryParameter("order_no") + "\")"));
    }

    private String kept(String key) {
        return CommonDataConfig.getStringData(activity, key, null);
    }

    @Test
    public void roleReportsAreKeptForTheSdk() throws Exception {
        call("sdkRprtCreateRole", "{\"name\":\"hero\",\"level\":1," + ROLE + "}");
        assertEquals("hero", kept("role_name"));
        call("sdkRprtLoginServer", "{\"name\":\"hero\",\"level\":2," + ROLE + "}");
        assertEquals("2", kept("role_level"));
        call("sdkRprtLevelUp", "{\"name\":\"hero\",\"level\":3," + ROLE + "}");
        assertEquals("3", kept("role_level"));
        call("sdkRprtChangeName", "{\"name\":\"king\",\"level\":3,\"ext\":\"hero\"," + ROLE + "}");
        assertEquals("king", kept("role_name"));
        call("sdkRprtLevelUp", "{\"name\":\"king\",\"level\":\"four\"," + ROLE + "}"); // not a number: not reported
        assertEquals("3", kept("role_level"));
        assertEquals("s1", kept("role_server_id"));
    }

    @Test
    public void exitConfirmedEndsTheGame() throws Exception {
        call("sdkExitGame", "{}");
        dialog().cancel();
        idle();
        assertTrue(toGame.contains("SDK_HELPER.onExitGameFail()"));
        call("sdkExitGame", "{}");
        tap(dialog(), R.id.exitdialog_exitbtn);
        assertTrue(toGame.contains("SDK_HELPER.onExitGameSuccess()"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceShowsTheLastRolesPage() throws Exception {
        call("sdkRprtLoginServer", "{\"name\":\"hero\",\"level\":2," + ROLE + "}");
        call("sdkCustomerService", "{}");
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkCustomerServiceActivity.class.getName(), shown.getComponent().getClassName());
        assertTrue(shown.getStringExtra("url").endsWith("role_id=r1"));
    }

    @Test
    public void channelIdIsTheAppConfigs() throws Exception {
        Properties config = new Properties();
        config.load(activity.getAssets().open("sjoys_com.ini"));
        assertEquals(config.getProperty("cch_id"), call("getRastarcchID", "{}"));
    }

    @Test
    public void batteryLevelReachesTheGame() {
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        idle();
        assertTrue(toGame.contains("FUNCLIB.onBatteryChange(57)"));
    }

    @Test
    public void roleIsBoundToPushOnlyWhileTheGameIsInTheBackground() throws Exception {
        Cocos2dxHelper.gameRoleId = "r42";
        try {
            controller.pause();
            assertTrue(XGPushManager.ACCOUNTS.contains("r42"));
            controller.resume();
            assertFalse(XGPushManager.ACCOUNTS.contains("r42"));
            controller.pause();
            // the login notice removes the role, but only when it carries all four keys
            call("notifyLoginGame", "{\"roleId\":\"r42\",\"serverId\":3,\"account\":\"a\"}");
            assertTrue(XGPushManager.ACCOUNTS.contains("r42"));
            call("notifyLoginGame", "{\"roleId\":\"r42\",\"serverId\":3,\"account\":\"a\",\"accountType\":1}");
            assertFalse(XGPushManager.ACCOUNTS.contains("r42"));
            controller.resume();
        } finally {
            Cocos2dxHelper.gameRoleId = null;
        }
    }

    @Test
    public void shareToAPlatformAsksForPermissionsThenAnswersTheGame() throws Exception {
        String args = "{\"path\":\"" + IMAGE + "\",\"platform\":\"qq\"}";
        call("showShare", args);
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(toGame.toString().contains("SHARE_HELPER"));
        grantSharePermissions();
        call("showShare", args);
        assertTrue(toGame.contains("SHARE_HELPER.onShareCallBack(1, \"QQ\")"));
        // QQ shares a PNG copy from the export folder
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "rastar").list().length);
    }

    @Test
    public void shareWithoutAPlatformLetsTheUserPickOne() throws Exception {
        grantSharePermissions();
        call("showShare", "{\"path\":\"" + IMAGE + "\"}");
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(toGame.contains("SHARE_HELPER.onShareCallBack(1, \"WechatMoments\")"));
        call("showShare", "{\"path\":\"" + IMAGE + "\",\"platform\":null}");
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertTrue(toGame.contains("SHARE_HELPER.onShareCallBack(101)"));
    }

    @Test
    public void permissionSettingOpensThisAppsDetails() throws Exception {
        call("openPermissionSetting", "{}");
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shown.getAction());
        assertEquals("package:com.syrino.cfwm", shown.getDataString());
    }
}
