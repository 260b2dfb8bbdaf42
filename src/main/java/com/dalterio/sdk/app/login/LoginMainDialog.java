/*
 * Builds the main login dialog: a centred content frame sized from the screen width, an optional
 * background image fetched from a URL, an optional scrolling notice, and a rounded background
 * bitmap, with the login form from LoginContainer added inside. Values from SkinConfig decide
 * whether the notice and the remote background appear. Pressing back does not close the dialog at
 * once; it queues a message whose handling, 500 ms later, dismisses the dialog and reports
 * onCancel to the callback.
 */
package com.dalterio.sdk.app.login;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalterio.open.main.OpenImageUtils;
import com.dalterio.sdk.app.login.register.LoginContainer;
import com.dalterio.sdk.core.interfaces.SdkActionCallback;
import com.dalterio.sdk.core.model.SkinConfig;
import com.dalterio.sdk.core.utils.PublicUtils;
import com.dalterio.sdkbase.utils.CommonUtil;

public class LoginMainDialog extends Dialog{
    private int screenWidth;
    private int screenHeight;
    Context context;
    private FrameLayout contentLayout;
    private int contentWidth;
    private FrameLayout scrollMessageBg;
    private ImageView backgroundView;
    private TextView notificationView;

    SdkActionCallback callback;
    /**
     * context must be an Activity, because onCreate casts it when building the LoginContainer.
     */
    public LoginMainDialog(Context context, SdkActionCallback callback) {
        super(context);
        this.context = context;

        this.callback = callback;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Theme set before setContentView so the inflated layout uses it.
        getContext().setTheme(CommonUtil.getResourcesID("sjoy_logindialog_theme", "style", context));
        setContentView(CommonUtil.getResourcesID("sjoy_login_main", "layout", context));

        contentLayout = (FrameLayout) findViewById(CommonUtil.getResourcesID("content", "id", context));
        backgroundView = (ImageView) findViewById(CommonUtil.getResourcesID("rl_bg", "id", context));
        scrollMessageBg = (FrameLayout) findViewById(CommonUtil.getResourcesID("scroll_message_bg","id",context));

        // Started before sizing; the remote image, if any, arrives later through the callback.
        loadBackground(backgroundView);
        notificationView = (TextView) findViewById(CommonUtil.getResourcesID("notification", "id", context));

        FrameLayout.LayoutParams contentLP ;

        // Content is 60% of screen width in landscape and 90% in portrait, with height 65% of that
        // width; width 1280 in landscape gives 768 by 499 px (768 x 0.65 = 499.2, truncated).
        if(CommonUtil.isScreenLandscape(context)){
            contentLP = new FrameLayout.LayoutParams((int)(screenWidth * 0.6), (int) ((screenWidth * 0.6) *0.65));
        }else{
            contentLP = new FrameLayout.LayoutParams((int)(screenWidth * 0.9), (int) ((screenWidth * 0.9) *0.65));
        }

        contentLP.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(contentLP);

        String scrollMessage = SkinConfig.getScrollMessageText(context);
        // The padding count below uses the full screen width, not the content frame width.
        contentWidth = screenWidth;
        if (!TextUtils.isEmpty(scrollMessage)) {
            String blank = "";
            // Pads with ideographic spaces, one per three text-size units of width, plus one.
            // Example: width 1080 and text size 36 px gives 1080 / 108 = 10, so 11 spaces; the
            // text becomes padding, message, two paddings, message.
            for (int i = 0; i < (int)(contentWidth/(notificationView.getTextSize()*3))+1; i++) {
                blank += "　";
            }
            notificationView.setText(blank+scrollMessage+blank+blank+scrollMessage);
            notificationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The URL is read at click time, so a later SkinConfig value applies; an empty
                    // URL makes the tap do nothing.
                    if(!TextUtils.isEmpty(SkinConfig.getScrollMessageUrl(context))){
                        PublicUtils.showWebActivity(context, SkinConfig.getScrollMessageUrl(context));
                    }
                }
            });
        }else{
            // Without a message, both the notice and its background frame are hidden.
            scrollMessageBg.setVisibility(View.GONE);
            notificationView.setVisibility(View.GONE);
        }

        // decodeResource yields null when the drawable cannot be decoded, and the frame then keeps
        // its layout background.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), CommonUtil.getResourcesID("sjoy_login_bg_dialog", "drawable", context));
        if (bm != null) {
            contentLayout.setBackground(new BitmapDrawable(CommonUtil.createRoundConerImage(bm, CommonUtil.dip2px(context,6))));
        }

        LoginContainer loginContainer = new LoginContainer((Activity) context,"登录主界面",this,callback);

        contentLayout.addView(loginContainer.getContentView());
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);


    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    private Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            // dispatchMessage handles every message regardless of what; onKeyDown queues one at a
            // time, so the dialog dismisses and reports a cancel once.
            dismiss();
            if(callback != null) {
                callback.onCancel("");
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed and the close is delayed by 500 ms. A press while one is pending
            // queues nothing more.
            if(!handler.hasMessages(0)) {
                handler.sendEmptyMessageDelayed(0, 500);
            }
            result = true;
        }else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
    private void loadBackground(final ImageView view) {
        final String url = SkinConfig.getLoginBgUrl(context);
        // Skips the remote image when the start time is blank, when CommonUtil.isDisplayLoginLogo
        // returns false for it, or when no URL is set; the ImageView then keeps its layout
        // background.
        if(TextUtils.isEmpty(SkinConfig.getLoginBgStartTime(context).trim()) || !CommonUtil.isDisplayLoginLogo(SkinConfig.getLoginBgStartTime(context).trim())){
            return;
        }else if(TextUtils.isEmpty(url)) {
            return;
        }else{
            new OpenImageUtils(context).loadBitmap(url, new OpenImageUtils.OpenImageCallback() {
                @Override
                public void onSuccess(Bitmap bitmap, String url) {
                    // The load is asynchronous; a null bitmap or a failure leaves the view
                    // unchanged.
                    if(bitmap != null){
                        view.setBackground(new BitmapDrawable(bitmap));
                    }
                }

                @Override
                public void onFail(String url) {

                }
            });
        }
    }
}
