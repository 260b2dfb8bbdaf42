/*
 * Base for two-button dialogs: subclasses wire their buttons to the two listener fields, which
 * have package access so NormalDialog can read them.
 */
package com.dalterio.sdkbase.view.common;

import android.app.Dialog;
import android.content.Context;

/**
 * Dialog with a left and a right button. The listeners are read at click time, so they may be set
 * after show(); a button without a listener does nothing.
 */
public class BaseAlertDialog extends Dialog {

    ButtonClickListener leftListener;
    ButtonClickListener rightListener;

    public BaseAlertDialog(Context context) {
        super(context);
    }

    /**
     * Either argument may be null, and calling again replaces both.
     */
    public void setOnBtnClickListener(ButtonClickListener left, ButtonClickListener right) {
        this.leftListener = left;
        this.rightListener = right;
    }

    public interface ButtonClickListener {
        void onBtnClick();
    }
}
