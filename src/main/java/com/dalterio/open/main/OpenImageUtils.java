/*
 * Downloads a bitmap for a URL and reports the outcome through OpenImageCallback.
 * MCommonUtil.downLoadBitmap delivers its result as a Message to a Handler bound to the context's
 * main looper, so both callback methods run on the main thread. A Message with what 1 carries the
 * Bitmap in obj, and any other value counts as a failure.
 */
package com.dalterio.open.main;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.dalterio.msdk.utils.MCommonUtil;

/**
 * Loads an image from a URL through MCommonUtil.downLoadBitmap; the result reaches the callback
 * on the main thread.
 */
public class OpenImageUtils {

    /**
     * Used only to reach its main looper when each Handler is built.
     */
    private Context context;

    public OpenImageUtils(Context context) {
        this.context = context;
    }

    /**
     * onSuccess may get a null bitmap when the reply does not decode; onFail gets the url.
     */
    public void loadBitmap(final String url, final OpenImageCallback callback) {
        // A new Handler is made for each call, so loads running at the same time each report to
        // their own callback.
        MCommonUtil.downLoadBitmap(url, new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // 1：下载成功，-1：下载失败
                if (msg.what == 1) {
                    callback.onSuccess((Bitmap) msg.obj, url);
                } else {
                    callback.onFail(url);
                }
            }
        });
    }

    public interface OpenImageCallback {
        void onSuccess(Bitmap bitmap, String url);

        void onFail(String url);
    }
}
