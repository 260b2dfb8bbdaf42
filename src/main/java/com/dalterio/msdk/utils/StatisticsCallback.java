/*
 * Result handler for the midnight statistics submission; it only prints a Chinese success or
 * failure message, and the failure message includes the error text.
 */
package com.dalterio.msdk.utils;

import com.dalterio.msdk.interfaces.HttpCallBack;

class StatisticsCallback implements HttpCallBack {
    @Override
    public void onSuccess(String result, String callbackJson) {
        System.out.println("凌晨用户统计提交成功");
    }

    @Override
    public void onFail(String errMsg) {
        System.out.println("凌晨用户统计提交失败："+errMsg);
    }
}
