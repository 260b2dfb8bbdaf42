/*
 * Records what the core tests' SDK callbacks get. It answers both SdkActionCallback and
 * ResultCallback, keeps the last result text and the bundle of the last success, and counts every
 * call, so a test can see that no second call followed. The static await runs the main looper
 * until a condition holds.
 */
package com.dalterio.sdk.core;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.interfaces.SdkActionCallback;

import java.util.function.BooleanSupplier;

/**
 * Records what an SDK callback got: "ok", "failed:msg" or "cancel:msg", and how many calls came.
 */
public class Calls implements SdkActionCallback, ResultCallback {
    public String result;
    public Bundle bundle;
    public int count;

    @Override
    public void onSuccess(Bundle bundle) {
        this.bundle = bundle;
        record("ok");
    }

    @Override
    public void onFailed(String msg) {
        record("failed:" + msg);
    }

    @Override
    public void onFail(String msg) {
        // onFail records the same text as onFailed, so failures read alike from either interface.
        record("failed:" + msg);
    }

    @Override
    public void onCancel(String msg) {
        record("cancel:" + msg);
    }

    private void record(String result) {
        this.result = result;
        // count is never reset, so one Calls is used for each action whose calls are counted.
        count++;
    }

    /** Runs the main looper, where the server's replies arrive, until done holds (10 s at most). */
    public static void await(BooleanSupplier done) {
        // A 10 s wall-clock deadline; each round runs all due looper tasks and sleeps 10 ms so the
        // server's replies can land.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }
}
