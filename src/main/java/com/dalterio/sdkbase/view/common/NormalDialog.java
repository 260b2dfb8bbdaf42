/*
 * Builds a rounded two-button alert entirely in code, with no layout resource. The chained setters
 * only store values in fields. onCreate runs on the first show() and reads those fields to build a
 * vertical layout: title, content, a horizontal divider, then a row of two equal buttons split by
 * a vertical divider. Button clicks go to the listeners held by BaseAlertDialog, which are looked
 * up on each click.
 */
package com.dalterio.sdkbase.view.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalterio.sdkbase.utils.CommonUtil;

/**
 * Alert dialog built in code: an optional title, a content text and two buttons below a divider.
 * The chained setters are applied when the dialog is created, so they are called before show().
 */
public class NormalDialog extends BaseAlertDialog {

    private Context context;
    private boolean titleShow = true;
    private int bgColor = Color.WHITE;
    private float cornerRadius = 5;// dp
    private String content = "";
    private int contentGravity = Gravity.CENTER;
    private int contentTextColor = Color.BLACK;
    private int dividerColor = Color.LTGRAY;
    /**
     * The button labels have no setter; only their sizes and colours can change.
     */
    private String[] btnTexts = {"取消", "确认"};
    private float[] btnTextSizes = {15f, 15f};// sp
    private int[] btnTextColors = {Color.BLACK, Color.BLACK};
    private int btnPressColor = Color.LTGRAY;
    private float widthScale = 0.8f;// 屏幕宽度的比例

    public NormalDialog(Context context) {
        super(context);
        this.context = context;
        // The title bar has to be removed before any content is set, which is why this runs in the
        // constructor and not in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public NormalDialog isTitleShow(boolean titleShow) {
        this.titleShow = titleShow;
        return this;
    }

    public NormalDialog bgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    public NormalDialog cornerRadius(float cornerRadius) {
        this.cornerRadius = cornerRadius;
        return this;
    }

    public NormalDialog content(String content) {
        this.content = content;
        return this;
    }

    public NormalDialog contentGravity(int contentGravity) {
        this.contentGravity = contentGravity;
        return this;
    }

    public NormalDialog contentTextColor(int contentTextColor) {
        this.contentTextColor = contentTextColor;
        return this;
    }

    public NormalDialog dividerColor(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /** 左、右按钮文字大小(sp) */
    public NormalDialog btnTextSize(float left, float right) {
        this.btnTextSizes = new float[]{left, right};
        return this;
    }

    /** 左、右按钮文字颜色 */
    public NormalDialog btnTextColor(int left, int right) {
        this.btnTextColors = new int[]{left, right};
        return this;
    }

    public NormalDialog btnPressColor(int btnPressColor) {
        this.btnPressColor = btnPressColor;
        return this;
    }

    public NormalDialog widthScale(float widthScale) {
        this.widthScale = widthScale;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One 15 dp padding is shared by the title and the content, converted through
        // CommonUtil.dip2px like the other dp values here.
        int padding = CommonUtil.dip2px(context, 15);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        // cornerRadius is held in dp and converted here, so the default 5 gives 5 dp corners at
        // any density.
        bg.setCornerRadius(CommonUtil.dip2px(context, cornerRadius));
        root.setBackground(bg);

        if (titleShow) {
            TextView titleView = new TextView(context);
            titleView.setText("提示");
            // The fixed title takes the content colour, since there is no separate title colour,
            // and its bottom padding of 0 keeps it close to the content.
            titleView.setTextColor(contentTextColor);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            titleView.setPadding(padding, padding, padding, 0);
            root.addView(titleView);
        }

        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setGravity(contentGravity);
        contentView.setTextColor(contentTextColor);
        contentView.setPadding(padding, padding, padding, padding);
        root.addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // A height of 1 is one pixel, not 1 dp, so the line stays hairline-thin on dense screens.
        root.addView(divider(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        // Width 0 with weight 1 on both buttons splits the row's remaining space equally, whatever
        // the label lengths.
        buttons.addView(button(0), new LinearLayout.LayoutParams(0, CommonUtil.dip2px(context, 45), 1));
        buttons.addView(divider(), new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        buttons.addView(button(1), new LinearLayout.LayoutParams(0, CommonUtil.dip2px(context, 45), 1));
        root.addView(buttons);

        setContentView(root);
        // A transparent window background lets the rounded corners of the root drawable show
        // instead of the window's default background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // widthScale is a share of the screen width in pixels: a 1080-pixel display with the
        // default 0.8 gives an 864-pixel dialog, and the height wraps the content.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * widthScale);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private View divider() {
        View divider = new View(context);
        divider.setBackgroundColor(dividerColor);
        return divider;
    }

    /** index 0 左按钮，1 右按钮 */
    private TextView button(final int index) {
        TextView btn = new TextView(context);
        btn.setText(btnTexts[index]);
        btn.setGravity(Gravity.CENTER);
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, btnTextSizes[index]);
        btn.setTextColor(btnTextColors[index]);
        // States are matched in the order they are added, so the pressed state must come first;
        // the empty state set matches everything and serves as the fallback.
        StateListDrawable press = new StateListDrawable();
        press.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(btnPressColor));
        press.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        btn.setBackground(press);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading the listener at click time lets setOnBtnClickListener be called after
                // show(). A null listener makes the button do nothing, and the dialog is not
                // dismissed here.
                ButtonClickListener listener = index == 0 ? leftListener : rightListener;
                if (listener != null) {
                    listener.onBtnClick();
                }
            }
        });
        return btn;
    }
}
