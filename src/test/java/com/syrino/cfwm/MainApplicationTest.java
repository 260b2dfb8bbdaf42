/*
 * Checks that the test runtime's application is MainApplication, and that starting it has set up
 * crash reporting with the app id it carries.
 */
package com.syrino.cfwm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainApplicationTest {

    @Test
    public void startStartsCrashReporting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());
    }
}
