/*
 * Sets up app-wide services when the process starts. The request debug flag and Bugly reporting
 * both follow BuildConfig.DEBUG, and the utility library is given the application.
 * attachBaseContext installs MultiDex so classes in secondary dex files can load.
 */
package com.biz.crm.changchengdryred.app;

import android.content.Context;
import android.support.multidex.MultiDex;

import com.biz.application.BaseApplication;
import com.biz.crm.changchengdryred.BuildConfig;
import com.biz.http.BaseRequest;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.Bugly;

public class HeroApplication extends BaseApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        BaseRequest.setDebug(BuildConfig.DEBUG);
        Utils.init(this);
        Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", BuildConfig.DEBUG);
    }

    @Override
    protected void attachBaseContext(Context base) {
        MultiDex.install(base);
        super.attachBaseContext(base);
    }
}
