/*
 * Asks the user to confirm hiding the floating button and reports the choice through the
 * ResultCallBack given at construction. Each button records the choice in hideChosen and then
 * calls dismiss. The dismiss listener turns that flag into onResult for hide or onCancel
 * otherwise, so every outcome is reported from one place.
 */
package com.dalterio.sdk.app.floatwindow;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * 关闭悬浮窗提醒对话框
 *
 */
public class FWHideTipsDialog extends Dialog {

	private ImageView tipsImage;
	private TextView tipsText;
	private Button hideButton;
	private Button cancelButton;
	/**
	 * Read only by the dismiss listener. It stays false unless the hide button is tapped, so a
	 * dismiss triggered from outside the buttons reports onCancel.
	 */
	boolean hideChosen = false;
	ResultCallBack resultCallBack;

	private Context context;
	
	public FWHideTipsDialog(Context context, ResultCallBack resultCallBack) {
		super(context);
		this.context = context;
		this.resultCallBack = resultCallBack;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getContext().setTheme(CommonUtil.getResourcesID("sjoy_dialog_theme",
				"style", context));
		// 设置布局
		setContentView(CommonUtil.getResourcesID("sjoys_dialog_floatbutton",
				"layout", context));
		// Neither the back key nor an outside tap can close the dialog, which leaves the two
		// buttons as the normal way out.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				if(hideChosen) {
					resultCallBack.onResult();
				} else {
					resultCallBack.onCancel();
				}
			}
		});
		initViews();
	}

	private void initViews() {
		tipsImage = (ImageView) findViewById(CommonUtil.getResourcesID(
				"sjoy_dialog_float_iv", "id", context));
		tipsText = (TextView) findViewById(CommonUtil.getResourcesID(
				"sjoy_dialog_float_tips", "id", context));
		hideButton = (Button) findViewById(CommonUtil.getResourcesID(
				"sjoy_dialog_float_hide", "id", context));
		cancelButton = (Button) findViewById(CommonUtil.getResourcesID(
				"sjoy_dialog_float_cancel", "id", context));

		tipsImage.setImageResource(CommonUtil.getResourcesID(
				"sjoy_float_close_tips", "drawable", context));
		tipsText.setText(context.getString(CommonUtil.getResourcesID("sjoy_dialog_float_tips", "string", context)));
		hideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before dismiss() because the dismiss listener reads this flag to pick the
				// callback.
				hideChosen = true;
				dismiss();
			}
		});
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cleared explicitly so that a cancel after an earlier hide still reports
				// onCancel.
				hideChosen = false;
				dismiss();
			}
		});
	}

	public interface ResultCallBack {
		void onResult();
		void onCancel();
	}

}
