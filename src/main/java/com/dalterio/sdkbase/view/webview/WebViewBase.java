/*
 * WebView with JavaScript turned on in both constructors, so it is on whether the view is built in
 * code or inflated from XML.
 */
package com.dalterio.sdkbase.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** 
 * Describe： SDK页面使用的WebView，默认开启JavaScript
*/
public class WebViewBase extends WebView {

	public WebViewBase(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
	}

	public WebViewBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		getSettings().setJavaScriptEnabled(true);
	}

	/** false时使用软件绘制层 */
	public void setEnableHardwareAccelerated(boolean enable) {
		// Switches the view's layer between hardware and software rendering.
		setLayerType(enable ? LAYER_TYPE_HARDWARE : LAYER_TYPE_SOFTWARE, null);
	}
}
