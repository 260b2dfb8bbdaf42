/*
 * Opens the register page from the login dialog and drives both forms against SdkServer. The name
 * form must reject a short account, a short password and an unchecked agreement with toasts and no
 * callback, and then a valid attempt logs in. The phone form needs a number before it sends a code
 * and rejects a missing or wrong code. Its code button counts down and is enabled again once the
 * looper has moved a minute on.
 */
package com.dalterio.sdk.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import com.dalterio.sdk.app.SdkAppTestBase;
import com.syrino.cfwm.R;

import org.junit.Test;

/** Registration from the login dialog, by name and by phone, ending logged in. */
public class RegisterTest extends SdkAppTestBase {

    private Dialog openRegister() {
        openLogin();
        Dialog login = dialog();
        press(login, R.id.sjoy_login_home_register);
        return login;
    }

    @Test
    public void byNameChecksLengthsAndAgreement() {
        final Dialog login = openRegister();
        // The server answers the tab by filling in a suggested name, so the wait is on the field's
        // text.
        click(login, R.id.login_regist_tvnormal);
        // The tab fills in a name the server suggests.
        await(() -> text(login, R.id.login_regist_normalaccount_input).startsWith("sj"));

        // abc has three characters, under the six the account rule asks; 12345 below fails the
        // six-character password minimum in the same way.
        type(login, R.id.login_regist_normalaccount_input, "abc");
        type(login, R.id.login_regist_normalpassword_input, "secret02");
        click(login, R.id.login_regist_normal_entergame);
        assertEquals("账号长度为6-12位", toast());
        type(login, R.id.login_regist_normalaccount_input, "player02");
        type(login, R.id.login_regist_normalpassword_input, "12345");
        click(login, R.id.login_regist_normal_entergame);
        assertEquals("密码长度为6-20位", toast());
        type(login, R.id.login_regist_normalpassword_input, "secret02");
        // The agreement box starts checked, so this press clears it and the press further down
        // sets it again.
        press(login, R.id.login_regist_normal_checkBox); // unchecks it
        click(login, R.id.login_regist_normal_entergame);
        assertEquals("请先阅读并同意用户协议", toast());
        // Two seconds of looper time with success still null show that the refused attempt logged
        // nobody in.
        idle(2000);
        assertNull(success);

        press(login, R.id.login_regist_normal_checkBox);
        click(login, R.id.login_regist_normal_entergame);
        await(() -> success != null);
        assertTrue(success.getBoolean("is_reg"));
        assertFalse(login.isShowing());
    }

    @Test
    public void byPhoneNeedsTheSmsCodeAndCountsDown() {
        Dialog login = openRegister();
        TextView codeButton = login.findViewById(R.id.login_regist_idcode_tv);
        click(login, R.id.login_regist_idcode_tv);
        assertEquals("请输入手机号", toast());

        type(login, R.id.login_regist_phonenumber_input, "13800138000");
        click(login, R.id.login_regist_idcode_tv);
        // The button is disabled as soon as the code is requested, before the server replies.
        assertFalse(codeButton.isEnabled());
        await(() -> "验证码已发送，请注意查收".equals(toast()));
        idle(1000);
        // A second later the button shows the countdown, whose text ends in s.
        assertTrue(codeButton.getText().toString().endsWith("s"));

        type(login, R.id.login_regist_password_input, "secret03");
        click(login, R.id.login_regist_entergame);
        assertEquals("请输入短信验证码", toast());
        // A code with an extra leading character never matches; server.smsCode gives the code the
        // server issued for that number.
        type(login, R.id.login_regist_idcode_input, "x" + server.smsCode("13800138000"));
        click(login, R.id.login_regist_entergame);
        await(() -> "验证码错误".equals(toast()));
        type(login, R.id.login_regist_idcode_input, server.smsCode("13800138000"));
        click(login, R.id.login_regist_entergame);
        await(() -> success != null);
        assertTrue(success.getBoolean("is_reg"));

        // A minute of looper time runs out the countdown, so the button's text is restored and it
        // is enabled again.
        idle(60000);
        assertTrue(codeButton.isEnabled());
        assertEquals("获取验证码", codeButton.getText().toString());
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
