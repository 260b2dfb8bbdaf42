/*
 * Follows the float button through the SDK's lifecycle. onResume shows it only after a login, and
 * an open menu locks it so onPause keeps it. Menu entries whose target is missing toast and unlock
 * it, and hiding it from the long-press tips dialog lasts until the next login.
 * FloatButtonManager's static flags are the state checked, reset by the base class before each
 * test.
 */
package com.dalterio.sdk.app.floatwindow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.dalterio.sdk.app.SJoySdkCore;
import com.dalterio.sdk.app.SdkAppTestBase;
import com.dalterio.sdk.core.CoreSdk;
import com.dalterio.sdk.core.http.ReqUrls;
import com.syrino.cfwm.R;

import org.junit.Test;

/** The floating button over the game after a login, its menu and hiding it. */
public class FloatButtonTest extends SdkAppTestBase {

    @Test
    public void menuEntriesLockAndHiding() {
        SJoySdkCore sdk = SJoySdkCore.getInstance();
        // Before any login onResume must leave the button hidden.
        sdk.onResume();
        assertFalse("not before a login", FloatButtonManager.isShowing);
        playAsVisitor();
        sdk.onResume(); // shown (MainActivityTest follows it through the game's pause and resume)

        // The menu comes with the server's config; its gift entry carries a red dot.
        final View button = FloatMessageView.getInstance(activity).getRootView();
        // The entries are added only once the server's config arrives, so the test waits for the
        // gift view rather than a fixed time.
        await(() -> button.findViewById(R.id.sjoy_float_gift) != null);
        assertEquals(View.VISIBLE, button.findViewById(R.id.sjoy_float_button_red).getVisibility());
        assertEquals(View.VISIBLE, button.findViewById(R.id.sjoy_float_gift_red).getVisibility());

        // An open menu keeps the button through a pause.
        button.findViewById(R.id.sjoy_float_button).performClick();
        // Tapping the button opens the menu and sets isLocked, which is what keeps the button
        // through the pause below.
        assertTrue(FloatButtonManager.isLocked);
        sdk.onPause();
        assertTrue(FloatButtonManager.isShowing);

        // With an empty forum address the entry fails with a toast, and that failure also unlocks
        // the button.
        ReqUrls.WEB_BBS = "";
        button.findViewById(R.id.sjoy_float_bbs_button).performClick();
        assertEquals("链接地址不存在", toast());
        assertFalse(FloatButtonManager.isLocked);

        // The button is tapped again to reopen the menu; with no switch callback set, the
        // change-user entry only toasts.
        button.findViewById(R.id.sjoy_float_button).performClick();
        CoreSdk.switchCallback = null;
        button.findViewById(R.id.sjoy_float_changeuser_button).performClick();
        assertEquals("未设置切换账号回调", toast());

        // Hidden on request until the next login.
        button.findViewById(R.id.sjoy_float_button).performLongClick();
        Dialog tips = dialog();
        press(tips, R.id.sjoy_dialog_float_hide);
        assertFalse(FloatButtonManager.isShowing);
        // onResume after hiding must not bring the button back; only the login below does.
        sdk.onResume();
        assertFalse(FloatButtonManager.isShowing);
        success = null;
        sdk.userLogin(activity, callback);
        await(() -> success != null);
        sdk.onResume();
        assertTrue(FloatButtonManager.isShowing);
    }

    /** The menu's own instance, built with no config from the server: its entries, no red dot. */
    @Test
    public void menuInstanceWithoutAConfig() {
        // Built directly, outside any login flow, so no server config has reached it.
        SdkFloatWindow menu = SdkFloatWindow.getInstance(activity);
        assertTrue(menu.findViewById(R.id.sjoy_float_changeuser_button) != null);
        assertFalse(menu.hasRedDot());
    }
}
