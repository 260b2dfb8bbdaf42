/*
 * Keeps one floating button window per activity and adds it straight to that activity's
 * WindowManager. Its LinearLayout root holds the button and the shared message bubble, and later
 * the menu once the server config arrives. show adds the window, docks it and requests the config.
 * setMenu then rebuilds the menu, and the menu's dot state comes back through setHasRedDot. Every
 * touch passes through drag first, which either moves the window and swallows the event or lets
 * the view's own click and long press fire. The public static flags must stay in step with the
 * addView and removeView calls.
 */
package com.dalterio.sdk.app.floatwindow;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterio.open.main.OpenImageUtils;
import com.dalterio.sdk.core.http.ApiClient;
import com.dalterio.sdk.core.http.RequestManager;
import com.dalterio.sdk.core.interfaces.HttpCallBack;
import com.dalterio.sdk.core.model.SkinConfig;
import com.dalterio.sdk.core.utils.LogUtil;
import com.dalterio.sdkbase.utils.CommonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 悬浮按钮：游戏界面上的一个小按钮。点击展开菜单 SdkFloatWindow（配置每次显示时向服务器取），
 * 长按询问后隐藏到下次登录；菜单有红点时按钮带红点，旁边显示新消息提示 FloatMessageView。
 * 可拖动，松手后停靠在较近的屏幕左右边缘。
 */
public class FloatButtonManager {

	/** 按钮正在显示 */
	public static boolean isShowing = false;
	/** 菜单展开时为 true：暂停时按钮不隐藏 */
	public static boolean isLocked = false;
	/** 用户选择隐藏后为 true，直到下次登录时 SJoySdkCore 清除；其间 show 不显示 */
	public static boolean floatSuppressed = false;

	/**
	 * Replaced whenever getInstance is asked for a different activity.
	 */
	private static FloatButtonManager instance;

	private Activity activity;
	private LinearLayout rootView;
	private View button;
	private ImageView icon;
	private View redDot;
	private FloatMessageView messageView;
	private SdkFloatWindow menu;
	/**
	 * Created on the first show and kept across hide and show, so the docked side and height
	 * survive; dock resets only x.
	 */
	private WindowManager.LayoutParams params;
	/** Docked at the right edge rather than the left */
	private boolean onRight;
	/**
	 * Set once a move passes the touch slop and cleared on release. While it is true, drag
	 * consumes the events, so no click fires.
	 */
	private boolean dragging;
	/**
	 * These hold the raw screen coordinates at ACTION_DOWN and the window's y at that moment. Each
	 * move is an offset from them, not from the previous event.
	 */
	private float downX, downY;
	private int downParamsY;
	/** The skin icon wanted now: a load that ends after another state's is dropped */
	private String iconUrl;

	/**
	 * One button for the game's activity; another activity takes it over and the old one is
	 * hidden.
	 */
	public static FloatButtonManager getInstance(Activity activity) {
		// The activities are compared by identity. The same activity gets the cached instance
		// back; any other activity, including a recreated one, gets a fresh instance after the old
		// window is removed.
		if (instance == null || instance.activity != activity) {
			if (instance != null) {
				// Runs while the static isShowing still describes the old window, so the old root
				// leaves the old activity's WindowManager and the flag ends up false for the new
				// instance.
				instance.hide();
			}
			instance = new FloatButtonManager(activity);
		}
		return instance;
	}

	private FloatButtonManager(Activity activity) {
		this.activity = activity;
		// Inflated with a null parent, so the root's own layout params are dropped and the window
		// params set in show decide its size.
		rootView = (LinearLayout) LayoutInflater.from(activity).inflate(
				CommonUtil.getResourcesID("sjoy_float_button", "layout", activity), null);
		redDot = rootView.findViewById(CommonUtil.getResourcesID("sjoy_float_button_red", "id", activity));
		// The message view is shared, so it leaves an earlier activity's button first.
		messageView = FloatMessageView.getInstance(activity);
		if (messageView.getParent() != null) {
			((ViewGroup) messageView.getParent()).removeView(messageView);
		}
		messageView.setVisibility(View.GONE);
		// Added last, so the bubble starts after the button; dock later moves it to the side
		// facing the screen.
		rootView.addView(messageView);

		icon = (ImageView) rootView.findViewById(CommonUtil.getResourcesID("sjoy_float_button_icon", "id", activity));
		button = rootView.findViewById(CommonUtil.getResourcesID("sjoy_float_button", "id", activity));
		// The touch listener sees each event before the view's own handling. When drag returns
		// true, click and long-click detection are stopped for that event.
		button.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return drag(v, event);
			}
		});
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleMenu();
			}
		});
		button.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				askToHide();
				return true;
			}
		});
	}

	/**
	 * Shows the button where it was docked last (first at the left edge), over the game and
	 * without taking its input, unless it is showing already or the user hid it until the next
	 * login.
	 */
	public void show() {
		// isShowing is static, so a button shown by any instance blocks this one. It also keeps
		// the same root from being added twice, which WindowManager rejects with an exception.
		if (floatSuppressed || isShowing) {
			return;
		}
		if (params == null) {
			// FLAG_NOT_FOCUSABLE leaves key input to the game, and FLAG_NOT_TOUCH_MODAL lets
			// touches outside this small window reach the windows behind it.
			params = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
					FloatWindowUtils.getWindowType(activity),
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
					PixelFormat.TRANSLUCENT);
		}
		// Docked before addView, so the first layout already uses the right gravity, child order
		// and icon.
		dock();
		activity.getWindowManager().addView(rootView, params);
		isShowing = true;
		// Each show fetches the config again. Until it arrives, the menu from an earlier show, if
		// any, stays in place.
		loadMenu();
	}

	public void hide() {
		if (!isShowing) {
			return;
		}
		// Closing the menu first clears isLocked, so a hidden button leaves no lock behind.
		closeMenu();
		activity.getWindowManager().removeView(rootView);
		isShowing = false;
	}

	/**
	 * Called by the menu with its overall dot state; the button's dot and the message bubble
	 * follow it.
	 */
	public void setHasRedDot(boolean hasRedDot) {
		redDot.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
		messageView.setVisibility(hasRedDot ? View.VISIBLE : View.GONE);
	}

	/**
	 * Until the config has arrived there is no menu, and a tap does nothing.
	 */
	private void toggleMenu() {
		if (menu == null) {
			return;
		}
		if (menu.getVisibility() == View.VISIBLE) {
			closeMenu();
		} else {
			// The bubble is hidden while the menu is open and comes back only when setHasRedDot is
			// called again.
			messageView.setVisibility(View.GONE);
			menu.setVisibility(View.VISIBLE);
			isLocked = true;
		}
	}

	private void closeMenu() {
		if (menu != null) {
			menu.setVisibility(View.GONE);
		}
		// Cleared even when there is no menu, so hide, askToHide and setMenu always release the
		// lock.
		isLocked = false;
	}

	/**
	 * A move past the touch slop drags the button's window; the view's own tap and long press are
	 * then cancelled. On release it docks at the nearer side edge. While held it shows the skin's
	 * full icon.
	 */
	private boolean drag(View v, MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = event.getRawX();
				downY = event.getRawY();
				// params exists here because touches only arrive after show has built it and added
				// the window.
				downParamsY = params.y;
				showIcon(SkinConfig.getFloatLogoIconFull(activity));
				// Returning false lets the view's own click and long-press detection carry on for
				// a tap.
				return false;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getRawX() - downX;
				float dy = event.getRawY() - downY;
				// Example: with a slop of 16 px, a move of dx 10, dy 12 gives a distance of about
				// 15.6 and still counts as a tap, while dx 12, dy 12 gives about 17 and starts the
				// drag.
				if (!dragging && Math.hypot(dx, dy) > ViewConfiguration.get(activity).getScaledTouchSlop()) {
					dragging = true;
					v.cancelLongPress();
					v.setPressed(false);
				}
				// When docked right, x grows leftward from the edge: a finger moved 50 px left
				// gives dx -50 and x 50, which places the window 50 px in from the right edge.
				if (dragging) {
					// x counts from the docked edge, where it is 0
					params.x = (int) (onRight ? -dx : dx);
					// With CENTER_VERTICAL gravity, y is an offset from the vertical center;
					// adding dy to the y recorded at press time makes the window follow the
					// finger.
					params.y = downParamsY + (int) dy;
					activity.getWindowManager().updateViewLayout(rootView, params);
				}
				return dragging;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!dragging) {
					showEdgeIcon(); // a tap or a long press stays where it is
					return false;
				}
				dragging = false;
				// The side follows where the finger is lifted, not the button's center. On a 1080
				// px wide screen, a release at rawX 600 docks right and one at rawX 540 docks
				// left.
				onRight = event.getRawX() > activity.getResources().getDisplayMetrics().widthPixels / 2;
				dock();
				// dock only changes params and the child order; updateViewLayout is what applies
				// them to the window.
				activity.getWindowManager().updateViewLayout(rootView, params);
				return true;
			default:
				return dragging;
		}
	}

	/**
	 * Puts the button at its side's edge with the bubble and the menu on the screen's side of it,
	 * and the skin's icon for that edge.
	 */
	private void dock() {
		// x is reset to 0 while y is kept, so the button stays at the same height on its new edge.
		params.gravity = (onRight ? Gravity.RIGHT : Gravity.LEFT) | Gravity.CENTER_VERTICAL;
		params.x = 0;
		// menu is null until the config arrives, while messageView is always set by the
		// constructor.
		for (View view : new View[] {menu, messageView}) {
			if (view != null) {
				rootView.removeView(view);
				// Index 0 puts a view before the rest and the child count puts it after. Because
				// the menu is moved first, docking right gives bubble, menu and then the others,
				// and docking left gives the others, then the menu, then the bubble.
				rootView.addView(view, onRight ? 0 : rootView.getChildCount());
			}
		}
		messageView.setSide(onRight ? FloatMessageView.MessageSide.RIGHT : FloatMessageView.MessageSide.LEFT);
		showEdgeIcon();
	}

	private void showEdgeIcon() {
		showIcon(onRight ? SkinConfig.getFloatLogoIconRight(activity) : SkinConfig.getFloatLogoIconLeft(activity));
	}

	/**
	 * With the float skin on and the address set, its image replaces the icon once loaded, the
	 * way LoginMainDialog loads the login skin; otherwise the layout's own icon shows.
	 */
	private void showIcon(final String url) {
		// Recorded before the load starts so the callback can compare against it. For example, if
		// a press's full icon arrives after the release asked for the edge icon, it is dropped;
		// taking the default-drawable path also makes older loads stale.
		iconUrl = url;
		if (!SkinConfig.isFloatLogoDisplay(activity) || TextUtils.isEmpty(url)) {
			icon.setImageResource(CommonUtil.getResourcesID("sjoy_float_button_icon", "drawable", activity));
			return;
		}
		new OpenImageUtils(activity).loadBitmap(url, new OpenImageUtils.OpenImageCallback() {
			@Override
			public void onSuccess(Bitmap bitmap, String bitmapUrl) {
				// A null bitmap keeps whatever icon is already showing.
				if (bitmap != null && url.equals(iconUrl)) {
					icon.setImageBitmap(bitmap);
				}
			}

			@Override
			public void onFail(String bitmapUrl) {

			}
		});
	}

	private void askToHide() {
		closeMenu();
		// The button is hidden only when the user confirms; cancelling leaves it as it is.
		new FWHideTipsDialog(activity, new FWHideTipsDialog.ResultCallBack() {
			@Override
			public void onResult() {
				hide();
				// Because hide has already run, the window is gone, and the flag then stops later
				// show calls.
				floatSuppressed = true;
			}

			@Override
			public void onCancel() {
			}
		}).show();
	}

	private void loadMenu() {
		// Works in two stages: the transport result goes to ApiClient.checkResponse, which passes
		// only the data object of a code-0 reply on to setMenu. Every failure only logs, so any
		// earlier menu stays.
		new RequestManager(activity).requestFloatWindow(new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				new ApiClient(activity).checkResponse(result, new HttpCallBack() {
					@Override
					public void onSuccess(String data) {
						try {
							setMenu(new JSONObject(data));
						} catch (JSONException e) {
							LogUtil.log("悬浮窗配置解析出错：" + data);
						}
					}

					@Override
					public void onFail(int code, String msg) {
						LogUtil.log("悬浮窗配置获取失败：" + msg);
					}
				});
			}

			@Override
			public void onFail(int code, String msg) {
				LogUtil.log("悬浮窗配置获取失败：" + msg);
			}
		}, false);
	}

	/**
	 * Section flags and the two extra entries' icons and pages go to FloatWindowSettings' statics,
	 * the red-dot flags and times to the menu's Bundle. Building the menu sets the button's dot.
	 */
	private void setMenu(JSONObject config) {
		// optInt gives 0 for a missing or non-numeric key and optString gives an empty string, so
		// a sparse config still builds a menu.
		FloatWindowSettings.ucTime = config.optInt("uc");
		FloatWindowSettings.ltTime = config.optInt("lt");
		FloatWindowSettings.gfTime = config.optInt("gf");
		FloatWindowSettings.kfTime = config.optInt("kf");
		FloatWindowSettings.ext1Time = config.optInt("ext1");
		FloatWindowSettings.ext2Time = config.optInt("ext2");
		FloatWindowSettings.ucMessage = config.optString("uc_message");
		FloatWindowSettings.ltMessage = config.optString("lt_message");
		FloatWindowSettings.gfMessage = config.optString("gf_message");
		FloatWindowSettings.kfMessage = config.optString("kf_message");
		Bundle extras = new Bundle();
		// Each section key yields two entries, such as "uc_display" and "uc_display_time"; missing
		// values become false and an empty string.
		for (String key : new String[] {"uc", "lt", "gf", "kf", "ext1", "ext2"}) {
			extras.putBoolean(key + "_display", config.optBoolean(key + "_display"));
			extras.putString(key + "_display_time", config.optString(key + "_display_time"));
		}
		String message = config.optString("IsShowMessage");
		extras.putString("IsShowMessage", message);
		// An empty message leaves the bubble's earlier text unchanged.
		if (!TextUtils.isEmpty(message)) {
			((TextView) messageView.findViewById(CommonUtil.getResourcesID("sjoy_float_message_txt", "id", activity))).setText(message);
		}

		// The menu about to be replaced is closed first, so isLocked does not stay true for a menu
		// that no longer exists.
		closeMenu();
		if (menu != null) {
			rootView.removeView(menu);
		}
		menu = new SdkFloatWindow(activity, extras);
		menu.setVisibility(View.GONE);
		menu.setFWClickListener(new SdkFloatWindow.FWClickListener() {
			@Override
			public void onItemClick() {
				closeMenu();
				// After an item is used, the menu's dot state is read again, so the button's dot
				// and the bubble follow it.
				setHasRedDot(menu.hasRedDot());
			}
		});
		// Index 1 puts the menu right after the first child whichever side the button is docked
		// on; the next dock call moves it again.
		rootView.addView(menu, 1);
	}
}
