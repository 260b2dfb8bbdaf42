/*
 * Outcome callback: success carries a Bundle, failure carries only a message.
 */
package com.dalterio.sdk.core.interfaces;

import android.os.Bundle;

public interface ResultCallback {
    void onSuccess(Bundle bundle);

    void onFail(String msg);
}
