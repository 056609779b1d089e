package com.biz.crm.changchengdryred.activity;

import android.support.v4.view.ViewPager;

import com.biz.base.FragmentAdapter;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.salesman.HomeSalesmanFragment;
import com.biz.crm.changchengdryred.fragment.salesman.MyFragment;
import com.biz.crm.changchengdryred.fragment.salesman.ReportFormFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SalesmanMainActivityTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();
    private SalesmanMainActivity main;

    @Before
    public void setUp() throws Exception {
        main = TestApp.login(TestApp.SALESMAN);
    }

    @Test
    public void theBottomBarSwitchesTheThreeTabs() {
        assertEquals(Arrays.asList("首页", "报表", "我的"), TestApp.texts(main.findViewById(R.id.ll_navi)));
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        FragmentAdapter pages = (FragmentAdapter) pager.getAdapter();
        assertEquals(Arrays.asList(HomeSalesmanFragment.class, ReportFormFragment.class, MyFragment.class),
                Arrays.asList(pages.getItem(0).getClass(), pages.getItem(1).getClass(), pages.getItem(2).getClass()));
        assertEquals(3, pages.getCount());
        int[] items = {R.id.rl_navi_item_1, R.id.rl_navi_item_2, R.id.rl_navi_item_3};
        for (int page : new int[]{1, 2, 0}) {
            main.findViewById(items[page]).performClick();
            assertEquals(page, pager.getCurrentItem());
            for (int i = 0; i < items.length; i++) {
                assertEquals(i == page, main.findViewById(items[i]).isSelected());
            }
        }
    }

    @Test
    public void backTwiceLeavesTheApp() {
        main.onBackPressed();
        assertEquals("再按一次退出程序", TestApp.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
