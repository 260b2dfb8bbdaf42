/*
 * Checks that LoadingDialog stays up for a minimum show time even when dismissed right after show,
 * timed on the main looper's clock.
 */
package com.dalterio.sdkbase.view.loading;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class LoadingDialogTest {

    @Test
    public void dismissBeforeShowTimeWaitsForIt() {
        // A set-up activity gives the dialog a window to attach to.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Paused, frames of the loading animation do not move the clock on by themselves.
        ShadowChoreographer.setPaused(true);
        LoadingDialog dialog = new LoadingDialog(activity);
        dialog.show();
        dialog.dismiss();
        // The early dismiss is deferred rather than applied.
        assertTrue(dialog.isShowing());
        // The show time (1 s) starts 100 ms after show().
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(999));
        assertTrue(dialog.isShowing());
        // 100 + 1000 ms after show the dialog closes; at 1099 ms it was still showing.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        assertFalse(dialog.isShowing());
    }
}
