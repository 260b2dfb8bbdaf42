/*
 * Result of parsing a server login reply; PlatformCore.mLoginSuccess calls onSuccess or onFail.
 */
package com.dalterio.msdk.interfaces;

import android.os.Bundle;

public interface LoginCallback {
    void onSuccess(Bundle data);

    void onFail(String msg);

    void onSwitch();
}
