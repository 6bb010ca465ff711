/*
 * Process-wide Application that keeps a static reference to itself, starts crash reporting when it
 * is created, and holds a child token that the rest of the app reaches through getInstance.
 */
package com.ixletec.client;

import android.app.Application;

import com.tencent.bugly.crashreport.CrashReport;

public class MyApplication extends Application {
    /**
     * Set in onCreate so getInstance works without a Context. It is null until onCreate runs.
     */
    public static MyApplication applicationContext;

    private static final String NAME = "boaifeimanager";

    /**
     * Held only in memory: it is null until setChildToken is called and is lost when the process
     * ends.
     */
    private String childToken;

    @Override
    public void onCreate() {
        super.onCreate();
        applicationContext = (MyApplication) getApplicationContext();
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);
    }

    public static MyApplication getInstance() {
        return applicationContext;
    }

    public void setChildToken(String childToken) {
        this.childToken = childToken;
    }

    public String getChildToken() {
        return childToken;
    }
}
