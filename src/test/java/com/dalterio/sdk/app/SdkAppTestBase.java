/*
 * Base for screen tests. One SdkServer runs for each test class, while each test gets a fresh
 * activity and a freshly inited SJoySdkCore, and the callback fields keep what the last action
 * reported. Time moves two ways: idle advances only the main looper's clock, while await and
 * beforeTap also sleep on the wall clock so the server's replies can arrive. Taps go through
 * press, or through click when a view's 500 ms guard would drop them.
 */
package com.dalterio.sdk.app;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.EditText;

import com.dalterio.sdk.app.floatwindow.FloatButtonManager;
import com.dalterio.sdk.core.interfaces.ResultCallback;
import com.dalterio.sdk.core.interfaces.SdkActionCallback;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.SdkServer;

/**
 * The sdk's screens in an activity, inited through SJoySdkCore as the game does, against the
 * server stand-in. The callback records what reaches the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkAppTestBase {
    protected static SdkServer server;
    protected Activity activity;
    protected Bundle success;
    protected String failure;
    protected String cancel;

    /**
     * Each method keeps only the latest value, so tests set a field back to null before an action
     * whose outcome they check.
     */
    protected final SdkActionCallback callback = new SdkActionCallback() {
        @Override
        public void onSuccess(Bundle bundle) {
            success = bundle;
        }

        @Override
        public void onFailed(String msg) {
            failure = msg;
        }

        @Override
        public void onCancel(String msg) {
            cancel = msg;
        }
    };

    @BeforeClass
    public static void startServer() {
        server = SdkServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startSdk() {
        // These flags are static and outlive a test, so each test starts with all three false and
        // nothing shown or locked by an earlier test leaks in.
        FloatButtonManager.isShowing = false;
        FloatButtonManager.isLocked = false;
        FloatButtonManager.floatSuppressed = false;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Init has to succeed: a failure passed to onFail throws and fails the test during setup.
        SJoySdkCore.getInstance().init(activity, "cfwm_game_key", new ResultCallback() {
            @Override
            public void onSuccess(Bundle bundle) {
            }

            @Override
            public void onFail(String msg) {
                throw new AssertionError(msg);
            }
        });
        // idle(0) runs what init posted to the main looper without moving its clock.
        idle(0);
    }

    /** Runs the main looper for the given time of its clock. */
    protected static void idle(long millis) {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Lets the server answer and the main looper run until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // Up to 300 rounds of 50 ms looper time and a 10 ms sleep, about 15 s of looper time,
        // before the final assertion fails the test.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            idle(50);
            sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            // Math.max turns the negative wait that beforeTap computes, once more than 510 ms have
            // passed, into zero, since Thread.sleep rejects a negative time.
            Thread.sleep(Math.max(0, millis));
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Wall-clock time of the last click; it starts at 0, so the first click in a run never waits.
     */
    private static long lastTap;

    /** Before a tap: the views drop one that comes within 500 ms (wall clock) of the one before. */
    private static void beforeTap() {
        // After 600 ms of looper time, the sleep makes at least 510 ms of wall time separate this
        // tap from the last. For example, a previous tap 200 ms ago gives a 310 ms sleep, and one
        // 800 ms ago gives none.
        idle(600);
        sleep(lastTap + 510 - System.currentTimeMillis());
        lastTap = System.currentTimeMillis();
    }

    /** A tap that no guard drops (a view without one, or the first on a view just shown): no wait. */
    protected static void press(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle(0);
    }

    protected static void click(Dialog dialog, int id) {
        beforeTap();
        press(dialog, id);
    }

    protected static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void openLogin() {
        SJoySdkCore.getInstance().userLogin(activity, callback);
        idle(0);
    }

    protected void playAsVisitor() {
        openLogin();
        press(dialog(), com.syrino.cfwm.R.id.sjoy_login_home_visitor);
        // Returns only once the visitor login has reached callback.onSuccess.
        await(() -> success != null);
    }
}
