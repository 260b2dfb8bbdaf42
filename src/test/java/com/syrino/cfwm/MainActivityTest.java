/*
 * Starts MainActivity under Robolectric against a local SdkServer and drives it through
 * AndroidNDKHelper.callFromNative, the entry the native game uses. Tests then check what the app
 * sends back in AndroidNDKHelper.MESSAGES, as well as shown dialogs, started activities, alarms
 * and push state. start resets statics an earlier test may have changed, including the
 * PushAlarmScheduler singleton through reflection, before building the activity. end tears the
 * activity down before stopping the server. Many results wait on server replies arriving on
 * another thread, so until polls while idling the main looper, and helpers such as logInAsVisitor
 * chain these steps into user flows.
 */
package com.syrino.cfwm;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;

import com.dalterio.msdk.activity.SdkCustomerServiceActivity;
import com.dalterio.msdk.utils.PushAlarmScheduler;
import com.dalterio.msdk.utils.PushMsgReceiver;
import com.dalterio.sdk.app.exit.ExitDialog;
import com.dalterio.sdk.app.floatwindow.FloatButtonManager;
import com.dalterio.sdk.app.floatwindow.FloatMessageView;
import com.dalterio.sdk.app.login.LoginMainDialog;
import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.web.PayWebDialog;
import com.dalterio.sdk.core.web.SdkWebActivity;
import com.dalterio.sdk.core.web.common.SdkWebJsInterface;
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
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/** The app from its start, driven the way the native game drives it: calls through the bridge. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Absolute path to the app's own notification icon, used as the image to share.
     */
    private static final String IMAGE = new File("src/main/res/drawable/notification_icon.png").getAbsolutePath();
    /** The role keys every role report and pay carries. */
    private static final String ROLE = "\"roleId\":\"r1\",\"svrId\":\"s1\",\"svrName\":\"one\",\"yuanbao\":5,\"vip\":1,\"unionName\":\"u\"";
    /**
     * Every message the app sends to the game; the list is static, so start clears it for each
     * test.
     */
    private final List<String> toGame = AndroidNDKHelper.MESSAGES;
    private SdkServer server;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void start() throws Exception {
        server = SdkServer.start();
        // statics that outlive a test in this JVM: what the start sets, and the float button's state
        toGame.clear();
        XGPushManager.TAGS.clear();
        XGPushManager.notificationBuilder = null;
        FloatButtonManager.isShowing = FloatButtonManager.isLocked = FloatButtonManager.floatSuppressed = false;
        // The scheduler keeps a static instance; clearing it makes each start create and schedule
        // anew.
        Field alarmScheduler = PushAlarmScheduler.class.getDeclaredField("instance");
        alarmScheduler.setAccessible(true);
        alarmScheduler.set(null, null);
        // setup runs create, start and resume, so the SDK start is already under way when a test
        // begins.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void end() {
        controller.pause().stop().destroy();
        server.stop();
    }

    private static String call(String method, String args) throws Exception {
        // The bridge takes the arguments as a JSONObject and returns the method's result as a
        // string; idling afterwards runs whatever the call posted.
        String result = AndroidNDKHelper.callFromNative(method, new JSONObject(args));
        idle();
        return result;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the server stand-in's replies have brought the condition about. */
    private static void until(BooleanSupplier condition) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds, before the final assert fails with the
        // condition still false.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private static Dialog dialog() {
        // The dialog most recently shown, as Robolectric recorded it.
        return ShadowDialog.getLatestDialog();
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    /** The login dialog that a switch opens lists the saved account; the user picks it. */
    private static void pickSavedAccount() {
        ListView accounts = dialog().findViewById(R.id.sjoy_login_choose_list);
        // Clicks position 0 through the list's item handling, as a tap on the first row would; the
        // list holds the one saved account.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
    }

    /** The native game's login: the SDK's login dialog, where the user plays as a visitor. */
    private void logInAsVisitor() throws Exception {
        call("sdkLogin", "{}");
        assertTrue(dialog() instanceof LoginMainDialog);
        // Login success arrives only once the server has answered, so the test waits for the
        // message instead of idling once.
        tap(dialog(), R.id.sjoy_login_home_visitor);
        until(() -> toGame.toString().contains("SDK_HELPER.onLoginSuccess("));
    }

    /** The web view of the SDK's page dialog on top. */
    private static WebView webView() {
        // The page dialog's content view holds a container whose first child is the web view; this
        // relies on that layout.
        return (WebView) ((ViewGroup) ((ViewGroup) dialog().findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
    }

    private void grantSharePermissions() {
        // These are the two permissions the share asks for with request code 1001.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void startInitsTheSdkAndRegistersPushWithTheChannelTag() throws Exception {
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        // The launcher intent resolves to MainActivity, making it the app's entry.
        assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
        until(() -> toGame.contains("SDK_HELPER.onInitSuccess()"));
        // Push registration logs its token under the TPush tag, and the message must end with the
        // token XGPushConfig now holds.
        assertTrue(ShadowLog.getLogsForTag("TPush").stream().anyMatch(l -> l.msg.endsWith("token为：" + XGPushConfig.getToken(activity))));
        assertEquals(R.drawable.notification_icon, (int) XGPushManager.notificationBuilder.icon);
        // the channel id, from the app config, is the game's and push's tag
        Properties config = new Properties();
        config.load(activity.getAssets().open("sjoys_com.ini"));
        assertEquals(config.getProperty("cch_id"), call("getRastarcchID", "{}"));
        // The tag set holds the channel id and nothing else.
        assertEquals(Set.of(config.getProperty("cch_id")), XGPushManager.TAGS);
    }

    @Test
    public void startSetsTheStatisticsAlarmForTheComingMidnight() throws Exception {
        ShadowAlarmManager alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // The alarm is set only after the start finishes, so the test waits for it.
        until(() -> alarms.peekNextScheduledAlarm() != null);
        Intent push = shadowOf(alarms.peekNextScheduledAlarm().operation).getSavedIntent();
        assertEquals(PushMsgReceiver.class.getName(), push.getComponent().getClassName());
        assertEquals("FILTER_ACTION_PUSH", push.getAction());
        Calendar midnight = Calendar.getInstance();
        // Day of month + 1 rolls into the next month when needed, because Calendar is lenient; 31
        // January becomes 1 February 00:00:00.
        midnight.set(midnight.get(Calendar.YEAR), midnight.get(Calendar.MONTH), midnight.get(Calendar.DAY_OF_MONTH) + 1, 0, 0, 0);
        // Compared in whole seconds because set leaves the current milliseconds in place.
        assertEquals(midnight.getTimeInMillis() / 1000, push.getLongExtra("push_time", 0) / 1000);
    }

    @Test
    public void loginResultReachesTheGame() throws Exception {
        logInAsVisitor();
        // The token handed to the game is the one saved in CommonDataConfig after the login.
        assertTrue(toGame.contains("SDK_HELPER.onLoginSuccess(\"" + CommonDataConfig.getUserToken(activity) + "\")"));
    }

    /** Waits for the game's n-th switch result, which carries the new login's token. */
    private void switched(int n) throws InterruptedException {
        // Counting switch messages keeps the second switch from being mistaken for the first; the
        // newest message must be that switch, carrying the token now saved.
        until(() -> toGame.stream().filter(m -> m.startsWith("SDK_HELPER.onSwitchSuccess(")).count() == n);
        assertEquals("SDK_HELPER.onSwitchSuccess(\"" + CommonDataConfig.getUserToken(activity) + "\")", toGame.get(toGame.size() - 1));
    }

    @Test
    public void switchFromTheGameOrTheFloatMenuReachesTheGame() throws Exception {
        logInAsVisitor();
        String first = CommonDataConfig.getUserToken(activity);
        // Logging out from the game opens the login dialog with the saved visitor, and picking it
        // logs in again with a new token.
        call("sdkLogout", "{}");
        pickSavedAccount();
        switched(1);
        assertNotEquals(first, CommonDataConfig.getUserToken(activity));

        // the float button follows the game: shown when it resumes, hidden while it is paused
        controller.pause().resume();
        assertTrue(FloatButtonManager.isShowing);
        controller.pause();
        assertFalse(FloatButtonManager.isShowing);
        controller.resume();
        View button = FloatMessageView.getInstance(activity).getRootView();
        until(() -> button.findViewById(R.id.sjoy_float_changeuser_button) != null); // the menu comes with the server's config
        // The first click opens the menu; the second picks switch, which opens the login dialog
        // again.
        button.findViewById(R.id.sjoy_float_button).performClick();
        button.findViewById(R.id.sjoy_float_changeuser_button).performClick();
        idle();
        pickSavedAccount();
        switched(2);
    }

    @Test
    public void floatButtonDraggedRightDocksThereWithTheRightBubble() throws Exception {
        logInAsVisitor();
        controller.pause().resume();
        ViewGroup root = (ViewGroup) FloatMessageView.getInstance(activity).getRootView();
        until(() -> root.findViewById(R.id.sjoy_float_changeuser_button) != null); // the menu, and its new-message bubble
        View button = root.findViewById(R.id.sjoy_float_button);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // Down at x 10, then move and up at 80% of the screen width, y 200; on a 320 px wide
        // screen the finger ends at 256, right of the middle.
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float x = action == MotionEvent.ACTION_DOWN ? 10 : width * 0.8f;
            button.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, 200, 0));
        }
        idle();
        assertFalse("a drag is no tap", FloatButtonManager.isLocked);
        // Ending right of the middle docks the button on the right edge with an x offset of 0.
        assertEquals(Gravity.RIGHT, ((WindowManager.LayoutParams) root.getLayoutParams()).gravity & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(0, ((WindowManager.LayoutParams) root.getLayoutParams()).x);
        // With the button as the last child, the menu items come before it, to its left.
        assertEquals(button, root.getChildAt(root.getChildCount() - 1)); // the menu opens to its left
        View bubble = root.findViewById(R.id.sjoy_float_message_layout);
        assertEquals(View.VISIBLE, FloatMessageView.getInstance(activity).getVisibility());
        assertEquals(R.drawable.sjoy_floatbutton_message_right, shadowOf(bubble.getBackground()).getCreatedFromResId());
    }

    @Test
    public void payShowsThePayPageAndItsResultReachesTheGame() throws Exception {
        String order = "{\"amount\":6,\"orderNo\":\"g-1\",\"itemName\":\"gems\",\"ext\":\"x\",\"name\":\"hero\",\"level\":9," + ROLE + "}";
        logInAsVisitor();
        // Without level the call creates no order, so no pay page opens.
        call("sdkCallRecharge", order.replace("\"level\":9,", "")); // a key missing: no order
        idle();
        assertFalse(dialog() instanceof PayWebDialog);
        call("sdkCallRecharge", order);
        // The pay page opens only after the server answers the order, hence the wait.
        until(() -> dialog() instanceof PayWebDialog);
        WebView page = webView();
        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        assertEquals("/pay/page", url.getPath());
        // the page's script reports the payment
        ((PayWebDialog.JsObj) shadowOf(page).getJavascriptInterface("payUtils")).paySuccess();
        idle();
        // The order number in the page's URL is what the game is told was paid.
        assertTrue(toGame.contains("SDK_HELPER.onPaySuccess(\"" + url.getQueryParameter("order_no") + "\")"));
    }

    @Test
    public void webPageBridgeLogsOutToTheGameAndCloses() throws Exception {
        logInAsVisitor();
        call("sdkExitGame", "{}");
        // The exit dialog's button starts SdkWebActivity, and building it from the same intent
        // loads the page.
        tap(dialog(), R.id.exitdialog_bbsbtn); // one of the SDK's pages
        Intent shown = shadowOf(activity).getNextStartedActivity();
        SdkWebActivity web = Robolectric.buildActivity(SdkWebActivity.class, shown).setup().get();
        // Part of the page's setup runs on a delay, so the clock is moved on before the URL is
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(shadowOf(webView()).getLastLoadedUrl().startsWith(ReqUrls.WEB_BBS + "?"));
        SdkWebJsInterface js = (SdkWebJsInterface) shadowOf(webView()).getJavascriptInterface("webUtils");
        js.logoutSdkAccount();
        assertTrue(toGame.contains("SDK_HELPER.onLogoutSuccess()"));
        // The saved token is cleared to an empty string rather than removed.
        assertEquals("", CommonDataConfig.getUserToken(activity));
        js.enClose();
        idle();
        // enClose ends the web activity.
        assertTrue(web.isFinishing());
    }

    private String kept(String key) {
        // Reads what the SDK stored under that key, or null if nothing was stored.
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
        // A level that is not a number is dropped, so the kept level stays 3.
        call("sdkRprtLevelUp", "{\"name\":\"king\",\"level\":\"four\"," + ROLE + "}"); // not a number: not reported
        assertEquals("3", kept("role_level"));
        // Every report carries svrId, which is kept as the role's server id.
        assertEquals("s1", kept("role_server_id"));
    }

    @Test
    public void exitConfirmedEndsTheGame() throws Exception {
        call("sdkExitGame", "{}");
        assertTrue(dialog() instanceof ExitDialog); // the ad-image kind, from the shipped init data
        // Cancelling counts as not exiting.
        dialog().cancel();
        idle();
        assertTrue(toGame.contains("SDK_HELPER.onExitGameFail()"));
        call("sdkExitGame", "{}");
        tap(dialog(), R.id.exitdialog_exitbtn);
        assertTrue(toGame.contains("SDK_HELPER.onExitGameSuccess()"));
        // Confirming finishes the activity as well as telling the game.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void customerServiceShowsTheLastRolesPage() throws Exception {
        // Customer service uses the role from the last login-server report, and its roleId ends
        // the URL.
        call("sdkRprtLoginServer", "{\"name\":\"hero\",\"level\":2," + ROLE + "}");
        call("sdkCustomerService", "{}");
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(SdkCustomerServiceActivity.class.getName(), shown.getComponent().getClassName());
        String url = shown.getStringExtra("url");
        assertTrue(url, url.startsWith("http://127.0.0.1:18765/msdk/service?app_id=") && url.endsWith("&role_id=r1"));
        // the page's activity loads it
        Activity page = Robolectric.buildActivity(SdkCustomerServiceActivity.class, shown).setup().get();
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.sjoy_customer_service_web)).getLastLoadedUrl());
    }

    @Test
    public void batteryLevelReachesTheGame() {
        // Battery changes reach the game as the plain level number.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 57));
        idle();
        assertTrue(toGame.contains("FUNCLIB.onBatteryChange(57)"));
    }

    @Test
    public void roleIsBoundToPushOnlyWhileTheGameIsInTheBackground() throws Exception {
        // Static role id read by the pause and resume handling; reset in finally so no other test
        // sees it.
        Cocos2dxHelper.gameRoleId = "r42";
        try {
            // Pausing binds the role to push as an account, and resuming unbinds it.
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
        // Without the permissions, the first call only requests them, with code 1001, and tells
        // the game nothing.
        call("showShare", args);
        assertEquals(1001, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertFalse(toGame.toString().contains("SHARE_HELPER"));
        grantSharePermissions();
        call("showShare", args);
        // Once both are granted, the share reports success, code 1, with the platform's name.
        assertTrue(toGame.contains("SHARE_HELPER.onShareCallBack(1, \"QQ\")"));
        // QQ shares a PNG copy from the export folder
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "rastar").list().length);
    }

    @Test
    public void shareWithoutAPlatformLetsTheUserPickOne() throws Exception {
        grantSharePermissions();
        call("showShare", "{\"path\":\"" + IMAGE + "\"}");
        // Picking the second item answers the game with that platform's name.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertTrue(toGame.contains("SHARE_HELPER.onShareCallBack(1, \"WechatMoments\")"));
        // A null platform behaves like a missing one and shows the chooser again; cancelling it
        // answers 101.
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
        // The data URI names this app's own package.
        assertEquals("package:com.syrino.cfwm", shown.getDataString());
    }
}
