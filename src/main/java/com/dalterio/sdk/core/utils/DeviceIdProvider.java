/*
 * Returns the platform ANDROID_ID, or a random fallback when it is missing. The provider keeps no
 * state, so each call on a device without an ANDROID_ID gives a different value.
 */
package com.dalterio.sdk.core.utils;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The device id sent with every request: ANDROID_ID, or a random id when the device has none.
 * SdkHelper stores the result, so it stays the same from then on.
 */
class DeviceIdProvider {
    private final Context context;

    DeviceIdProvider(Context context) {
        this.context = context;
    }

    String provide() {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Both null and "" lead to the fallback, a 32-character UUID with its dashes removed.
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
        }
        return id;
    }
}
