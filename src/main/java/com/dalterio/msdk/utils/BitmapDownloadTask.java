/*
 * Downloads one image with an HTTP GET and reports the outcome to a Handler. A message with what 1
 * carries the decoded Bitmap, and what -1 signals failure. MCommonUtil.downLoadBitmap runs this
 * task on a new thread, so the handler's own thread receives the result.
 */
package com.dalterio.msdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class BitmapDownloadTask implements Runnable {
    final String url;
    final Handler handler;

    BitmapDownloadTask(String url, Handler handler) {
        this.url = url;

        this.handler = handler;
    }

    @Override
    public void run() {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(this.url);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("GET");
            int responseCode = conn.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                // decodeStream returns null for data it cannot decode, so a what-1 message may
                // still carry a null bitmap.
                Bitmap bitmap = BitmapFactory.decodeStream(conn.getInputStream());
                // 1：下载成功，-1：下载失败
                handler.obtainMessage(1, bitmap).sendToTarget();
            } else {
                // Any status other than 200 is reported as failure, with no bitmap attached.
                handler.obtainMessage(-1).sendToTarget();
            }
        } catch (IOException e) {
            e.printStackTrace();
            handler.obtainMessage(-1).sendToTarget();
        }
    }
}
