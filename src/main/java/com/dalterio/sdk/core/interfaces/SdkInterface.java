/*
 * The contract the game calls: init with a game key, account login and switch, payment, role
 * reports and exit, plus lifecycle hooks it forwards. Per-call actions report through
 * SdkActionCallback, and init uses ResultCallback. The logout and switch callbacks are registered
 * ahead of time, not passed per call.
 */
package com.dalterio.sdk.core.interfaces;

import android.content.Context;

import com.dalterio.sdk.core.model.bean.PayInfoBean;

import java.util.HashMap;

public interface SdkInterface {
    void init(Context context, String gamekey, ResultCallback callback);

    void setUserLogoutCallback(ResultCallback callback);

    void setUserSwitchCallback(SdkActionCallback callback);

    void userLogin(Context context, SdkActionCallback callback);

    void userSwitch(Context context, SdkActionCallback callback);

    void userPay(Context context, PayInfoBean payInfo, SdkActionCallback callback);

    void submitRoleInfo(HashMap<String, String> params);

    void onResume();

    void onPause();

    void onStop();

    void userExit(Context context, SdkActionCallback callback);
}
