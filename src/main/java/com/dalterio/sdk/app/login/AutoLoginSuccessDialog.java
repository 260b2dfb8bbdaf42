/*
 * Shows a success banner that slides in from the top over 300 ms, stays until 1300 ms after show,
 * slides up over 300 ms and then dismisses itself. show queues MSG_SLIDE_OUT, the show listener
 * set in onCreate starts the slide-in, and the handler chains MSG_SLIDE_OUT into MSG_DISMISS.
 * dismiss clears the handler queue, so closing early by any route cancels the pending slide-out
 * and dismissal. No caller callback is involved.
 */
package com.dalterio.sdk.app.login;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterio.sdkbase.utils.CommonUtil;

public class AutoLoginSuccessDialog extends Dialog  {
    private static final int MSG_SLIDE_OUT = 0;
    private static final int MSG_DISMISS = 1;

    private int screenWidth;
    private int screenHeight;

    private int offsetX;
    private int offsetY;
    Context context;

    private TextView nameView;
    private CharSequence text;

    int step = 1;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SLIDE_OUT:
                    slideOut(contentLayout, context);
                    // step * 300 equals the slide-out duration, so with step 1 dismissal waits
                    // exactly until the banner has left.
                    sendEmptyMessageDelayed(MSG_DISMISS, step * 300);
                    break;
                case MSG_DISMISS:
                    dismiss();
                    break;
            }
        }
    };

    LinearLayout contentLayout;

    public AutoLoginSuccessDialog(Context context) {
        super(context);

        this.context = context;

        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme set before inflation so the layout picks it up.
        getContext().setTheme(CommonUtil.getResourcesID("sjoy_logindialog_theme", "style", context));
        setContentView(CommonUtil.getResourcesID("sjoy_login_auto_success_new", "layout", context));

        contentLayout = (LinearLayout)findViewById(CommonUtil.getResourcesID("mContent", "id", context));
        LinearLayout.LayoutParams contentLP ;

        // 60% of screen width in landscape, 90% in portrait, height 13% of that width; a portrait
        // width of 1080 gives 972 by 126 px (972 x 0.13 = 126.36, truncated).
        if(CommonUtil.isScreenLandscape(context)){
            contentLP = new LinearLayout.LayoutParams((int)(screenWidth * 0.6), (int) ((screenWidth * 0.6) *0.13));
            offsetX = (int)(screenWidth*0.6) /2;
            offsetY = (int)(screenWidth * 0.6 *0.13) /2;
        }else{
            contentLP = new LinearLayout.LayoutParams((int)(screenWidth * 0.9), (int) ((screenWidth * 0.9) *0.13));
            offsetX = (int)(screenWidth*0.9);
            offsetY = (int)(screenWidth * 0.9 *0.13) /2;
        }

        contentLP.gravity = Gravity.CENTER_HORIZONTAL;
        contentLayout.setLayoutParams(contentLP);
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                slideIn(contentLayout,context);
            }
        });

        nameView = (TextView)findViewById(CommonUtil.getResourcesID("login_auto_success_name", "id", context));
        setNameText(text);
    }

    public void setNameText(CharSequence name) {
        // Kept for onCreate when called before show().
        if(!TextUtils.isEmpty(name)) {
            text = name;
        }
        if(!TextUtils.isEmpty(text) && nameView != null) {
            nameView.setText(text);
        }
    }

    @Override
    public void show() {
        // Queued before super.show; the 1300 ms include the 300 ms slide-in, leaving the banner
        // still for about 1 s.
        handler.sendEmptyMessageDelayed(MSG_SLIDE_OUT, 1300);
        super.show();

    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Runs after super.dismiss so any message still queued, such as a pending slide-out, is
        // dropped and cannot act on the closed dialog.
        handler.removeCallbacksAndMessages(null);

    }
    /**
     * 前三百ms 从top滑动到中间点
     */
    final void slideIn(View view, Context context) {
        // Starts moved up by the view's bottom coordinate, so it enters from just above the
        // parent's top; fill-after holds the final position.
        Animation animationAll = new TranslateAnimation(0,0,-view.getBottom(), 0);
        animationAll.setDuration(300);
        animationAll.setFillAfter(true);
        view.startAnimation(animationAll);
    }

    /**
     * 300ms 内向上滑出。
     */
    final void slideOut(View view, Context context) {
        // Fill-after keeps the banner out of view for the 300 ms before MSG_DISMISS closes the
        // dialog.
        Animation animationAll = new TranslateAnimation(0, 0, 0, -view.getBottom());
        animationAll.setDuration(300);
        animationAll.setFillAfter(true);
        view.startAnimation(animationAll);
    }
}
