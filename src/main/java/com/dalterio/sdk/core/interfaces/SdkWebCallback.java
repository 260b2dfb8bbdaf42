/*
 * Listener for one WebView page load: start with its url, progress, finish, or error text.
 */
package com.dalterio.sdk.core.interfaces;

public interface SdkWebCallback {
    void loadStart(String url);

    void loading(int progress);

    void loadFinish();

    void loadError(String msg);
}
