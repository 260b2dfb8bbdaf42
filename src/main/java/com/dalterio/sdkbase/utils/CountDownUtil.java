/*
 * Wraps Android's CountDownTimer to count down a fixed number of whole seconds and report progress
 * to an optional CountDownFeedBack. start() reports onStart, replaces any timer still running and
 * ticks once a second. The inner timer passes each tick on as whole seconds left and reports onEnd
 * when it finishes; stop() cancels the timer and reports onEnd itself. The feedback field is read
 * at each event, so it may be set before or after start().
 */
package com.dalterio.sdkbase.utils;

import android.os.CountDownTimer;

public class CountDownUtil {


    /**
     * Fixed at construction, so every start() restarts from this full count rather than resuming.
     */
    private int totalSeconds;
    CountDownFeedBack feedBack;
    private TickCountDownTimer timer;

    public CountDownUtil(int totalSeconds) {
        this.totalSeconds = totalSeconds;
    }

    public void start(){
        if(feedBack!=null){
            feedBack.onStart();
        }
        // A countdown still running is cancelled first. The interval is fixed at one second, so
        // 60 seconds runs the timer for 60000 ms.
        if(timer!=null){
            timer.cancel();
        }
        timer= new TickCountDownTimer(totalSeconds * 1000, 1000);
        timer.start();
    }

    /**
     * Reports onEnd even if start() was never called. Cancelling keeps the timer's onFinish from
     * firing, so a stopped run reports onEnd only once, from here.
     */
    public void stop(){
        if(timer!=null){
            timer.cancel();
        }

        if(feedBack!=null){
            feedBack.onEnd();
        }
    }

    /**
     * 设置回调
     * @param feedBack
     */
    public void setFeedBack(CountDownFeedBack feedBack) {
        this.feedBack = feedBack;
    }

    /**
     * 倒计时回调
     */
    public interface CountDownFeedBack {
        /**
         * 开始倒数
         */
        public void onStart();

        /**
         * 结束倒数
         */
        public void onEnd();

        /**
         * 倒数过程中触发的回调
         * @param seconds 剩余时间  （s）
         */
        public void onTick(int seconds);

    }


    class TickCountDownTimer extends CountDownTimer {
        public TickCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            if(feedBack!=null){
                feedBack.onEnd();
            }
        }

        @Override
        public void onTick(long millisUntilFinished) {
            if(feedBack!=null){
                // The cast runs before the division and the result is truncated, so 59500 ms left
                // is reported as 59 seconds.
                feedBack.onTick((int)millisUntilFinished/1000);
            }

        }
    }
}
