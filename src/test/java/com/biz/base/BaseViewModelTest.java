/*
 * Robolectric tests of how the app reports failed backend calls. A login whose answer is not the
 * data expected and one that cannot reach the backend each end as a toast with the progress dialog
 * closed. A call made with a session ended elsewhere clears the saved token and restarts the login
 * screen with a message and a dialog. Each test gets its own backend from the rule.
 */
package com.biz.base;

import android.app.Activity;
import android.content.Intent;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.fragment.MineFragment;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.viewmodel.StoreDegradeViewModel;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseViewModelTest {
    /**
     * Gives each test a fresh backend and shuts it down afterwards, so a route or shutdown in one
     * test does not carry into the next.
     */
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** Logs in on the form and waits for a new toast. */
    private static String failedLogin(Activity login) {
        String before = TestApp.toast();
        TestApp.submitLogin(login, TestApp.SHOP, TestApp.PASSWORD);
        // Compares with the toast from before the tap because the latest toast stays readable;
        // without this, the second failed login in a test would return the first one's message at
        // once.
        TestApp.waitFor(() -> TestApp.toast() != null && !TestApp.toast().equals(before));
        assertNull("the progress ends", TestApp.dialog());
        return TestApp.toast();
    }

    @Test
    public void aCallThatFailsShowsItsErrorAsAToast() throws Exception {
        Activity login = TestApp.loginForm();
        // Answering the login with a page of HTML gives the app data that is not what it expects.
        stand.backend().route("login_url", req -> "<html>系统维护中</html>");
        assertEquals("服务器返回的数据有误", failedLogin(login));

        // With the backend shut down the request cannot connect, which gives the network error
        // message instead.
        stand.backend().shutdown();
        assertEquals("网络连接失败，请检查网络", failedLogin(login));
    }

    @Test
    public void aLostTokenSendsTheUserBackToLoginWithTheDialog() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        // The same account logs in on another device, which ends this one's session.
        UserModel.login(TestApp.SHOP, TestApp.PASSWORD, "", "", true).toBlocking().first();
        TestApp.fragment(main, MineFragment.class).getView().findViewById(R.id.data).performClick();
        Activity myData = TestApp.next(main);

        Intent intent = TestApp.nextIntent(myData);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("登录已失效，请重新登录", intent.getStringExtra("KEY_PARAMS5"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        Activity login = TestApp.start(intent);
        assertEquals("登录异常，请重新登录。", TestApp.text(TestApp.dialogWith(R.id.tv_message), R.id.tv_message));
        assertEquals("", SPUtils.getInstance().getString("TOKEN_TOKEN"));
        assertTrue(login.findViewById(R.id.btn_login).hasOnClickListeners());

        // A paged answer (ResponseListJson) with the lost token goes the same way.
        new StoreDegradeViewModel().getStoreDegradeList(new HashMap<>());
        assertEquals("登录已失效，请重新登录", TestApp.nextIntent(login).getStringExtra("KEY_PARAMS5"));
    }
}
