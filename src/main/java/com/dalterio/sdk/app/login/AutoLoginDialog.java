/*
 * Shows a short banner that slides in from the top, stays about 1.7 s, slides out and then ends
 * the auto-login through the listener, unless the user taps the switch button first. show queues
 * the slide-out on the dialog's handler, the show listener set in onCreate starts the slide-in,
 * and the handler chains MSG_SLIDE_OUT into MSG_AUTO_END. The switch button instead dismisses,
 * clears the queue so autoEnd never fires, and calls clickSwitch. A listener must be set before
 * show, since both paths call it without a null check.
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
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterio.sdkbase.utils.CommonUtil;

public class AutoLoginDialog extends Dialog{
    private static final int MSG_SLIDE_OUT = 0;
    private static final int MSG_AUTO_END = 1;

    private int screenWidth;
    private int screenHeight;

    private int offsetX;
    private int offsetY;
    Context context;

    private TextView nameView;
    private Button switchButton;
    private CharSequence text;

    AutoLoginListener listener;

    /**
     * Multiplier for the gap between slide-out and autoEnd; with step 1 the gap is 200 ms,
     * matching the slide-out duration.
     */
    int step = 1;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SLIDE_OUT:
                    slideOut(contentLayout, context);
                    // Waits for the 200 ms slide-out, so the banner has left the screen before the
                    // dialog is dismissed.
                    sendEmptyMessageDelayed(MSG_AUTO_END, step * 200);
                    break;
                case MSG_AUTO_END:
                    listener.autoEnd();
                    dismiss();
                    break;
            }
        }
    };

    LinearLayout contentLayout;

    public AutoLoginDialog(Context context) {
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
        // The theme is applied before setContentView so the inflated layout uses it.
        getContext().setTheme(CommonUtil.getResourcesID("sjoy_dialog_theme_main", "style", context));
        setContentView(CommonUtil.getResourcesID("sjoy_login_auto_new", "layout", context));

        contentLayout = (LinearLayout)findViewById(CommonUtil.getResourcesID("mContent", "id", context));
        LinearLayout.LayoutParams contentLP ;

        // Banner width is 60% of the screen width in landscape and 90% in portrait, with height
        // 13% of that width. Example: width 1920 in landscape gives 1152 by 149 px (1152 x 0.13 =
        // 149.76, truncated).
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
                slideIn(contentLayout, context);
            }
        });

        nameView = (TextView)findViewById(CommonUtil.getResourcesID("login_auto_name", "id", context));
        setNameText(text);

        switchButton = (Button)findViewById(CommonUtil.getResourcesID("login_auto_switch", "id", context));
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // Clearing the queue stops the pending slide-out and autoEnd, so only clickSwitch
                // reaches the listener.
                handler.removeCallbacksAndMessages(null);
                listener.clickSwitch();
            }
        });
    }

    public void setNameText(CharSequence name) {
        // nameView exists only after onCreate, which sets the name kept from an earlier call. An
        // empty name keeps the current text.
        if(!TextUtils.isEmpty(name)) {
            text = name;
        }
        if(!TextUtils.isEmpty(text) && nameView != null) {
            nameView.setText(text);
        }
    }

    public void setAutoLoginListener(AutoLoginListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        // Queued before super.show, so the 1700 ms count from this call; a second show queues
        // another slide-out.
        handler.sendEmptyMessageDelayed(MSG_SLIDE_OUT, 1700);
        super.show();

    }

    @Override
    public void dismiss() {
        super.dismiss();
    }
    /**
     * 200ms 内从上方滑入到原位置
     */
    final void slideIn(View view, Context context) {
        // Starts shifted up by its bottom coordinate, which puts its bottom edge at the parent's
        // top, and ends at its layout position.
        Animation animationAll = new TranslateAnimation(0,0,-view.getBottom(), 0);
        animationAll.setDuration(200);
        animationAll.setFillAfter(true);
        view.startAnimation(animationAll);
    }

    /**
     * 200ms 内向上滑出。
     */
    final void slideOut(View view, Context context) {
        Animation animationAll = new TranslateAnimation(0, 0, 0, -view.getBottom());
        animationAll.setDuration(200);
        // Fill-after holds the end position, so the banner stays out of view until MSG_AUTO_END
        // dismisses the dialog.
        animationAll.setFillAfter(true);
        view.startAnimation(animationAll);
    }

    public interface AutoLoginListener {
        void autoEnd();
        void clickSwitch();
    }
}
