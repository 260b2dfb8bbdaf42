/*
 * Drives the JavaScript bridge object of PayWebDialog the way the pay page's script would, and
 * checks what reaches the pay callback. openPage stores an order under the given number, shows a
 * dialog bound to that order and returns a JsObj for it. Results are delivered through the main
 * looper, so the test idles it before reading the Calls result. The last case follows a pay that
 * hands off to SdkPayActionActivity, and reads the result only once that activity has been
 * created.
 */
package com.dalterio.sdk.core.web;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dalterio.sdk.core.Calls;
import com.dalterio.sdk.core.CoreSdk;
import com.dalterio.sdk.core.activity.SdkPayActionActivity;
import com.dalterio.sdk.core.model.OrderStore;
import com.dalterio.sdk.core.model.bean.PayInfoBean;
import com.dalterio.sdkbase.utils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayWebDialogTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final OrderStore store = new OrderStore(activity);

    /**
     * Every call adds an order to the same store, so the later assertNull holds only if both the
     * failed and the closed pay remove theirs.
     */
    private PayWebDialog.JsObj openPage(Calls callback, String orderNo) {
        PayInfoBean order = new PayInfoBean();
        order.setOrder_no(orderNo);
        order.setMoney("6.00");
        store.addOrder(activity, order);
        PayWebDialog dialog = new PayWebDialog(activity, "http://127.0.0.1:18765/pay/page", callback, orderNo);
        dialog.show();
        // The qualified new ties the JsObj to this dialog instance, the one holding the order and
        // callback.
        return dialog.new JsObj(activity);
    }

    /**
     * Looks up the SDK's string resource by name, so the expected messages follow the shipped
     * text.
     */
    private String text(String name) {
        return CommonUtil.getStringByName(name, activity);
    }

    /** The page's success result is MainActivityTest's; a failed or closed pay drops its stored order. */
    @Test
    public void jsResultsReachThePayCallback() {
        Calls failed = new Calls();
        openPage(failed, "N2").payFail();
        // The result is posted; idling the main looper runs it before the check.
        shadowOf(getMainLooper()).idle();
        assertEquals("failed:" + text("sjoy_pay_state_fail"), failed.result);
        Calls closed = new Calls();
        openPage(closed, "N3").payClose();
        shadowOf(getMainLooper()).idle();
        assertEquals("cancel:" + text("sjoy_pay_state_cancel"), closed.result);
        // With N2 and N3 both dropped the store is empty, which loadOrders reports as null.
        assertNull(store.loadOrders(activity));

        // UnionPay goes to SdkPayActionActivity, which answers unpaid.
        Calls upomp = new Calls();
        // The activity started below is built on its own, so the result it gives is looked for
        // through the static CoreSdk.payCallback, set to the same Calls.
        CoreSdk.payCallback = upomp;
        PayWebDialog.JsObj page = openPage(upomp, "N4");
        page.payUpomp("tn=N4");
        shadowOf(getMainLooper()).idle();
        // Handing off gives no result yet; the pay data travels in the intent's pay_data_string
        // extra.
        assertNull(upomp.result);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("tn=N4", started.getStringExtra("pay_data_string"));
        // Creating the activity from that intent is enough for it to report the pay as failed.
        Robolectric.buildActivity(SdkPayActionActivity.class, started).create();
        assertEquals("failed:" + text("sjoy_pay_state_fail"), upomp.result);
    }
}
