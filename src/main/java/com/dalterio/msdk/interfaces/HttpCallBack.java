/*
 * Implemented by callers of MReqPublic and StatisticsHttpClient; failures carry only a message,
 * with no code.
 */
package com.dalterio.msdk.interfaces;

/**
 * Result of an msdk server request: the reply's data and the raw reply, or an error message.
 */
public interface HttpCallBack {
    void onSuccess(String result, String callbackJson);

    void onFail(String errMsg);
}
