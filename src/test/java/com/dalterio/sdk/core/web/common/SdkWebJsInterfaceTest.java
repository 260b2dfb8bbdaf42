/*
 * Calls SdkWebJsInterface's account and contact methods directly, as a web page's script would. It
 * then checks three things: the saved account list, the current user in CommonDataConfig and the
 * logout callback. loggedIn sets up the state a login leaves behind before each bridge call. The
 * account list reads back newest first, so index 0 is the account written last.
 */
package com.dalterio.sdk.core.web.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.dalterio.sdk.core.Calls;
import com.dalterio.sdk.core.CoreSdk;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.model.UserAccountManager;
import com.dalterio.sdk.core.model.bean.UserInfoBean;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkWebJsInterfaceTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final SdkWebJsInterface js = new SdkWebJsInterface(activity, null);
    private final UserAccountManager accounts = new UserAccountManager(activity);
    private final Calls logout = new Calls();

    @Before
    public void setUp() {
        // CoreSdk.logoutCallback is static, so it is pointed at this test's own Calls before each
        // test, or counts and results would carry over.
        CoreSdk.logoutCallback = logout;
    }

    /** The user as a login leaves it: current in CommonDataConfig and saved in the list. */
    private void loggedIn(String name, String pwd, boolean visitor) {
        CommonDataConfig.setUserName(activity, name);
        CommonDataConfig.setUserVname(activity, name);
        CommonDataConfig.setUserPassword(activity, pwd);
        CommonDataConfig.setUserIsVisitor(activity, visitor);
        UserInfoBean user = new UserInfoBean();
        user.setUname(name);
        user.setVname(name);
        user.setPwd(pwd);
        user.setVisitor(visitor);
        accounts.saveUserInfo(activity, user);
    }

    @Test
    public void syncSdkAccountSavesThePageAccountAndLogsOut() {
        // Same name with a new password: the saved entry is updated in place rather than
        // duplicated, and a logout follows.
        loggedIn("player01", "old111", false);
        js.syncSdkAccount("player01", "new111");
        List<UserInfoBean> saved = accounts.getAccounts(activity);
        assertEquals(1, saved.size());
        assertEquals("new111", saved.get(0).getPwd());
        assertEquals("ok", logout.result);

        // A different name adds a second entry at the front and becomes the current user; the
        // second logout makes count 2.
        js.syncSdkAccount("player02", "pw2222");
        saved = accounts.getAccounts(activity);
        assertEquals(2, saved.size());
        assertEquals("player02", saved.get(0).getVname());
        assertEquals("player02", CommonDataConfig.getUserVname(activity));
        assertEquals("pw2222", CommonDataConfig.getUserPassword(activity));
        assertEquals(2, logout.count);
    }

    @Test
    public void formalizeSdkVisitorAccountReplacesTheVisitor() {
        loggedIn("guest10001", "gpw111", true);
        // Given a name and password, the visitor entry is replaced rather than added to, and the
        // user is logged out.
        js.formalizeSdkVisitorAccount("player03", "pw3333");
        List<UserInfoBean> saved = accounts.getAccounts(activity);
        assertEquals(1, saved.size());
        assertEquals("player03", saved.get(0).getUname());
        assertFalse(saved.get(0).isVisitor());
        assertFalse(CommonDataConfig.getUserIsVisitor(activity));
        assertEquals("ok", logout.result);

        // Without a new name the visitor keeps its name and is no longer a visitor; no logout.
        logout.result = null;
        // A second visitor is saved beside player03, so the list has two entries afterwards.
        loggedIn("guest10002", "gpw222", true);
        js.formalizeSdkVisitorAccount();
        saved = accounts.getAccounts(activity);
        assertEquals(2, saved.size());
        assertEquals("guest10002", saved.get(0).getVname());
        assertFalse(saved.get(0).isVisitor());
        assertNull(logout.result);
    }

    @Test
    public void mailAndPhoneWithNoAppForThemDoNotCrash() {
        // checkActivities(true) makes startActivity throw when no activity resolves the intent, so
        // these calls pass only if the interface handles that.
        shadowOf(activity.getApplication()).checkActivities(true);
        js.openMail("kefu@example.com");
        js.openPhone("4000000000");
        // Neither intent found a handler, so nothing was started.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
