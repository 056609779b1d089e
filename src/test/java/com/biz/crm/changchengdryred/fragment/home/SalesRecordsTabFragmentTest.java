/*
 * Robolectric tests of the sales records screen, which holds two fragments. One is a list of
 * orders filtered by a month range; the other gives per-month, per-series box totals that can be
 * searched by product. A shop user's queries carry no terminal id. A salesman reaching the same
 * screen from a terminal's target sends that terminal's id with both queries.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class SalesRecordsTabFragmentTest extends HomeSteps {
    /**
     * Joins four text cells as "text1-text2 text3 text4", so a row holding 2026, 3, 臻酿 and 1.00
     * reads "2026-3 臻酿 1.00".
     */
    private static String row4(View row) {
        return text(row, R.id.text1) + "-" + text(row, R.id.text2) + " " + text(row, R.id.text3) + " " + text(row, R.id.text4);
    }

    @Test
    public void ordersAreListedForTheChosenMonthsAndAnOrderShowsItsBoxes() {
        Activity screen = openMenu("销售记录");
        RecyclerView orders = list(TestApp.fragment(screen, SalesDetailFragment.class).getView(), 3);
        assertEquals("XS20261102003", text(row(orders, 2), R.id.tv_order_id));

        ((ViewGroup) headers(orders)).getChildAt(0).performClick();
        pickMonths(2026, 3, 2026, 5);
        TestApp.waitFor(() -> count(orders) == 2);
        Req range = stand.backend().last("get_sales_details");
        // The range is widened to whole months. It starts at the first second of March 1 and ends
        // at the last second of May 31, both sent with a +0000 offset.
        assertEquals("2026-03-01 00:00:00 +0000", range.param("startTime"));
        assertEquals("2026-05-31 23:59:59 +0000", range.param("endTime"));
        // A shop's own query must not name any terminal.
        assertFalse(range.has("userTerminalId"));
        assertEquals("2026-03至2026-05", text(headers(orders), R.id.tv_time));

        row(orders, 0).performClick();
        Activity detail = TestApp.next(screen);
        RecyclerView items = list(detail, 2);
        assertEquals("XS20260315001", stand.backend().last("query_sales_order_details").param("orderNumber"));
        assertEquals("井台干红750ml", text(row(items, 1), R.id.tv_goods_name));
        assertEquals("1.50", text(footers(items), R.id.tv_all_box));
    }

    @Test
    public void statisticsSumTheBoxesPerMonthAndSeriesAndSearchByProduct() {
        Activity screen = openMenu("销售记录");
        RecyclerView sums = list(TestApp.fragment(screen, SalesStatisticsFragment.class).getView(), 4);
        assertEquals("2026-3 臻酿 1.00", row4(row(sums, 0)));
        assertEquals("2026-3 井台 0.50", row4(row(sums, 1)));
        assertEquals("2026-5 臻酿 2.00", row4(row(sums, 2)));

        ((EditText) TestApp.fragment(screen, SalesStatisticsFragment.class).getView().findViewById(R.id.edit_search)).setText("井台");
        TestApp.waitFor(() -> count(sums) == 1);
        assertEquals("井台", stand.backend().last("get_sales_statistics").param("productName"));
        // A new search restarts paging at page 1.
        assertEquals("1", stand.backend().last("get_sales_statistics").param("page"));
    }

    @Test
    public void aSalesmanOpensATerminalsRecordsFromItsTarget() {
        Activity main = TestApp.login(TestApp.SALESMAN);
        // The target screen is started directly with terminal id 1 as KEY_PARAMS1. The records
        // queries are then expected to send that value as userTerminalId.
        Activity target = TestApp.start(new Intent(main, FragmentParentActivity.class)
                .putExtra(FragmentParentActivity.KEY_FRAGMENT, StoreProcessTargetFragment.class).putExtra("KEY_PARAMS1", 1));
        ((Toolbar) target.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        Activity records = TestApp.next(target);
        // Each fragment's list is loaded before its query is read, so each assertion sees the
        // admin variant of its own endpoint.
        list(TestApp.fragment(records, SalesDetailFragment.class).getView(), 3);
        assertEquals("1", stand.backend().last("get_admin_sales_details").param("userTerminalId"));
        list(TestApp.fragment(records, SalesStatisticsFragment.class).getView(), 4);
        assertEquals("1", stand.backend().last("get_admin_sales_statistics").param("userTerminalId"));
    }
}
