/*
 * Two-way result callback: a Bundle on success, a message on failure.
 */
package com.dalterio.msdk.interfaces;

import android.os.Bundle;

public interface MsdkCallback {
    void onSuccess(Bundle data);

    void onFail(String msg);
}
