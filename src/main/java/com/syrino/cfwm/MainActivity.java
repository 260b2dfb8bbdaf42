/*
 * Hosts the Cocos2d-x game and bridges it to the SDK. onCreate sets up the engine helper, the SDK,
 * the native bridge object and the battery receiver in a fixed order. Every lifecycle callback is
 * passed on to the SDK and, where needed, to the bridge and the battery receiver. SDK results
 * arrive on mCallback, which turns each one into a single message string sent through
 * AndroidNDKHelper.
 */
package com.syrino.cfwm;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.dalterio.msdk.SJoyMSDK;
import com.dalterio.msdk.SJoyMsdkCallback;
import com.dalterio.msdk.model.constant.MsdkConstant;
import com.easyndk.classes.AndroidNDKHelper;
import com.sdk.XgPush;

import org.cocos2dx.lib.BatteryReceiver;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxSdk;
import org.json.JSONObject;

/**
 * The game's activity: sets up the engine helper, the native calls (Cocos2dxSdk), the SDK with the game's
 * callback and the battery receiver, and forwards the lifecycle. Each SDK result goes to the native game
 * as SDK_HELPER.<result>(...).
 */
public class MainActivity extends Activity {
    private Cocos2dxSdk mCocos2dxSdk;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        // The SDK's app config comes first: XgPush, started by Cocos2dxSdk, tags the channel id from it.
        SJoyMSDK.getInstance().init(this, mCallback);
        mCocos2dxSdk = new Cocos2dxSdk(this);
        BatteryReceiver.initBattery(this);
    }

    /**
     * Field initialisers run before onCreate, so the callback already exists when it is handed to
     * the SDK.
     */
    private final SJoyMsdkCallback mCallback = new SJoyMsdkCallback() {
        @Override
        public void onInitSuccess() {
            send("onInitSuccess", null);
        }

        @Override
        public void onInitFail(String msg) {
            send("onInitFail", msg);
        }

        @Override
        public void onLoginSuccess(Bundle data) {
            // Login and switch pass on only the token from the result bundle; a bundle without it
            // gives null and a message with empty parentheses.
            send("onLoginSuccess", data.getString(MsdkConstant.TOKEN));
        }

        @Override
        public void onLoginFail(String msg) {
            send("onLoginFail", msg);
        }

        @Override
        public void onLoginCancel() {
            send("onLoginCancel", null);
        }

        @Override
        public void onSwitchSuccess(Bundle data) {
            send("onSwitchSuccess", data.getString(MsdkConstant.TOKEN));
        }

        @Override
        public void onSwitchFail(String msg) {
            send("onSwitchFail", msg);
        }

        @Override
        public void onSwitchCancel() {
            send("onSwitchCancel", null);
        }

        @Override
        public void onPaySuccess(Bundle data) {
            send("onPaySuccess", data.getString("no"));
        }

        @Override
        public void onPayFail(String msg) {
            send("onPayFail", msg);
        }

        @Override
        public void onPayCancel(String msg) {
            send("onPayCancel", msg);
        }

        @Override
        public void onLogoutSuccess() {
            send("onLogoutSuccess", null);
        }

        @Override
        public void onExitGameSuccess() {
            send("onExitGameSuccess", null);
            // Only a confirmed exit closes the activity, and the result is sent before finishing.
            finish();
        }

        @Override
        public void onExitGameFail() {
            send("onExitGameFail", null);
        }
    };

    private static void send(String result, String arg) {
        // JSONObject.quote wraps and escapes the argument, so a message a"b becomes
        // SDK_HELPER.onLoginFail("a\"b"), and a null argument gives SDK_HELPER.onInitSuccess().
        AndroidNDKHelper.SendMessage("SDK_HELPER." + result + "(" + (arg == null ? "" : JSONObject.quote(arg)) + ")");
    }

    @Override
    protected void onStart() {
        super.onStart();
        SJoyMSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SJoyMSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        SJoyMSDK.getInstance().onResume();
        mCocos2dxSdk.onResume();
        // The battery receiver is registered on resume and removed on pause, so it listens only
        // while the activity is in the foreground.
        BatteryReceiver.registerBattery();
    }

    @Override
    protected void onPause() {
        super.onPause();
        SJoyMSDK.getInstance().onPause();
        mCocos2dxSdk.onPause();
        BatteryReceiver.unRegisterBattery();
    }

    @Override
    protected void onStop() {
        super.onStop();
        SJoyMSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        // The SDK and the bridge are released before super.onDestroy, while the activity is still
        // intact.
        SJoyMSDK.getInstance().onDestroy();
        mCocos2dxSdk.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SJoyMSDK.getInstance().onNewIntent(intent);
        // A new intent delivered to the running activity goes both to the SDK and to the push
        // module.
        XgPush.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SJoyMSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
