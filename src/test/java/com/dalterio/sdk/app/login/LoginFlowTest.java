/*
 * Runs the login dialog end to end against SdkServer. One test registers an account directly
 * through RequestManager, then tries empty fields, a wrong password and the right one with spaces
 * around it. Another follows a visitor through auto-login, a switch during the countdown and
 * deleting the saved account. The last checks that a name set before show() appears in both
 * banners. A repeated tap on the same dialog goes through click, a first tap through press.
 */
package com.dalterio.sdk.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.dalterio.sdk.app.SdkAppTestBase;
import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdkbase.view.common.NormalDialog;
import com.syrino.cfwm.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Login dialog: account login, visitor play, auto-login and the saved-account chooser. */
public class LoginFlowTest extends SdkAppTestBase {

    @Test
    public void accountLoginTakesTheRightPasswordOnly() {
        // A one-element array lets the anonymous callback store the reply. Success and failure
        // both fill it, so the await waits only for the request to finish.
        final String[] reply = new String[1];
        new RequestManager(activity).registerByName("player01", "secret01", new HttpCallBack() {
            @Override
            public void onSuccess(String result) {
                reply[0] = result;
            }

            @Override
            public void onFail(int code, String msg) {
                reply[0] = msg;
            }
        }, false);
        await(() -> reply[0] != null);

        openLogin();
        Dialog login = dialog();
        press(login, R.id.sjoy_login_home_account);
        // Both fields are still empty, which has to be refused with a toast before any request.
        click(login, R.id.login_account_entergame);
        assertEquals("账号或密码不能为空", toast());

        type(login, R.id.login_account_loginphnumber, "player01");
        type(login, R.id.login_account_password, "wrong01");
        click(login, R.id.login_account_entergame);
        // The wrong password goes to the server, so its toast comes later, and the dialog stays
        // open.
        await(() -> "用户名或密码错误".equals(toast()));
        assertTrue(login.isShowing());

        // The login succeeds even with spaces around the registered password.
        type(login, R.id.login_account_password, " secret01 ");
        click(login, R.id.login_account_entergame);
        await(() -> success != null);
        assertFalse(login.isShowing());
        // is_reg false marks the login of an existing account, where RegisterTest expects true.
        assertFalse(success.getBoolean("is_reg"));
        assertEquals("player01", CommonDataConfig.getUserVname(activity));
    }

    @Test
    public void visitorPlayThenAutoLoginAndSwitchingCancelsIt() {
        playAsVisitor();
        String uid = success.getString("uid");
        assertTrue(CommonDataConfig.getUserIsVisitor(activity));
        // Waits for the NormalDialog that follows a visitor login before opening the login again.
        await(() -> dialog() instanceof NormalDialog);

        // Next start: the saved visitor logs in by itself and is greeted.
        success = null;
        openLogin();
        // With a saved visitor, userLogin opens AutoLoginDialog, and the login follows with no
        // tap.
        assertTrue(dialog() instanceof AutoLoginDialog);
        await(() -> success != null);
        assertEquals(uid, success.getString("uid"));
        AutoLoginSuccessDialog banner = null;
        // Keeps the last AutoLoginSuccessDialog among all shown dialogs, since the latest dialog
        // need not be the banner.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AutoLoginSuccessDialog) {
                banner = (AutoLoginSuccessDialog) d;
            }
        }
        assertEquals(CommonDataConfig.getUserVname(activity),
                ((TextView) banner.findViewById(R.id.login_auto_success_name)).getText().toString());

        // Switching during the countdown: no auto-login, the chooser lists the saved account.
        success = null;
        openLogin();
        press(dialog(), R.id.login_auto_switch);
        Dialog login = dialog();
        assertTrue(login instanceof LoginMainDialog);
        // Three seconds of looper time are longer than the countdown; success still being null
        // shows that switching stopped the auto-login.
        idle(3000);
        assertNull(success);
        ListView accounts = login.findViewById(R.id.sjoy_login_choose_list);
        assertEquals(1, accounts.getAdapter().getCount());
        // Tapping the only row logs in with the saved visitor account, under the same uid.
        accounts.performItemClick(accounts.getAdapter().getView(0, null, accounts), 0, 0);
        await(() -> success != null);
        assertEquals(uid, success.getString("uid"));
        assertTrue("still a visitor", CommonDataConfig.getUserIsVisitor(activity));
        assertFalse(login.isShowing());

        // Removing the logged-in account there and backing out: the next start asks for a login.
        idle(2000); // the visitor's tips have come up
        openLogin();
        press(dialog(), R.id.login_auto_switch);
        login = dialog();
        accounts = login.findViewById(R.id.sjoy_login_choose_list);
        // The row's delete view removes the saved account, leaving the adapter empty.
        accounts.getAdapter().getView(0, null, accounts).findViewById(R.id.delete).performClick();
        assertEquals(0, accounts.getAdapter().getCount());
        // Backing out of the login dialog reports a cancel with an empty message; the 600 ms idle
        // lets it reach the callback.
        login.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle(600);
        assertEquals("", cancel);
        openLogin();
        // With the account removed there is nothing to auto-login, so the login dialog opens
        // straight away.
        assertTrue(dialog() instanceof LoginMainDialog);
    }

    @Test
    public void bannersShowANameSetBeforeThem() {
        // The name is set before show(), so each dialog has to apply it once its views exist.
        AutoLoginDialog auto = new AutoLoginDialog(activity);
        auto.setNameText("player09");
        auto.show();
        assertEquals("player09", ((TextView) auto.findViewById(R.id.login_auto_name)).getText().toString());
        AutoLoginSuccessDialog banner = new AutoLoginSuccessDialog(activity);
        banner.setNameText("player09");
        banner.show();
        assertEquals("player09", ((TextView) banner.findViewById(R.id.login_auto_success_name)).getText().toString());
    }
}
