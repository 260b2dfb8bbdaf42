/*
 * Turns a TextView into a countdown button. The constructor saves the view's current text and
 * registers callbacks on a CountDownUtil, which startCountDown and stopCountDown then drive. At
 * start the view is disabled, and each tick shows the remaining seconds. At the end the saved
 * text, a fixed size and the enabled state come back.
 */
package com.dalterio.sdkbase.view.common;

import android.app.Activity;
import android.util.Log;
import android.widget.TextView;

import com.dalterio.sdkbase.utils.CountDownUtil;

/** 
 * Describe： 计时控件
*/
public class CountDownView {
	private CountDownUtil countDownUtil;

	public CountDownView(final TextView view, int second, final Activity act) {
		// Read once here so onEnd can put the label back after the seconds have replaced it.
		final String msg = (String) view.getText();
		countDownUtil = new CountDownUtil(second);
		countDownUtil.setFeedBack(new CountDownUtil.CountDownFeedBack() {
			@Override
			public void onTick(int seconds) {
				view.setText(seconds + "s");
				view.setTextColor(act.getResources().getColor(getResourcesID("sjoy_countdown_number","color",act)));
			}

			@Override
			public void onStart() {
				view.setEnabled(false);
				view.setClickable(false);
			}

			@Override
			public void onEnd() {
				view.setText(msg);
				view.setTextSize(10);
				view.setTextColor(act.getResources().getColor(getResourcesID("sjoy_login_text_black","color",act)));
				view.setEnabled(true);
				view.setClickable(true);
			}
		});
	}
	/** 计时开始  */
	public void startCountDown(){
		countDownUtil.start();
	}
	/** 计时结束 */
	public void stopCountDown(){
		countDownUtil.stop();
	}

	final int getResourcesID(String name, String defType, Activity act) {
		int id = 0;
		try {
			id = act.getResources().getIdentifier(name, defType, act.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("CountDownView", "资源未找到：name=" + name + "_type=" + defType);
		}
		return id;
	}
}
