/*
 * Callback that a request reports its outcome to; a failure carries a numeric code beside its
 * text.
 */
package com.dalterio.sdk.core.interfaces;

/**
 * Result of one HTTP request: the raw reply text, or an error code with its message.
 */
public interface HttpCallBack {
    void onSuccess(String result);

    void onFail(int code, String msg);
}
