/*
 * Builds the expanded floating menu with user, bbs, gift, cs, switch-user and two extra entries.
 * The constructors inflate the layout into the view, and initViews then does the setup. It builds
 * a FloatWindowSettings from the extras, hides entries whose flag is not 1 and loads remote icons
 * for the two extra entries. It then decides each red dot, commits the settings and tells
 * FloatButtonManager whether any visible dot remains. A tap clears that entry's dot, marks it
 * viewed and opens its page or shows a toast; switch user goes through SJoySdkCore. The
 * FWClickListener is notified at the end of onClick.
 */
package com.dalterio.sdk.app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.dalterio.open.main.OpenImageUtils;
import com.dalterio.open.main.OpenImageUtils.OpenImageCallback;
import com.dalterio.sdk.app.SJoySdkCore;
import com.dalterio.sdk.core.CoreSdk;
import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.model.CommonDataConfig;
import com.dalterio.sdk.core.utils.PublicUtils;
import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * 悬浮窗 多按钮
 * 
 * 
 */
public class SdkFloatWindow extends LinearLayout {

	private View popWindowView;
	Context context;
	private static SdkFloatWindow instance = null;
	/**
	 * Defaults to an empty Bundle, so the constructors without extras read every *_display flag as
	 * false and hide all red dots.
	 */
	private Bundle extras = new Bundle();

	private RelativeLayout userLayout;
	private RelativeLayout bbsLayout;
	private RelativeLayout giftLayout;
	private RelativeLayout csLayout;
	private RelativeLayout switchUserLayout;
	private RelativeLayout other1Layout;
	private RelativeLayout other2Layout;

	ImageView userRedDot;
	ImageView bbsRedDot;
	ImageView giftRedDot;
	ImageView csRedDot;
	ImageView other1RedDot;
	ImageView other2RedDot;

	ImageView userButton;
	ImageView bbsButton;
	ImageView giftButton;
	ImageView csButton;
	ImageView switchUserButton;
	ImageView other1Button;
	ImageView other2Button;

	FloatWindowSettings floatConfig;

	private FWClickListener itemClickListener;
	
	public SdkFloatWindow(Context context) {
		super(context);
		this.context = context;
		// getPopWindow must run before initViews, because initViews looks up every child view in
		// popWindowView.
		getPopWindow();
		initViews();
	}

	public SdkFloatWindow(Context context, Bundle extras) {
		super(context);
		this.context = context;
		this.extras = extras;
		getPopWindow();
		initViews();
	}

	public SdkFloatWindow(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		getPopWindow();
		initViews();
	}

	/**
	 * The first Activity passed in creates the shared menu and its extras stay empty; later calls
	 * return that same instance.
	 */
	public static SdkFloatWindow getInstance(Activity context) {
		if (instance == null) {
			instance = new SdkFloatWindow(context);
		}
		return instance;
	}

	/**
	 * 初始化布局
	 */
	public View getPopWindow() {
		// The inflated layout is attached to this view, so the returned view is this view. The
		// null check keeps repeated calls from inflating again.
		if (popWindowView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			popWindowView = inflater.inflate(CommonUtil.getResourcesID("sjoy_float_popwindow",
					"layout", context), this);
		}
		return popWindowView;
	}

	private void initViews() {
		// 初始化悬浮窗配置
		floatConfig = new FloatWindowSettings(context, extras);
		floatConfig.setup(context, extras);
		
		userLayout = (RelativeLayout) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_user", "id", context));
		bbsLayout = (RelativeLayout) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_bbs", "id", context));
		giftLayout = (RelativeLayout) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_gift", "id", context));
		csLayout = (RelativeLayout) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_cs", "id", context));
		switchUserLayout = (RelativeLayout) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_changeuser", "id", context));
		other1Layout = (RelativeLayout) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_other", "id", context));
		other2Layout = (RelativeLayout) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_other2", "id", context));

		// Row visibility is set before the dots are decided, and hasRedDot later ignores dots that
		// sit in GONE rows.
		setLayoutVisible(FloatWindowSettings.ucTime, userLayout);
		setLayoutVisible(FloatWindowSettings.ltTime, bbsLayout);
		setLayoutVisible(FloatWindowSettings.gfTime, giftLayout);
		setLayoutVisible(FloatWindowSettings.kfTime, csLayout);
		setLayoutVisible(FloatWindowSettings.ext1Time, other1Layout);
		setLayoutVisible(FloatWindowSettings.ext2Time, other2Layout);
		// The switch-user row follows the value "1" from CommonDataConfig instead of a
		// FloatWindowSettings flag, and it has no red dot.
		if("1".equals(CommonDataConfig.getSdkFloatSwitch(context))) {
			switchUserLayout.setVisibility(View.VISIBLE);
		} else {
			switchUserLayout.setVisibility(View.GONE);
		}
		
		userRedDot = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_user_red", "id", context));
		bbsRedDot = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_bbs_red", "id", context));
		giftRedDot = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_gift_red", "id", context));
		csRedDot = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_cs_red", "id", context));
		other1RedDot = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_other_red", "id", context));
		other2RedDot = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_other_red2", "id", context));

		userButton = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_user_button", "id", context));
		bbsButton = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_bbs_button", "id", context));
		giftButton = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_gift_button", "id", context));
		csButton = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_cs_button", "id", context));
		switchUserButton = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_changeuser_button", "id", context));
		other1Button = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_other_button", "id", context));
		other2Button = (ImageView) popWindowView.findViewById(CommonUtil
				.getResourcesID("sjoy_float_other2_button", "id", context));

		// Only the two extra entries get remote icons; the other entries keep the images from the
		// layout.
		loadIcon(other1Button, 1);
		loadIcon(other2Button, 2);

		// 悬浮按钮点击事件
		userButton.setOnClickListener(clickListener);
		bbsButton.setOnClickListener(clickListener);
		giftButton.setOnClickListener(clickListener);
		csButton.setOnClickListener(clickListener);
		switchUserButton.setOnClickListener(clickListener);
		other1Button.setOnClickListener(clickListener);
		other2Button.setOnClickListener(clickListener);

		// 红点提醒
		showRedDot(extras.getBoolean("uc_display"), floatConfig.isSameValue("uc_display_time"), floatConfig.getUcIsShow(), userRedDot, "uc_display_time", "uc_display_isShow");
		// Each call passes the extras display flag, whether the stored time matches, whether the
		// entry was viewed, and the two keys to update.
		showRedDot(extras.getBoolean("lt_display"), floatConfig.isSameValue("lt_display_time"), floatConfig.getLtIsShow(), bbsRedDot, "lt_display_time", "lt_display_isShow");
		showRedDot(extras.getBoolean("gf_display"), floatConfig.isSameValue("gf_display_time"), floatConfig.getGfIsShow(), giftRedDot, "gf_display_time", "gf_display_isShow");
		showRedDot(extras.getBoolean("kf_display"), floatConfig.isSameValue("kf_display_time"), floatConfig.getKfIsShow(), csRedDot, "kf_display_time", "kf_display_isShow");
		showRedDot(extras.getBoolean("ext1_display"), floatConfig.isSameValue("ext1_display_time"), floatConfig.getExt1IsShow(), other1RedDot, "ext1_display_time", "ext1_display_isShow");
		showRedDot(extras.getBoolean("ext2_display"), floatConfig.isSameValue("ext2_display_time"), floatConfig.getExt2IsShow(), other2RedDot, "ext2_display_time", "ext2_display_isShow");
		
		// Committed after all six showRedDot calls so that their writes are saved together.
		// hasRedDot then reads the dots that were just set.
		floatConfig.commit();
		// The cast requires this view to have been built with an Activity context.
		FloatButtonManager.getInstance((Activity) context).setHasRedDot(hasRedDot());
	}
	
	/**
	 * Example: when displayed is true and the time differs, the new time is stored, the dot shows
	 * and viewed is reset to false. With the same time and viewed still false, the dot shows
	 * again. With the same time and viewed true (set by a tap), the dot stays hidden. When
	 * displayed is false, the dot is always hidden and nothing is written.
	 */
	private void showRedDot(Boolean displayed, Boolean isSameTime, Boolean viewed, ImageView redDot, String timeKey, String viewedKey) {
		if (displayed){  //如果显示
			if (isSameTime) {  //时间一样
				if (viewed){  //已查看，隐藏红点
					redDot.setVisibility(View.INVISIBLE);
				}else {  //未查看，显示红点
					redDot.setVisibility(View.VISIBLE);
					floatConfig.putBoolean(viewedKey, false);
				}
			}else {  //时间不一样，显示红点
				floatConfig.putString(timeKey);
				redDot.setVisibility(View.VISIBLE);
				floatConfig.putBoolean(viewedKey, false);
			}
		}else {  //不显示就隐藏
			redDot.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * Counts only dots inside VISIBLE rows, so a hidden entry's dot never marks the floating
	 * button. Returns false when all six checks fail.
	 */
	public Boolean hasRedDot() {
		//任一可见按钮有红点，则显示红点
		if ((userLayout.getVisibility() == View.VISIBLE && userRedDot.getVisibility() == View.VISIBLE)
				|| (bbsLayout.getVisibility() == View.VISIBLE && bbsRedDot.getVisibility() == View.VISIBLE)
				|| (giftLayout.getVisibility() == View.VISIBLE && giftRedDot.getVisibility() == View.VISIBLE)
				|| (csLayout.getVisibility() == View.VISIBLE && csRedDot.getVisibility() == View.VISIBLE)
				|| (other1Layout.getVisibility() == View.VISIBLE && other1RedDot.getVisibility() == View.VISIBLE)
				|| (other2Layout.getVisibility() == View.VISIBLE && other2RedDot.getVisibility() == View.VISIBLE)) {
			
			return true;
		}
		
		return false;
	}
	
	private void onButtonPressed(ImageView iv) {
	}

	// 点击事件
	View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The content entries all follow the same steps: hide the dot, mark the entry viewed
			// in the settings, then open its URL or toast when the URL is empty. onClick itself
			// never reports to FloatButtonManager.
			if (v == userButton) {
				onButtonPressed(userButton);
				userRedDot.setVisibility(View.INVISIBLE);
				floatConfig.setUcIsShow(true);
				if (TextUtils.isEmpty(ReqUrls.WEB_USER_CENTER)) {
					showToast(CommonUtil.getStringByName("sjoy_tips_url_not_exit", context));
				} else {
					PublicUtils.showWebActivity(context, ReqUrls.WEB_USER_CENTER);
				}
			}

			if (v == bbsButton) {
				onButtonPressed(bbsButton);
				bbsRedDot.setVisibility(View.INVISIBLE);
				floatConfig.setLtIsShow(true);
				if (TextUtils.isEmpty(ReqUrls.WEB_BBS)) {
					showToast(CommonUtil.getStringByName("sjoy_tips_url_not_exit", context));
				} else {
					PublicUtils.showWebActivity(context, ReqUrls.WEB_BBS);
				}
			}

			if (v == giftButton) {
				onButtonPressed(giftButton);
				giftRedDot.setVisibility(View.INVISIBLE);
				floatConfig.setGfIsShow(true);
				if (TextUtils.isEmpty(ReqUrls.WEB_GIFT)) {
					showToast(CommonUtil.getStringByName("sjoy_tips_url_not_exit", context));
				} else {
					PublicUtils.showWebActivity(context, ReqUrls.WEB_GIFT);
				}
			}

			if (v == csButton) {
				onButtonPressed(csButton);
				csRedDot.setVisibility(View.INVISIBLE);
				floatConfig.setKfIsShow(true);
				if (TextUtils.isEmpty(ReqUrls.WEB_KEFU)) {
					showToast(CommonUtil.getStringByName("sjoy_tips_url_not_exit", context));
				} else {
					PublicUtils.showWebActivity(context, ReqUrls.WEB_KEFU);
				}
			}

			if (v == switchUserButton) {
				onButtonPressed(switchUserButton);
				// Both checks show a toast and return early, which also skips the
				// itemClickListener call at the end.
				if(CoreSdk.switchCallback == null) {
					Toast.makeText(context, CommonUtil.getStringByName("sjoy_tips_switch_no_callback", context), Toast.LENGTH_SHORT).show();
					return;
				}
				if(CoreSdk.appContext == null) {
					Toast.makeText(context, CommonUtil.getStringByName("sjoy_tips_need_context", context), Toast.LENGTH_SHORT).show();
					return;
				}
				SJoySdkCore.getInstance().userSwitch(context, CoreSdk.switchCallback);
			}

			if (v == other1Button) {
				onButtonPressed(other1Button);
				other1RedDot.setVisibility(View.INVISIBLE);
				floatConfig.setExt1IsShow(true);
				// other1 opens FloatWindowSettings.ltMessage and other2 opens kfMessage. An empty
				// value gives the same toast as an empty ReqUrls entry.
				if (TextUtils.isEmpty(FloatWindowSettings.ltMessage)) {
					showToast(CommonUtil.getStringByName("sjoy_tips_url_not_exit", context));
				} else {
					PublicUtils.showWebActivity(context, FloatWindowSettings.ltMessage);
				}
			}

			if (v == other2Button) {
				onButtonPressed(other2Button);
				other2RedDot.setVisibility(View.INVISIBLE);
				floatConfig.setExt2IsShow(true);
				if (TextUtils.isEmpty(FloatWindowSettings.kfMessage)) {
					showToast(CommonUtil.getStringByName("sjoy_tips_url_not_exit", context));
				} else {
					PublicUtils.showWebActivity(context, FloatWindowSettings.kfMessage);
				}
			}
			// The listener runs after the entry's own action, so it sees the dot just cleared.
			if (itemClickListener != null) {
				itemClickListener.onItemClick();
			}
		}
	};

	/**
	 * Replaces any earlier listener; passing null turns notification off.
	 */
	public void setFWClickListener(FWClickListener itemClickListener) {
		this.itemClickListener = itemClickListener;
	}
	
	private void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 根据配置显示或隐藏布局
	 *
	 * @param value    1 显示，其他隐藏
	 * @param bgLayout 要显示或隐藏的布局
	 */
	private void setLayoutVisible(int value, RelativeLayout bgLayout) {
		// Uses GONE rather than INVISIBLE so that hidden entries take no space and the remaining
		// ones close up.
		if (value == 1) {
			bgLayout.setVisibility(View.VISIBLE);
		} else {
			bgLayout.setVisibility(View.GONE);
		}
	}
	
	private void loadIcon(final ImageView view, int code) {
		String loadUrl;
		// Code 1 reads ucMessage and any other code reads gfMessage as the icon URL. An empty URL
		// skips loading and keeps the layout's image.
		if (code == 1) {
			loadUrl = FloatWindowSettings.ucMessage;
		} else {
			loadUrl = FloatWindowSettings.gfMessage;
		}
		if (!TextUtils.isEmpty(loadUrl)) {
			OpenImageUtils imageUtils = new OpenImageUtils(context);
			imageUtils.loadBitmap(loadUrl, new OpenImageCallback() {

				@Override
				public void onSuccess(Bitmap bitmap, String bitmapUrl) {
					// A null bitmap or a failed load leaves the current image. The view parameter
					// is final so that this callback can set it after the load returns.
					if (bitmap != null) {
						view.setImageBitmap(bitmap);
					}
				}

				@Override
				public void onFail(String bitmapUrl) {

				}
			});
		}
	}
	
	/**
	 * Called after any tap that reaches the end of onClick, including taps on entries whose URL
	 * was empty.
	 */
	public interface FWClickListener {
		void onItemClick();
	}
	
}
