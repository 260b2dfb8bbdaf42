/*
 * Builds the customer service page URL: the msdk host plus the service path, with the game's
 * app_id and cch_id from sjoys_app.ini and the given role id added as encoded query parameters.
 */
package com.dalterio.msdk.http;

import android.content.Context;
import android.net.Uri;

import java.util.Properties;

/*
 * 客服页地址: the msdk host's service page for the game's app and channel and the role
 */
public class CustomerServiceRequest {

	public String getCustomerServiceUrl(Context context, String roleId) {
		Properties appConfig = MReqPublic.appConfig(context);
		// Missing ini keys, and a null roleId, become empty parameter values rather than being
		// left out.
		return Uri.parse(MReqPublic.getUrl(context, MReqPublic.WEB_CUSTOMER_SERVICE)).buildUpon()
				.appendQueryParameter("app_id", appConfig.getProperty("app_id", ""))
				.appendQueryParameter("cch_id", appConfig.getProperty("cch_id", ""))
				.appendQueryParameter("role_id", roleId == null ? "" : roleId)
				.build().toString();
	}
}
