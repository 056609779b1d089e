/*
 * Starts the MAN analytics service for the application, first turning on its debug mode when the
 * app's isDebug boolean resource is true.
 */
package com.biz.util;

import android.app.Application;

import com.alibaba.sdk.android.man.MANService;
import com.alibaba.sdk.android.man.MANServiceProvider;
import com.biz.http.R;

public class ManUtil {

    public static void init(Application application) {
        MANService manService = MANServiceProvider.getService();
        if (application.getResources().getBoolean(R.bool.isDebug)) {
            manService.getMANAnalytics().turnOnDebug();
        }
        manService.getMANAnalytics().init(application, application.getApplicationContext());
    }
}
