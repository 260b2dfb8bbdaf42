package com.dalterio.sdkbase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.dalterio.sdk.core.utils.SdkHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EncryptUtilTest {

    @Test
    public void urlSafeFormWithoutPaddingDecryptsBack() {
        SdkHelper helper = new SdkHelper(RuntimeEnvironment.getApplication());
        // A short text gives one cipher block, whose Base64 text ends in "==".
        String safe = helper.encryptUrlSafe("{\"uid\":\"7\"}", "game-key");
        assertFalse(safe.contains("="));
        assertEquals("{\"uid\":\"7\"}", helper.decryptUrlSafe(safe, "game-key"));
    }
}
