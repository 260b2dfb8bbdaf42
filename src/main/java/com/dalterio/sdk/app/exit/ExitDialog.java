/*
 * Shows a centered exit dialog with a logo, an optional banner image and forum, gift and exit
 * buttons, and reports the result through ExitCallBack. The constructor reads the screen size.
 * onCreate applies the theme and layout, and initViews then sizes the content panel, starts the
 * banner download and attaches the static listener classes, each of which holds a reference back
 * to the dialog. The package-private exiting flag is shared state: ExitClickListener sets it
 * before dismissing, and DismissListener reads it so that a dismissal caused by the exit button
 * does not also call close().
 */
package com.dalterio.sdk.app.exit;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dalterio.open.main.OpenImageUtils;
import com.dalterio.sdk.core.http.ReqUrls;
import com.dalterio.sdk.core.utils.PublicUtils;
import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * 退出对话框。
 * ClassName: ExitDialog <br/>
 */
public class ExitDialog extends Dialog {

    /**
     * 对话框布局相对布局
     */
    private RelativeLayout contentLayout;

    /**
     * logo
     */
    private ImageView logoView;

    /**
     * 广告图
     */
    ImageView bannerView;

    /**
     * 论坛按钮
     */
    private ImageButton bbsButton;

    /**
     * 礼包按钮
     */
    private ImageButton giftButton;

    /**
     * 退出按钮
     */
    private Button exitButton;

    /**
     * 回调
     */
    ExitCallBack callback;

    /**
     * 上下文
     */
    Context context;

    /**
     * 屏幕宽
     */
    private int screenWidth;

    /**
     * 屏幕高
     */
    private int screenHeight;

    /**
     * 是否正在关闭界面
     */
    boolean exiting;

    /**
     * exit() reports the exit button; close() reports a dismissal that happens while exiting is
     * still false.
     */
    public interface ExitCallBack {
        void exit();

        void close();
    }


    /**
     * Screen width and height are read once, here, so the panel size set later in initViews
     * reflects the display at construction time, not at show time.
     */
    public ExitDialog(Context context, ExitCallBack callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so that the layout inflated next uses it.
        this.getContext().setTheme(
                CommonUtil.getResourcesID("sjoy_dialog_theme", "style", context));
        this.setContentView(CommonUtil.getResourcesID("sjoy_dialog_exitgame", "layout", context));
        this.initViews();
        this.setOnDismissListener(new DismissListener(this));
    }

    /**
     * 初始化控件以及资源
     */
    private void initViews() {
        contentLayout = (RelativeLayout) this.findViewById(CommonUtil.getResourcesID("mContent", "id", context));
        FrameLayout.LayoutParams params;
        // Both sides of the panel come from the screen width only, with the height at 70% of the
        // chosen width: a 1920 px wide landscape screen gives 1152 x 806, and a 1080 px wide
        // portrait screen gives 972 x 680.
        if (CommonUtil.isScreenLandscape(context)) {
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.6), (int) (screenWidth * 0.6 * 0.70));
        } else {
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.90 * 0.70));
        }
        params.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(params);
        logoView = (ImageView) this.findViewById(CommonUtil.getResourcesID("exitdialog_starlogo", "id", context));
        bannerView = (ImageView) this.findViewById(CommonUtil.getResourcesID("exitdialog_bg", "id", context));
        bbsButton = (ImageButton) this.findViewById(CommonUtil.getResourcesID("exitdialog_bbsbtn", "id", context));
        giftButton = (ImageButton) this.findViewById(CommonUtil.getResourcesID("exitdialog_giftbtn", "id", context));
        exitButton = (Button) this.findViewById(CommonUtil.getResourcesID("exitdialog_exitbtn", "id", context));

        // With no banner URL the banner is hidden at once; otherwise it loads asynchronously and
        // BannerImageCallback either shows the bitmap or hides the view on failure.
        if (TextUtils.isEmpty(ReqUrls.URL_EXIT_IMAGE)) {
            bannerView.setVisibility(View.GONE);
        } else {
            new OpenImageUtils(context).loadBitmap(ReqUrls.URL_EXIT_IMAGE, new BannerImageCallback(this));
        }
        // This listener is attached even when the banner is hidden, and it opens a page only when
        // URL_EXIT_URL is non-empty at click time.
        bannerView.setOnClickListener(new ExitUrlClickListener(this));
        bbsButton.setOnClickListener(new BbsClickListener(this));
        giftButton.setOnClickListener(new GiftClickListener(this));
        exitButton.setOnClickListener(new ExitClickListener(this));
    }

    final void showToast(String message) {
        CommonUtil.showToast(context, message);
    }

    static class DismissListener implements DialogInterface.OnDismissListener {

        final ExitDialog dialog;

        DismissListener(ExitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Only a dismissal not started by ExitClickListener turns into callback.close().
            if (!this.dialog.exiting)
                this.dialog.callback.close();
        }
    }

    static class BannerImageCallback implements OpenImageUtils.OpenImageCallback {

        final ExitDialog dialog;

        BannerImageCallback(ExitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onFail(String url) {
            // GONE removes the banner from the layout instead of leaving an empty image area.
            this.dialog.bannerView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(Bitmap image, String url) {
            this.dialog.bannerView.setImageBitmap(image);
        }
    }

    static class ExitUrlClickListener implements View.OnClickListener {

        final ExitDialog dialog;

        ExitUrlClickListener(ExitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (!TextUtils.isEmpty(ReqUrls.URL_EXIT_URL)) {
                PublicUtils.showWebActivity(dialog.context, ReqUrls.URL_EXIT_URL);
            }
        }
    }

    static class BbsClickListener implements View.OnClickListener {

        final ExitDialog dialog;

        BbsClickListener(ExitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // The URL is read from ReqUrls on each click, so a value set after the dialog was
            // built is still used; with no URL a toast is shown instead of opening a page.
            if (TextUtils.isEmpty(ReqUrls.WEB_BBS)) {
                this.dialog.showToast("");
            } else {
                PublicUtils.showWebActivity(this.dialog.context, ReqUrls.WEB_BBS);
            }
        }
    }

    static class GiftClickListener implements View.OnClickListener {

        final ExitDialog dialog;

        GiftClickListener(ExitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            if (TextUtils.isEmpty(ReqUrls.WEB_GIFT)) {
                this.dialog.showToast("");
            } else {
                PublicUtils.showWebActivity(dialog.context, ReqUrls.WEB_GIFT);
            }
        }
    }

    static class ExitClickListener implements View.OnClickListener {

        final ExitDialog dialog;

        ExitClickListener(ExitDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // exiting must be set before dismiss(), because DismissListener runs after the
            // dismissal and would otherwise call close() as well.
            this.dialog.exiting = true;
            this.dialog.callback.exit();
            this.dialog.dismiss();
        }
    }
}
