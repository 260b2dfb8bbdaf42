/*
 * Shows a centred loading box with an animation and a caption, and keeps it on screen for a
 * minimum time. show queues a message that starts the animation 100 ms later and arms a second
 * message showTime seconds after that. dismiss closes the dialog only once that second message has
 * arrived; before then it just records the request, and the handler closes the dialog when the
 * time runs out. The two flags carry this state between the handler and dismiss, and both are
 * cleared after each real dismissal.
 */
package com.dalterio.sdkbase.view.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterio.sdkbase.utils.CommonUtil;

/** 
 * Describe： 加载提醒框
*/
public class LoadingDialog extends Dialog {
	LoadingSmile mLoading;
	private Context mContext;
	private TextView mTextView;
	private CharSequence mMessage;
	int showTime = 1;
	boolean isDefaultTimeEnd = false; //是否默认时间结束，消失
	boolean isUserTimeEnd = false;//用户手动dismiss
	/**
	 * Message 0 starts the animation and schedules message 1. Message 1 marks the minimum time as
	 * passed and carries out a dismissal that was already requested. For example, with showTime 2
	 * and dismiss called at 0.5 s, the dialog closes at about 2.1 s.
	 */
	Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what){
				case 0:
					mLoading.startAnim();
					mHandler.sendEmptyMessageDelayed(1,showTime*1000);
					break;
				case 1:
					isDefaultTimeEnd = true;
					if(isUserTimeEnd){
						dismiss();
					}
					break;
			}
		}
	};

	public LoadingDialog(Context context) {
		super(context);
		mContext = context;
	}
	LoadingDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getContext().setTheme(CommonUtil.getResourcesID("sjoy_dialog_theme_main","style", mContext));

		RelativeLayout rl = new RelativeLayout(mContext);
		rl.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
		rl.setGravity(Gravity.CENTER);

		RelativeLayout rlLoadingContext = new RelativeLayout(mContext);
		RelativeLayout.LayoutParams rlLoadingParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 120), CommonUtil.dip2px(mContext, 120));
		rlLoadingContext.setGravity(Gravity.CENTER);
		int padding = CommonUtil.dip2px(mContext, 10);
        int backGroundId = CommonUtil.getResourcesID("sjoy_bg_loading", "drawable", mContext);
		rlLoadingContext.setPadding(padding, padding, padding, padding);
		rlLoadingContext.setBackgroundResource(backGroundId);
		rl.addView(rlLoadingContext, rlLoadingParams);


		mLoading = new LoadingSmile(mContext);
		// The id lets the caption's BELOW rule place the text under the animation.
		mLoading.setId(1);
		RelativeLayout.LayoutParams loadingParams = new RelativeLayout.LayoutParams(CommonUtil.dip2px(mContext, 50), CommonUtil.dip2px(mContext, 50));
		loadingParams.bottomMargin = CommonUtil.dip2px(mContext, 10);
		loadingParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlLoadingContext.addView(mLoading,loadingParams);

		mTextView = new TextView(mContext);
		mTextView.setText(CommonUtil.getStringByName("sjoy_loading",mContext));
		mTextView.setTextColor(CommonUtil.getColorByName("sjoy_white", mContext));
		RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		textParams.addRule(RelativeLayout.BELOW, mLoading.getId());
		textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		rlLoadingContext.addView(mTextView, textParams);

		setContentView(rl);
    }

    /** 设置Loading文字  */
	public void setLoadingMessage(CharSequence message) {
		mMessage = message;
		if (!TextUtils.isEmpty(mMessage)) {
			// The caption view exists only after onCreate, so a message set earlier is stored in
			// mMessage but not shown.
			if(mTextView != null)
				mTextView.setText(mMessage);
		}
	}

	/** 设置加载时间(最少1秒)  */
	public void setShowTime(int time) {
		// Values of 1 or less are ignored and leave the current showTime in place.
		if(time > 1){
			showTime = time;
		}
	}
    
	/** 显示dialog  */
    @Override
    public void show() {
		mHandler.sendEmptyMessageDelayed(0,100);
    	super.show();
    }

    /** 消失dialog  */
    @Override
    public void dismiss() {
		if(isDefaultTimeEnd){
			mLoading.stopAnim();
			super.dismiss();
			// Clearing both flags lets the next show start a fresh minimum-time cycle.
			resetAttr();
		}else {
			isUserTimeEnd = true;
		}
    }

	private void resetAttr(){
		isDefaultTimeEnd = false;
		isUserTimeEnd = false;
	}
}
