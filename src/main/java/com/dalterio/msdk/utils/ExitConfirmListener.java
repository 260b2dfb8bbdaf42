/*
 * Positive-button handler for the SJoyMsdkCallback exit dialog: it reports onExitGameSuccess if a
 * callback was given, and the AlertDialog closes itself after the click.
 */
package com.dalterio.msdk.utils;

import android.content.DialogInterface;

import com.dalterio.msdk.SJoyMsdkCallback;

final class ExitConfirmListener implements DialogInterface.OnClickListener{
    final SJoyMsdkCallback callback;

    ExitConfirmListener(SJoyMsdkCallback callback){
        this.callback = callback;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(callback!=null){
            callback.onExitGameSuccess();
        }
    }
}
