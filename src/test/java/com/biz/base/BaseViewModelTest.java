package com.biz.base;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.fragment.MineFragment;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.viewmodel.StoreDegradeViewModel;
import com.blankj.utilcode.util.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Logs in on the form and waits for a new toast. */
    private static String failedLogin(Activity login) {
        String before = TestApp.toast();
        ((TextView) login.findViewById(R.id.ed_login_account)).setText(TestApp.SHOP);
        ((TextView) login.findViewById(R.id.ed_login_password)).setText(TestApp.PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        TestApp.waitFor(() -> TestApp.toast() != null && !TestApp.toast().equals(before));
        assertNull("the progress ends", TestApp.dialog());
        return TestApp.toast();
    }

    @Test
    public void aCallThatFailsShowsItsErrorAsAToast() throws Exception {
        Activity login = TestApp.launch();
        TestApp.waitFor(() -> login.findViewById(R.id.btn_login).hasOnClickListeners());
        backend.route("login_url", req -> "<html>系统维护中</html>");
        assertEquals("服务器返回的数据有误", failedLogin(login));

        backend.shutdown();
        assertEquals("网络连接失败，请检查网络", failedLogin(login));
    }

    @Test
    public void aLostTokenSendsTheUserBackToLoginWithTheDialog() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        // The same account logs in on another device, which ends this one's session.
        UserModel.login(TestApp.SHOP, TestApp.PASSWORD, "", "", true).toBlocking().first();
        main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MineFragment)
                .forEach(f -> f.getView().findViewById(R.id.data).performClick());
        Activity myData = TestApp.next(main);

        Intent intent = TestApp.nextIntent(myData);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", intent.getStringExtra("KEY_PARAMS5"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity login = TestApp.start(intent);
        TestApp.waitFor(() -> TestApp.dialog() != null && TestApp.dialog().findViewById(R.id.tv_message) != null);
        assertEquals("登录异常，请重新登录。",
                ((TextView) TestApp.dialog().findViewById(R.id.tv_message)).getText().toString());
        assertEquals("", SPUtils.getInstance().getString("TOKEN_TOKEN"));
        assertTrue(login.findViewById(R.id.btn_login).hasOnClickListeners());

        // A paged answer (ResponseListJson) with the lost token goes the same way.
        new StoreDegradeViewModel().getStoreDegradeList(new HashMap<>());
        assertEquals("登录已失效，请重新登录", TestApp.nextIntent(login).getStringExtra("KEY_PARAMS5"));
    }
}
