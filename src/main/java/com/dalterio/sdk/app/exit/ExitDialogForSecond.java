/*
 * Shows a centered exit dialog that promotes three games taken from a list of ExitGameBean, each
 * with an icon, name and category, plus an exit button, and reports the result through
 * ExitDialogCallBack. The constructor keeps the list and the screen size. onCreate applies the
 * theme and layout, and initViews sizes the panel, fills the three slots from list positions 0, 1
 * and 2, starts the icon downloads and attaches the listeners. The icon listeners read the list
 * again at click time to open each game's download URL. The exiting flag, set by
 * ExitClickListener, tells DismissListener not to call close() for a dismissal started by the exit
 * button.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalterio.open.main.OpenImageUtils;
import com.dalterio.sdk.core.model.bean.ExitGameBean;
import com.dalterio.sdk.core.utils.PublicUtils;
import com.dalterio.sdkbase.utils.CommonUtil;

import java.util.List;

/**
 * 界面居中的退出提示框
 * ClassName: ExitDialogForSecond <br/>
 */
public class ExitDialogForSecond extends Dialog {

    /**
     * 第一个游戏icon
     */
    private ImageView firstIcon;

    /**
     * 第一个游戏类型
     */
    private TextView firstTypeView;

    /**
     * 第一个游戏名称
     */
    private TextView firstNameView;

    /**
     * 第二个游戏icon
     */
    private ImageView secondIcon;

    /**
     * 第二个游戏类型
     */
    private TextView secondTypeView;

    /**
     * 第二个游戏名称
     */
    private TextView secondNameView;

    /**
     * 第三个游戏ICON
     */
    private ImageView thirdIcon;

    /**
     * 第三个游戏的类型
     */
    private TextView thirdTypeView;

    /**
     * 第三个游戏名称
     */
    private TextView thirdNameView;

    /**
     * 内容布局
     */
    private RelativeLayout contentLayout;

    /**
     * logo
     */
    private ImageView logoView;


    /**
     * 退出按钮
     */
    private Button exitButton;

    /**
     * 回调
     */
    ExitDialogCallBack callback;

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
     * 游戏
     */
    List<ExitGameBean> games;

    /**
     * 是否正在关闭界面
     */
    boolean exiting;

    /**
     * exit() reports the exit button; close() reports any dismissal that happens while exiting is
     * still false.
     */
    public interface ExitDialogCallBack {
        void exit();

        void close();
    }


    /**
     * The list is stored by reference here and must hold at least three entries: initViews and the
     * three game listeners index it at 0, 1 and 2, and a shorter list throws
     * IndexOutOfBoundsException.
     */
    public ExitDialogForSecond(Context context, List<ExitGameBean> games, ExitDialogCallBack callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.games = games;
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
        this.setContentView(CommonUtil.getResourcesID("sjoy_dialog_exitgame_second", "layout", context));
        this.initViews();
        this.setOnDismissListener(new DismissListener(this));
    }

    /**
     * 初始化控件以及资源
     */
    private void initViews() {
        contentLayout = (RelativeLayout) this.findViewById(CommonUtil.getResourcesID("mContent", "id", context));
        FrameLayout.LayoutParams params;
        // Landscape uses half the screen width, with the height at 70% of that width, so a 1920 px
        // wide landscape screen gives 960 x 672; a 1080 px wide portrait screen gives 972 x 680.
        if (CommonUtil.isScreenLandscape(context)) {
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.5), (int) (screenWidth * 0.5 * 0.70));
        } else {
            params = new FrameLayout.LayoutParams((int) (screenWidth * 0.9), (int) (screenWidth * 0.90 * 0.70));
        }
        params.gravity = Gravity.CENTER;
        contentLayout.setLayoutParams(params);
        logoView = (ImageView) this.findViewById(CommonUtil.getResourcesID("exitdialog_starlogo", "id", context));
        firstIcon = (ImageView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_firstgame_icon", "id", context));
        secondIcon = (ImageView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_secondgame_icon", "id", context));
        thirdIcon = (ImageView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_thirdgame_icon", "id", context));
        firstNameView = (TextView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_firstgame_gamename", "id", context));
        firstTypeView = (TextView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_firstgame_gametype", "id", context));
        secondNameView = (TextView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_secondgame_gamename", "id", context));
        secondTypeView = (TextView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_secondgame_gametype", "id", context));
        thirdNameView = (TextView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_thirdgame_gamename", "id", context));
        thirdTypeView = (TextView) this.findViewById(CommonUtil.getResourcesID("sjoy_exitdialog_thirdgame_gametype", "id", context));

        exitButton = (Button) this.findViewById(CommonUtil.getResourcesID("exitdialog_exitbtn", "id", context));
        // Each slot is bound by list index; icons load asynchronously and may arrive after the
        // names and categories below are already showing.
        loadIcon(context, games.get(0).getIconUrl(), firstIcon);
        loadIcon(context, games.get(1).getIconUrl(), secondIcon);
        loadIcon(context, games.get(2).getIconUrl(), thirdIcon);
        firstNameView.setText(games.get(0).getAppName());
        firstTypeView.setText(games.get(0).getCategoryName());
        secondNameView.setText(games.get(1).getAppName());
        secondTypeView.setText(games.get(1).getCategoryName());
        thirdNameView.setText(games.get(2).getAppName());
        thirdTypeView.setText(games.get(2).getCategoryName());

        // Click listeners go on the icons only, so tapping a name or a category opens nothing.
        firstIcon.setOnClickListener(new FirstGameClickListener(this));
        secondIcon.setOnClickListener(new SecondGameClickListener(this));
        thirdIcon.setOnClickListener(new ThirdGameClickListener(this));
        exitButton.setOnClickListener(new ExitClickListener(this));
    }

    private void showToast(String message) {
        CommonUtil.showToast(context, message);
    }


    /**
     * 加载显示游戏icon
     *
     * @param context 上下文
     * @param iconUrl 链接地址
     * @param view    控件
     */
    private void loadIcon(Context context, String iconUrl, ImageView view) {
        // An empty or null URL skips the download and leaves whatever image the layout gives the
        // view; the icon is hidden only when a download fails.
        if (!TextUtils.isEmpty(iconUrl)) {
            new OpenImageUtils(context).loadBitmap(iconUrl, new IconLoadCallback(this, view));
        }
    }


    static class DismissListener implements DialogInterface.OnDismissListener {

        final ExitDialogForSecond dialog;

        DismissListener(ExitDialogForSecond dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            // Only a dismissal not started by ExitClickListener turns into callback.close().
            if (!this.dialog.exiting)
                this.dialog.callback.close();
        }
    }

    /**
     * Holding the target ImageView lets one callback class serve all three slots, each with its
     * own instance.
     */
    static class IconLoadCallback implements OpenImageUtils.OpenImageCallback {

        final ExitDialogForSecond dialog;

        final ImageView imageView;

        IconLoadCallback(ExitDialogForSecond dialog, ImageView imageView) {
            this.dialog = dialog;
            this.imageView = imageView;
        }

        @Override
        public void onFail(String url) {
            // GONE also removes the icon's clickable area, so a game whose icon failed to load
            // cannot be opened.
            this.imageView.setVisibility(View.GONE);
        }

        @Override
        public void onSuccess(Bitmap image, String url) {
            this.imageView.setImageBitmap(image);
        }
    }


    static class FirstGameClickListener implements View.OnClickListener {

        final ExitDialogForSecond dialog;

        FirstGameClickListener(ExitDialogForSecond dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // A game with no download URL ignores the tap; otherwise the URL opens through
            // PublicUtils.showWebActivity, read from the list at click time.
            if (!TextUtils.isEmpty(this.dialog.games.get(0).getDownloadUrl())) {
                PublicUtils.showWebActivity(dialog.context, this.dialog.games.get(0).getDownloadUrl());
            }
        }
    }

    static class SecondGameClickListener implements View.OnClickListener {

        final ExitDialogForSecond dialog;

        SecondGameClickListener(ExitDialogForSecond dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Same rule as the first slot, for list position 1.
            if (!TextUtils.isEmpty(this.dialog.games.get(1).getDownloadUrl())) {
                PublicUtils.showWebActivity(dialog.context, this.dialog.games.get(1).getDownloadUrl());
            }
        }
    }

    static class ThirdGameClickListener implements View.OnClickListener {

        final ExitDialogForSecond dialog;

        ThirdGameClickListener(ExitDialogForSecond dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // Same rule as the first slot, for list position 2.
            if (!TextUtils.isEmpty(this.dialog.games.get(2).getDownloadUrl())) {
                PublicUtils.showWebActivity(dialog.context, this.dialog.games.get(2).getDownloadUrl());
            }
        }
    }

    static class ExitClickListener implements View.OnClickListener {

        final ExitDialogForSecond dialog;

        ExitClickListener(ExitDialogForSecond dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View v) {
            // exiting must be set before dismiss(), because DismissListener runs after the
            // dismissal and would otherwise call close() after exit() has already been reported.
            this.dialog.exiting = true;
            this.dialog.callback.exit();
            this.dialog.dismiss();
        }
    }
}
