/*
 * Negative-button handler for the MsdkCallback exit dialog: it cancels the dialog, then reports
 * onFail with the message cancel if a callback was given.
 */
package com.dalterio.msdk.utils;

import android.content.DialogInterface;

import com.dalterio.msdk.interfaces.MsdkCallback;

final class MsdkCancelListener implements DialogInterface.OnClickListener {
    final MsdkCallback callback;
    MsdkCancelListener(MsdkCallback callback){
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if(callback!=null){
            callback.onFail("cancel");
        }
    }
}
