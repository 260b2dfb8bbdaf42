/*
 * Activity that shows a layout holding a progress web view and loads the URL passed in the
 * intent's "url" extra.
 */
package com.dalterio.msdk.activity;

import android.app.Activity;
import android.os.Bundle;

import com.dalterio.msdk.utils.MCommonUtil;
import com.dalterio.sdkbase.view.webview.ProgressWebView;

/*
 * 客服页: shows the page at the extra "url"
 */
public class SdkCustomerServiceActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Resource ids are looked up by name at run time, so this layout and view id must exist
		// under these names in the app's resources.
		setContentView(MCommonUtil.getResourcesID("sjoy_customer_service", "layout", this));
		ProgressWebView webView = (ProgressWebView) findViewById(MCommonUtil.getResourcesID("sjoy_customer_service_web", "id", this));
		webView.loadUrl(getIntent().getStringExtra("url"));
	}
}
