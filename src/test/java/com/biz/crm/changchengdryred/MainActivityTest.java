/*
 * Robolectric tests of the main screen after a shop login. Four bottom-bar items drive a ViewPager
 * of four pages with the tapped item selected, except the second, which starts the scanner and
 * leaves the pager where it was. The new-message count CustomizedService broadcasts shows on the
 * third item's badge, and a second back press finishes the activity. Each test sets the field main
 * before selected reads it.
 */
package com.biz.crm.changchengdryred;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.biz.base.BaseFragment;
import com.biz.base.FragmentAdapter;
import com.biz.crm.changchengdryred.activity.ScanActivity;
import com.biz.crm.changchengdryred.fragment.HomeFragment;
import com.biz.crm.changchengdryred.fragment.InteractFragment;
import com.biz.crm.changchengdryred.fragment.MineFragment;
import com.biz.crm.changchengdryred.model.CustomizedServiceModel;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.service.CustomizedService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /** A shop user with no agreement pending (with one, HomeFragment closes the app on back). */
    private static final String SHOP = "13800000101";
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();
    private MainActivity main;

    private boolean selected(int item) {
        return main.findViewById(item).isSelected();
    }

    @Test
    public void theBottomBarSwitchesThePagesAndItsScanItemOpensTheScanner() {
        main = TestApp.login(SHOP);
        assertEquals(Arrays.asList("首页", "扫码", "互动", "我的"), TestApp.texts(main.findViewById(R.id.ll_navi)));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        FragmentAdapter pages = (FragmentAdapter) pager.getAdapter();
        // Page 1 is a bare BaseFragment, as its bar item opens the scanner instead of showing a
        // page.
        assertEquals(Arrays.asList(HomeFragment.class, BaseFragment.class, InteractFragment.class, MineFragment.class),
                Arrays.asList(pages.getItem(0).getClass(), pages.getItem(1).getClass(), pages.getItem(2).getClass(),
                        pages.getItem(3).getClass()));
        assertEquals(0, pager.getCurrentItem());
        assertTrue(selected(R.id.rl_navi_item_1));

        main.findViewById(R.id.rl_navi_item_3).performClick();
        assertEquals(2, pager.getCurrentItem());
        assertTrue(selected(R.id.rl_navi_item_3) && !selected(R.id.rl_navi_item_1));
        main.findViewById(R.id.rl_navi_item_4).performClick();
        assertEquals(3, pager.getCurrentItem());
        assertTrue(selected(R.id.rl_navi_item_4) && !selected(R.id.rl_navi_item_3));
        main.findViewById(R.id.rl_navi_item_1).performClick();
        assertEquals(0, pager.getCurrentItem());

        main.findViewById(R.id.rl_navi_item_2).performClick();
        assertEquals(ScanActivity.class.getName(), TestApp.nextIntent(main).getComponent().getClassName());
        // Tapping scan starts ScanActivity but leaves page 0 current and its item selected.
        assertEquals(0, pager.getCurrentItem());
        assertTrue(selected(R.id.rl_navi_item_1));
    }

    @Test
    public void theNewMessageCountTheServiceBroadcastsShowsOnTheInteractItem() {
        main = TestApp.login(TestApp.SHOP);
        // Logging in starts CustomizedService; Robolectric only records the start, so the service
        // is built and started by hand with the recorded intent.
        Intent service = shadowOf(main).getNextStartedService();
        assertEquals(CustomizedService.class.getName(), service.getComponent().getClassName());
        TextView badge = (TextView) main.findViewById(R.id.tv_num_3);
        assertEquals(View.GONE, badge.getVisibility());
        Robolectric.buildService(CustomizedService.class, service).create().startCommand(0, 1);
        TestApp.waitFor(() -> badge.getVisibility() == View.VISIBLE);
        // Asks the backend for the count with the logged-in token, so the badge can be checked
        // against the value the service received.
        int count = CustomizedServiceModel.getCustomizedService(UserModel.getInstance().getLoginInfo().getToken())
                .toBlocking().first().data.getCount();
        assertTrue(count > 0);
        assertEquals(String.valueOf(count), badge.getText().toString());
        broadcastCount(100);
        // A count of 100 is shown as an ellipsis, not as the number.
        assertEquals("...", badge.getText().toString());
        broadcastCount(0);
        // A count of zero hides the badge again.
        assertEquals(View.GONE, badge.getVisibility());
    }

    /**
     * Sends the count as the service would and idles the main looper so the registered receiver
     * has run before the caller asserts.
     */
    private void broadcastCount(int count) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(CustomizedService.ACTION_UPDATE_MSG_NUM).putExtra("count", count));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void backTwiceLeavesTheApp() {
        main = TestApp.login(SHOP);
        main.onBackPressed();
        assertEquals("再按一次退出程序", TestApp.toast());
        // The first back press only shows a toast asking for a second one and leaves the activity
        // running.
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
