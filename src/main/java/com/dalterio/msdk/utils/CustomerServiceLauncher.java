/*
 * Asks CustomerServiceRequest for the customer service URL of a role and, if it is not empty,
 * opens SdkCustomerServiceActivity with it under the url extra; an empty result opens nothing.
 */
package com.dalterio.msdk.utils;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.dalterio.msdk.activity.SdkCustomerServiceActivity;
import com.dalterio.msdk.http.CustomerServiceRequest;

public class CustomerServiceLauncher {

    public void openCustomerService(Context context, String roleId) {
        CustomerServiceRequest request = new CustomerServiceRequest();
        String url = request.getCustomerServiceUrl(context, roleId);
        if (!TextUtils.isEmpty(url)) {
            Intent customerServiceIntent = new Intent(context, SdkCustomerServiceActivity.class);
            // Needed because the context may not be an Activity, and starting an activity from any
            // other context requires a new task.
            customerServiceIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            customerServiceIntent.putExtra("url", url);
            context.startActivity(customerServiceIntent);
        }
    }
}
