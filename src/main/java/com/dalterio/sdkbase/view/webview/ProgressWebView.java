/*
 * A WebView with a thin horizontal progress bar drawn over its content, JavaScript and the app
 * cache switched on, and a JavaScript bridge for opening links. The chrome client feeds load
 * progress into the bar and hides it when loading completes. onScrollChanged moves the bar with
 * the scroll offset so it stays at the top of the visible area.
 */
package com.dalterio.sdkbase.view.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.dalterio.sdk.core.utils.PublicUtils;

/** 
 * Describe： 进度条控制
*/
public class ProgressWebView extends WebViewBase {
	ProgressBar progressbar;
    
	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressbar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// Full width, 3 pixels high, placed at the top-left of the content.
		progressbar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 3, 0, 0));
		addView(progressbar);
		setWebViewClient(new WebViewClient());
		setWebChromeClient(new ProgressChromeClient());
		getSettings().setAppCacheMaxSize(1024 * 1024 * 5);// 设置缓冲大小，我设的是5M
		String appCachePath = context.getApplicationContext()
				.getCacheDir().getAbsolutePath();
		getSettings().setAppCachePath(appCachePath);
		getSettings().setAllowFileAccess(true);
		getSettings().setAppCacheEnabled(true);
		getSettings().setJavaScriptEnabled(true);

		//监听页面js中sdkOpenUrl函数
		addJavascriptInterface(new WebViewJsObj(), "sdkJsObj");
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		LayoutParams lp = (LayoutParams) progressbar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressbar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// A value of 100 means the page has finished, so the bar stays hidden until the next
			// load reports a lower value.
			if (newProgress == 100) {
				progressbar.setVisibility(GONE);
			} else {
				if (progressbar.getVisibility() == GONE)
					progressbar.setVisibility(VISIBLE);
				progressbar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	public class WebViewJsObj {
		@JavascriptInterface
		public void sdkOpenUrl(String url){
			PublicUtils.showWebActivity(getContext(), url);
		}
	}
}
