/*
 * Runnable that calls PushAlarmScheduler.startAlarm, so its blocking network time lookups run on
 * whatever thread runs this task.
 */
package com.dalterio.msdk.utils;

class AlarmStartTask implements Runnable {
    final PushAlarmScheduler owner;

    AlarmStartTask(PushAlarmScheduler owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.startAlarm();
    }
}
