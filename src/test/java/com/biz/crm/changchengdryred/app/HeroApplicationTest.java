package com.biz.crm.changchengdryred.app;

import android.app.Application;

import com.biz.application.BaseApplication;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.model.UserModel;
import com.blankj.utilcode.util.Utils;
import com.tencent.bugly.crashreport.CrashReport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HeroApplicationTest {

    @Test
    public void theStartSetsUpTheLibrariesAndTheNetworkLog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof HeroApplication);
        assertSame(app, BaseApplication.getAppContext());
        assertSame(app, Utils.getApp());
        assertEquals("YOUR_BUGLY_APP_ID", CrashReport.getAppID());

        Backend backend = TestApp.startBackend();
        UserModel.getUpdataAPP().toBlocking().first();
        backend.shutdown();
        String logged = ShadowLog.getLogsForTag("BaseRequest").get(0).msg;
        assertTrue(logged, logged.startsWith("GET http") && logged.endsWith("/get_updata_app -> 200"));
    }
}
