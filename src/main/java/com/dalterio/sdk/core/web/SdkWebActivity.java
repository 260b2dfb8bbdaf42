/*
 * Hosts an SdkWebDialog for the URL passed in the "url" extra and finishes the activity when the
 * dialog is dismissed. Activity results are forwarded to the dialog, and the dialog is destroyed
 * along with the activity.
 */
package com.dalterio.sdk.core.web;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

public class SdkWebActivity extends Activity {

    SdkWebDialog dialog;
    private String url;
    private Context context;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        // getExtras() must not be null, so the activity has to be started with at least the "url"
        // extra, as SdkHelper.openWebActivity does.
        this.url = getIntent().getExtras().getString("url");
        System.out.println("Web页加载url:"+this.url);
        if(!TextUtils.isEmpty(this.url)){
            dialog = new SdkWebDialog(context);
            dialog.setTransparent(false);
            dialog.setDismissOnBack(true);
            dialog.setUrl(this.url);
            dialog.show();
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            // This listener ties the activity's lifetime to the dialog, so any dismissal closes
            // the activity.
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    finish();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        // no dialog is created when the url is empty
        if(dialog != null){
            dialog.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Assumes the dialog exists, which holds only when a non-empty url was given.
        dialog.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @TargetApi(21)
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        dialog.onActivityResultAboveL(requestCode, resultCode, data);
    }
}
