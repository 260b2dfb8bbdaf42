/*
 * Logs the launch extras at debug level, reports the failure through the static
 * CoreSdk.payCallback when one is set, and closes without showing any layout.
 */
package com.dalterio.sdk.core.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalterio.sdk.core.CoreSdk;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * Started by the pay page's payUpomp with "pay_type" and "pay_data_string" for the UnionPay
 * plugin. That plugin is a billing service the project does not hold, so the payment stays unpaid:
 * it ends as failed through CoreSdk.payCallback and the activity finishes.
 */
public class SdkPayActionActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.debug("pay_type=" + getIntent().getStringExtra("pay_type")
                + " pay_data_string=" + getIntent().getStringExtra("pay_data_string"));
        // With no callback registered, the failure goes unreported and the activity still
        // finishes.
        if (CoreSdk.payCallback != null) {
            CoreSdk.payCallback.onFailed(CommonUtil.getStringByName("sjoy_pay_state_fail", this));
        }
        finish();
    }
}
