/*
 * At process start, hands the application context to Bugly before calling its init.
 */
package com.syrino.cfwm;

import android.app.Application;

import com.sdk.Bugly;

public class MainApplication extends Application{
    @Override
    public void onCreate() {
        super.onCreate();
        Bugly.setCurrentContext(getApplicationContext());
        Bugly.init();
    }
}
