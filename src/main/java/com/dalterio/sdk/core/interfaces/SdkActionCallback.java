/*
 * Three-way outcome callback that keeps a user cancel apart from a failure; success carries a
 * Bundle.
 */
package com.dalterio.sdk.core.interfaces;

import android.os.Bundle;

/**
 * Result of a user action (login, switch, pay, exit) handed back to the game.
 */
public interface SdkActionCallback {
    void onSuccess(Bundle bundle);

    void onFailed(String msg);

    void onCancel(String msg);
}
