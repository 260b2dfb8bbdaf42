/*
 * Shows a two-step guide dialog that asks the user to turn on the floating window. The constructor
 * caches the default display's pixel size. onCreate inflates the layout by resource name, sizes
 * the card from the screen width and wires all three buttons to one shared listener. The content
 * button moves the picture to the second step. Close and settings are only forwarded to the
 * ConfirmListener passed to setConfirmListener, so set it before the dialog is shown.
 */
package com.dalterio.sdk.app.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * 悬浮窗开启引导对话框
 * 
 */
public class FWGuideDialog extends Dialog {
	
	private LinearLayout backgroundLayout;
	
	private Display display;
	private int screenWidth;
	private int screenHeight;
	Button contentButton;
	Button cancelButton;
	Button setButton;
	ImageView guideImage;
	private WindowManager windowManager;

	private String cancelText = "关闭";
	private String setText = "设置";

	ConfirmListener confirmListener;
	
	Context context;
	
	public FWGuideDialog(Context context, String cancelText, String setText) {
		super(context);
		this.context = context;
		this.cancelText = cancelText;
		this.setText = setText;
		windowManager=(WindowManager) context.getSystemService(Context.WINDOW_SERVICE); 
		display=windowManager.getDefaultDisplay();
		
		// Metrics are read once, at construction, so a rotation afterwards does not change the
		// size that onCreate picks.
		DisplayMetrics dm = new DisplayMetrics();  
		windowManager.getDefaultDisplay().getMetrics(dm); 
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
	}
	
	/**
	 * Looks up a resource by name in the host package. Resources.getIdentifier returns 0 when the
	 * name is absent.
	 */
	public static int getResId(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is applied before setContentView so that the inflated layout picks it up.
		getContext().setTheme(CommonUtil.getResourcesID("sjoy_dialog_theme",
				"style", context));
		setContentView(getResId(context, "sjoy_float_guide", "layout"));
		
		backgroundLayout = (LinearLayout) findViewById(getResId(context, "lLayout_bg", "id"));
		
		contentButton = (Button) findViewById(getResId(context, "content", "id"));
		cancelButton = (Button) findViewById(getResId(context, "cancle", "id"));
		setButton = (Button) findViewById(getResId(context, "toset", "id"));
		guideImage = (ImageView) findViewById(getResId(context, "img", "id"));

		cancelButton.setText(cancelText);
		setButton.setText(setText);
		guideImage.setImageResource(getResId(context, "sjoy_float_guide_one", "drawable"));

		FrameLayout.LayoutParams params;
		// Both branches scale from screenWidth only. In portrait at 1080 px the card is 950 × 604
		// px (1080×0.88 and 1080×0.8×0.7, truncated). In landscape at 1920 px it is 1152 × 739 px.
		if (CommonUtil.isScreenLandscape(context)){  //横屏
			params = new FrameLayout.LayoutParams((int) (screenWidth * 0.6), (int) (screenWidth * 0.55 * 0.7));

		}else {  //竖屏
			params = new FrameLayout.LayoutParams((int) (screenWidth * 0.88), (int) (screenWidth * 0.8 * 0.7));
		}
		params.gravity = Gravity.CENTER;
		backgroundLayout.setLayoutParams(params);

		contentButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		setButton.setOnClickListener(clickListener);

		// Only outside taps are blocked; the back key can still cancel because setCancelable is
		// left at its default.
		setCanceledOnTouchOutside(false);
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			
			// Switches to the second guide picture. INVISIBLE keeps the button's space, so the
			// layout does not shift.
			if(v == contentButton) {
				guideImage.setImageResource(getResId(context, "sjoy_float_guide_two", "drawable"));
				contentButton.setVisibility(View.INVISIBLE);
			}
			// The dialog never dismisses itself on close or settings. The listener decides what
			// happens, and with no listener set the tap does nothing.
			if(v == cancelButton) {
				if(confirmListener != null) {
					confirmListener.onCancel();
				}
			}
			if(v == setButton) {
				if(confirmListener != null) {
					confirmListener.onToSet();
				}
			}
			
		}
	};
	
	public void setConfirmListener(ConfirmListener confirmListener) {
		this.confirmListener = confirmListener;
	}
	
	public interface ConfirmListener {
		// 关闭
		void onCancel();
		// 去开启
		void onToSet();
	}
}
