/*
 * Checks that HostUtil.getApiHost returns a host that was set, and falls back to the
 * defualt_http_url string resource when the host is set to an empty string or to null.
 */
package com.biz.crm.changchengdryred.utils;

import com.biz.application.BaseApplication;
import com.biz.crm.changchengdryred.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HostUtilTest {

    @After
    public void restore() {
        // Clearing the host after each test lets later tests start from the default.
        HostUtil.setApiHost(null);
    }

    @Test
    public void anEmptyHostFallsBackToTheDefaultSetting() {
        String setting = BaseApplication.getAppContext().getString(R.string.defualt_http_url);
        HostUtil.setApiHost("http://backend.test/");
        assertEquals("http://backend.test/", HostUtil.getApiHost());
        HostUtil.setApiHost("");
        assertEquals(setting, HostUtil.getApiHost());
        HostUtil.setApiHost(null);
        assertEquals(setting, HostUtil.getApiHost());
    }
}
