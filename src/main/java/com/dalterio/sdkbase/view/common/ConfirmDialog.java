/*
 * Two-button confirmation dialog whose layout, theme and view ids are looked up by resource name
 * when it is created. onCreate applies the theme, sets the layout, fills in the message and button
 * labels, and wires both buttons to the optional ConfirmListener. Neither button closes the dialog
 * by itself, so the listener must dismiss it. Touching outside the dialog does not cancel it.
 */
package com.dalterio.sdkbase.view.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class ConfirmDialog extends Dialog{

    private Context context;
    private String text;// 内容
    /**
     * Default labels, replaced only by the four-argument constructor.
     */
    private String cancelmsg = "取消";
    private String confirmmsg = "确认";
    private TextView content;
    private Button cancel;
    private Button confirm;
    ConfirmListener listener;

    public ConfirmDialog(Context context, String text) {
        super(context);
        this.context = context;
        this.text = text;
    }

    public ConfirmDialog(Context context, String text, String cancelmsg,
                         String confirmmsg) {
        super(context);
        this.context = context;
        this.text = text;
        this.cancelmsg = cancelmsg;
        this.confirmmsg = confirmmsg;
    }

   /**
    * Returns 0 when no resource matches the name and type.
    */
   public static int getIdByName(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type,
                context.getPackageName());

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView, since the layout is inflated with this context.
        this.getContext().setTheme(getIdByName(context,"sjoy_dialog_theme_main","style"));
        setContentView(getIdByName(context, "sjoy_dialog_confirm", "layout"));
        content = (TextView) findViewById(getIdByName(context, "content", "id"));
        cancel = (Button) findViewById(getIdByName(context, "cancel", "id"));
        confirm = (Button) findViewById(getIdByName(context, "confirm", "id"));

        content.setText(text);
        cancel.setText(cancelmsg);
        confirm.setText(confirmmsg);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read at click time, so setConfirmListenr may be called before or
                // after the dialog is shown.
                if(listener!=null){
                    listener.onCancel();
                }
            }
        });

        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener!=null){
                    listener.onConfirm();
                }
            }
        });
        this.setCanceledOnTouchOutside(false);

    }

    public void setConfirmListenr(ConfirmListener listener){
        this.listener = listener;
    }


    public interface ConfirmListener {
        void onConfirm();
        void onCancel();
    }





}
