/*
 * A small bubble view that shows a single-line new-message text next to the floating button. The
 * view inflates its layout into itself and fills the text from a string resource. setSide swaps
 * the bubble background for a left or right anchor and returns the view for chaining. getInstance
 * keeps one shared view.
 */
package com.dalterio.sdk.app.floatwindow;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * 悬浮窗消息提示
 * 
 *
 */
public class FloatMessageView extends LinearLayout {
	
	private Context context;
	private static FloatMessageView instance = null;
	private TextView messageText;
	private LinearLayout messageLayout;
	private View rootView;

	public FloatMessageView(Context context) {
		super(context);
		this.context = context;
		initViews();
	}
	
	public FloatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }
	
    /**
     * The first Activity passed in creates the shared view; later calls return that same view
     * whatever Activity they pass.
     */
    public static FloatMessageView getInstance(Activity context){
        if(instance==null){
            instance = new FloatMessageView(context);
        }
        return instance;
    }
    
    public View setSide(MessageSide side){
		if(side == MessageSide.LEFT){
			messageLayout.setBackgroundResource(CommonUtil.getResourcesID("sjoy_floatbutton_message_left", "drawable", context));
		}else{
			messageLayout.setBackgroundResource(CommonUtil.getResourcesID("sjoy_floatbutton_message_right", "drawable", context));
		}
		return this;
	}

	private void initViews() {
		// Passing this as the root attaches the inflated layout to this view, so rootView refers
		// to this view itself. The null check prevents inflating twice.
		if(rootView == null) {
			LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			rootView = inflater.inflate(context.getResources().getIdentifier("sjoy_float_message_view", "layout", context.getPackageName()), this);
		}

		messageLayout = (LinearLayout) rootView.findViewById(CommonUtil.getResourcesID("sjoy_float_message_layout", "id", context));
		messageText = (TextView) rootView.findViewById(CommonUtil.getResourcesID("sjoy_float_message_txt", "id", context));
		// Keeps the message on one line whatever the length of the string resource.
		messageText.setSingleLine();
		messageText.setText(CommonUtil.getStringByName("sjoy_float_window_new_message", context));
	}
	
	public enum MessageSide {
		LEFT, RIGHT
	}

}
