/*
 * View helpers: layout inflation with no parent view, one reused Toast, and a non-cancelable
 * exit-confirmation dialog. The dialog has one variant per callback type, and each variant wires
 * its buttons to the matching listener classes.
 */
package com.dalterio.msdk.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dalterio.msdk.SJoyMsdkCallback;
import com.dalterio.msdk.interfaces.MsdkCallback;

public class MViewUtil{
	private static Toast toast;
    public static View inflate(Activity context, int resource) {
        return context.getLayoutInflater().inflate(resource, null);
    }

    /**
     * The Context must be an Activity; any other kind fails the cast with a ClassCastException.
     */
    public static View inflate(Context context, int resource) {
        return ((Activity)context).getLayoutInflater().inflate(resource, null);
    }

    public static void showToast(Context context,String msg) {
		
		// One shared Toast, so rapid calls replace the text instead of queuing. It keeps the
		// application context, not the caller's activity.
		if(toast == null){
			toast = Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT);
		}
        toast.setText(msg);
		toast.show();
    }

    /**
     * setCancelable(false) stops back presses and outside taps from closing the dialog, so it ends
     * only through a button. Yes reports onExitGameSuccess and Cancel reports onExitGameFail.
     */
    public static void showAndoridExit(Context context,SJoyMsdkCallback callback){
		new AlertDialog.Builder(context)
		.setMessage("您确定要退出游戏吗？")
		.setCancelable(false)
		.setPositiveButton("是的",new ExitConfirmListener(callback))
		.setNegativeButton("取消", new ExitCancelListener(callback))
		.show();
	}

	/**
	 * Same dialog for MsdkCallback: Yes reports onSuccess with an empty Bundle, and Cancel reports
	 * onFail with the text cancel.
	 */
	public static void showAndoridExit(Context context,MsdkCallback callback){
		new AlertDialog.Builder(context)
		.setMessage("您确定要退出游戏吗？")
		.setCancelable(false)
		.setPositiveButton("是的",new MsdkConfirmListener(callback))
		.setNegativeButton("取消", new MsdkCancelListener(callback))
		.show();
	}
}
