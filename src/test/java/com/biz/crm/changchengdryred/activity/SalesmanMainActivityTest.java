/*
 * Tests that log in as the salesman before each case and check the main screen's bottom bar and
 * its back handling. The tab test clicks tabs in the order 1, 2, 0 and checks the first text of
 * the page in view and that exactly one bar item is selected. It finds the visible page by
 * comparing each pager child's left edge with the pager's scroll offset, because the pager's
 * children are not in page order.
 */
package com.biz.crm.changchengdryred.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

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
        int[] items = {R.id.rl_navi_item_1, R.id.rl_navi_item_2, R.id.rl_navi_item_3};
        // the first text of each tab's page: the home menu's title, the report list (empty), my title
        String[] firstTexts = {"长城干红", "下拉刷新", "我的"};
        // The order 1, 2, 0 ends on the first tab, so each click is checked to move away from the
        // tab clicked before it.
        for (int page : new int[]{1, 2, 0}) {
            main.findViewById(items[page]).performClick();
            assertEquals(firstTexts[page], TestApp.texts(shownPage(pager)).get(0));
            for (int i = 0; i < items.length; i++) {
                assertEquals(i == page, main.findViewById(items[i]).isSelected());
            }
        }
    }

    /** The page in the pager's view: the one at its scroll position. */
    private static View shownPage(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // A ViewPager lays pages side by side and scrolls to the current one. For example,
            // with page width w, the page at left w is in view when scrollX is w.
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
                return pager.getChildAt(i);
            }
        }
        // Reached only if no child lines up with the scroll offset, such as mid-scroll.
        throw new AssertionError("no page in view");
    }

    @Test
    public void backTwiceLeavesTheApp() {
        // The first back press only shows the toast and keeps the screen. The second, made right
        // after, finishes it.
        main.onBackPressed();
        assertEquals("再按一次退出程序", TestApp.toast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
