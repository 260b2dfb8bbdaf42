/*
 * Implemented by the game and passed to SJoyMSDK.init. SJoyMSDK, PlatformCore and the adapters
 * call it on the main results: init, login, switch, pay, logout and exit.
 */
package com.dalterio.msdk;

import android.os.Bundle;

/**
 * The game's callback: every SDK result reaches the game through it. Login and switch results
 * carry the token under MsdkConstant.TOKEN; pay success carries the server order number.
 */
public interface SJoyMsdkCallback {
    void onInitSuccess();

    void onInitFail(String msg);

    void onLoginSuccess(Bundle data);

    void onLoginFail(String msg);

    void onLoginCancel();

    void onSwitchSuccess(Bundle data);

    void onSwitchFail(String msg);

    void onSwitchCancel();

    /**
     * With the own SDK, PlatformCore.userPayS passes the core's Bundle here unchanged.
     */
    void onPaySuccess(Bundle data);

    void onPayFail(String msg);

    void onPayCancel(String msg);

    void onLogoutSuccess();

    void onExitGameSuccess();

    void onExitGameFail();
}
