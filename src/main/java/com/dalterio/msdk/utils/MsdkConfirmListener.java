/*
 * Positive-button handler for the MsdkCallback exit dialog: it reports onSuccess with an empty
 * Bundle if a callback was given, and the dialog closes itself after the click.
 */
package com.dalterio.msdk.utils;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dalterio.msdk.interfaces.MsdkCallback;

final class MsdkConfirmListener implements DialogInterface.OnClickListener{
    final MsdkCallback callback;
    MsdkConfirmListener(MsdkCallback callback){
        this.callback = callback;
    }
    @Override
    public void onClick(DialogInterface dialog, int which) {
        if(callback!=null){
            callback.onSuccess(new Bundle());
        }
    }
}
