/*
 * Sends three push broadcasts to PushMsgReceiver, with push times one minute ahead, three minutes
 * past and one minute past. It then runs the main looper until SdkServer's endpoints hold a
 * report, and checks that exactly one report arrived, carrying the device model.
 */
package com.dalterio.msdk.utils;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.MsdkEndpoints;
import server.SdkServer;

@RunWith(RobolectricTestRunner.class)
public class PushMsgReceiverTest {

    @Test
    public void statisticsGoOnlyUpToTwoMinutesAfterThePushTime() throws Exception {
        SdkServer server = SdkServer.start();
        try {
            // The report list is static on MsdkEndpoints, so it is cleared first; otherwise
            // reports from an earlier run would count here.
            MsdkEndpoints.reports.clear();
            Context context = RuntimeEnvironment.getApplication();
            long now = System.currentTimeMillis();
            for (long pushTime : new long[] {now + 60000, now - 180000, now - 60000}) {
                context.sendBroadcast(new Intent(context, PushMsgReceiver.class).setAction("FILTER_ACTION_PUSH")
                        .putExtra("push_time", pushTime));
            }
            // Each round runs the due looper tasks and sleeps 10 ms so the report can reach the
            // server, for at most about 10 s of wall time.
            for (int i = 0; i < 1000 && MsdkEndpoints.reports.isEmpty(); i++) {
                shadowOf(getMainLooper()).idle();
                Thread.sleep(10);
            }
            // A further second of wall time after the first report gives any report from the other
            // two pushes time to land, so the count of one also shows they were not sent.
            Thread.sleep(1000);
            assertEquals(1, MsdkEndpoints.reports.size());
            assertEquals(MCommonUtil.getModel(), MsdkEndpoints.reports.get(0).get("model"));
        } finally {
            server.stop();
        }
    }
}
