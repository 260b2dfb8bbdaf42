/*
 * Negative-button handler for the SJoyMsdkCallback exit dialog: it cancels the dialog, then
 * reports onExitGameFail if a callback was given.
 */
package com.dalterio.msdk.utils;

import android.content.DialogInterface;

import com.dalterio.msdk.SJoyMsdkCallback;

final class ExitCancelListener implements DialogInterface.OnClickListener{
    final SJoyMsdkCallback callback;
    ExitCancelListener(SJoyMsdkCallback callback){
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if(callback!=null){
            callback.onExitGameFail();
        }
    }
}
