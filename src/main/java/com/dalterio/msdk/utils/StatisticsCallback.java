package com.dalterio.msdk.utils;

import com.dalterio.msdk.interfaces.HttpCallBack;

/**
 * Only prints the outcome of the midnight statistics submit. Nothing retries after a failure.
 */
class StatisticsCallback implements HttpCallBack {
    final PushTimeCheckTask task;

    StatisticsCallback(PushTimeCheckTask t) {
        task = t;
    }

    @Override
    public void onSuccess(String tag, String info) {
        System.out.println("凌晨用户统计提交成功");
    }

    @Override
    public void onFail(String errMsg) {
        System.out.println("凌晨用户统计提交失败："+errMsg);
    }
}
