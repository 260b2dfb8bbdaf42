/*
 * Connects a WebView to its host activity. Load progress goes to the optional SdkWebCallback. A
 * page's file request starts a chooser activity, and the activity must pass that result back
 * through onActivityResult. Two fields hold the page's pending request: one for the pre-5
 * single-Uri hook and one for the Uri array used from 21. Each is cleared once answered. context
 * must be an Activity, because the chooser is started through a cast.
 */
package com.dalterio.sdk.core.web.common;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dalterio.sdk.core.interfaces.SdkWebCallback;

/**
 * Reports load progress to the callback and opens the file chooser a page asks for; the dialog's
 * activity forwards the chosen file back through onActivityResult.
 */
public class SdkWebChromeClient extends WebChromeClient {
    /**
     * The request code the host activity must route here; onActivityResult ignores results with
     * any other code.
     */
    public static final int FILE_CHOOSER_REQUEST = 10000;
    private final Context context;
    private final SdkWebCallback callback;
    private ValueCallback<Uri> uploadMessage;
    private ValueCallback<Uri[]> uploadMessageAboveL;

    public SdkWebChromeClient(Context context, SdkWebCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        if (callback != null) {
            callback.loading(newProgress);
        }
    }

    /**
     * Called by the WebView before Android 5 (not part of the public API).
     */
    public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
        // A new request replaces any earlier callback that was never answered.
        uploadMessage = uploadMsg;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("*/*");
        ((Activity) context).startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSER_REQUEST);
    }

    @TargetApi(21)
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams params) {
        // As with the older hook, a newer request replaces an unanswered callback.
        uploadMessageAboveL = filePathCallback;
        ((Activity) context).startActivityForResult(params.createIntent(), FILE_CHOOSER_REQUEST);
        // Returning true tells the WebView that this code will answer filePathCallback, so the
        // page waits until onReceiveValue is called.
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST) {
            return;
        }
        // The array callback is checked first; only when it is null does the single-Uri callback
        // get the result.
        if (uploadMessageAboveL != null) {
            onActivityResultAboveL(requestCode, resultCode, data);
        } else if (uploadMessage != null) {
            // A cancelled pick or missing data answers null, which ends the page's wait without a
            // file.
            uploadMessage.onReceiveValue(data == null || resultCode != Activity.RESULT_OK ? null : data.getData());
            uploadMessage = null;
        }
    }

    @TargetApi(21)
    public void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || uploadMessageAboveL == null) {
            return;
        }
        // parseResult gives null for a cancelled pick, so a cancel also ends the page's wait.
        uploadMessageAboveL.onReceiveValue(FileChooserParams.parseResult(resultCode, data));
        uploadMessageAboveL = null;
    }
}
