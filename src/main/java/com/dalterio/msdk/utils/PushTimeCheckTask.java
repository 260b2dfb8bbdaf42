/*
 * Runs once per push broadcast: it reads network time and submits statistics through the
 * receiver's client only when that time falls within two minutes after the intent's push_time.
 */
package com.dalterio.msdk.utils;

import android.content.Intent;

class PushTimeCheckTask implements Runnable {
    final PushMsgReceiver receiver;
    final Intent intent;
    PushTimeCheckTask(PushMsgReceiver receiver, Intent intent) {
        this.receiver = receiver;
        this.intent = intent;
    }

    @Override
    public void run() {
        long realTime = PushAlarmScheduler.getNetworkTimeMillis();
        SjoysLogger.logWarn("sjoys_alarm", "PushMsgReceiver realtime:" + realTime);
        long pushTime = intent.getLongExtra("push_time", 0);
        SjoysLogger.logWarn("sjoys_alarm", "PushMsgReceiver pushTime:" + pushTime);
        // Example: with push_time at midnight, a network time of 00:01:30 gives 90000 ms and
        // submits. A time of 00:03:00 gives 180000, and a time before midnight gives a negative
        // value; neither submits. A missing extra reads as 0, which is far outside the window.
        if (realTime - pushTime <= 2*60*1000 && realTime - pushTime >= 0) {
            receiver.httpHelper.submitStatistics(new StatisticsCallback(), false);
        }
    }
}
