package com.biz.crm.changchengdryred.activity;

import android.app.Activity;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void aShopUserReachesTheShopMainScreen() {
        Activity main = TestApp.login(TestApp.SHOP);
        assertTrue(main instanceof MainActivity);
    }
}
