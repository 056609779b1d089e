package com.biz.application;

import android.app.Application;
import android.content.Context;

/**
 * Keeps the application context for code that has no context of its own.
 */
public class BaseApplication extends Application {
    private static Context appContext;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set when the application starts, before any activity; getAppContext returns null until
        // then.
        appContext = getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
