/*
 * Robolectric test that the title area of the home list's header opens the yearly sales target
 * screen. The screen's header sums the year, and its rows give each quarter's target, sales and
 * completion ratio from the shop's orders.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SaleTargetTabFragmentTest extends HomeSteps {
    @Test
    public void theHomeHeaderOpensTheYearsTargetWithEachQuarter() {
        Activity main = TestApp.login(TestApp.SHOP);
        // home(main) gives the home fragment; the click goes to the ll_home_title view inside the
        // header of its list.
        headers(list(home(main).getView(), 8)).findViewById(R.id.ll_home_title).performClick();
        Activity screen = TestApp.next(main);
        assertEquals(SaleTargetTabFragment.class, screen.getIntent().getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        RecyclerView list = list(screen, 4);

        // the quarters' sales are the shop's orders in them
        View header = headers(list);
        assertEquals("4.50箱", text(header, R.id.tv_number1));
        assertEquals("12箱", text(header, R.id.tv_number2));
        // The ratio is sales over target to two decimals: 4.50 / 12 = 0.375, shown as 37.50%.
        assertEquals("37.50%", text(header, R.id.tv_progress));
        View first = row(list, 0);
        // Q1 sold 1.50 boxes of a 3-box target, and 1.50 / 3 gives 50.00%. Joining the five fields
        // with spaces checks them all in one assertion.
        assertEquals("2026 Q1 3 1.50 50.00%", text(first, R.id.tv_year) + " " + text(first, R.id.tv_month) + " "
                + text(first, R.id.tv_month_target) + " " + text(first, R.id.tv_cumulative_sales) + " " + text(first, R.id.tv_complete));
        // a quarter that has begun shows its sales: November's order falls in Q4
        View last = row(list, 3);
        // 1.00 / 3 gives 33.33%, rounded at the second decimal.
        assertEquals("Q4 3 1.00 33.33%", text(last, R.id.tv_month) + " " + text(last, R.id.tv_month_target) + " "
                + text(last, R.id.tv_cumulative_sales) + " " + text(last, R.id.tv_complete));
    }
}
