/*
 * Logs in as the salesman and checks the profile fragment in his main screen. It covers the name,
 * code and organisation lines the backend serves, and the QR code drawn from his code. It also
 * checks logging out, which starts from the toolbar's action view and ends on the login screen
 * with the token cleared and the main screen finishing.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The salesman's profile tab: his data, his code as a QR code, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void theProfileShowsTheSalesmanAndHisQrCodeAndLogsOut() throws Exception {
        Activity main = TestApp.login(TestApp.SALESMAN);
        View my = TestApp.fragment(main, MyFragment.class).getView();
        // The profile loads after the fragment shows, so the name is awaited before the other
        // fields are read.
        TestApp.waitFor(() -> "张业务".equals(text(my, R.id.tv_user_name)));
        assertEquals("YW0002", text(my, R.id.tv_code));
        assertEquals("所属组织：北京销售一部", text(my, R.id.tv_org_name));
        assertEquals("上级组织：华北大区", text(my, R.id.tv_parent_org_name));
        // That line is hidden for this login.
        assertEquals(View.GONE, my.findViewById(R.id.tv_parent_user_name).getVisibility());

        // Decodes the image to show it encodes the same code tv_code displays.
        assertEquals("YW0002", TestApp.qrCode(my.findViewById(R.id.iv_qrcode)));

        ((Toolbar) my.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).getActionView().performClick();
        Activity login = TestApp.next(main);
        assertTrue(login instanceof LoginActivity);
        // The saved token reads back empty after logout.
        assertEquals("", SPUtils.getInstance().getString("TOKEN_TOKEN"));
        // The backend also got the logout request.
        assertTrue(stand.backend().last("logout_salemane_url") != null);
        assertTrue(main.isFinishing());
    }
}
