/*
 * Robolectric test of the logistics screen reached from the home menu. Filtering waybills by a
 * status sends that status to the backend and narrows the list. Tapping a waybill opens its
 * detail, whose header and goods rows come from the detail query.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LogisticsInfoFragmentTest extends HomeSteps {
    @Test
    public void theHomeMenuOpensTheWaybillsWhichFilterByStatusAndShowTheirGoods() {
        Activity screen = openMenu("物流信息");
        RecyclerView list = list(screen, 2);
        // The status filter has to be applied before the count is awaited. The assertion then
        // reads the state parameter of the newest list query, "400".
        filter(screen, "派送中");
        TestApp.waitFor(() -> count(list) == 1);
        assertEquals("400", stand.backend().last("query_logistics_list").param("state"));
        assertEquals("SF0987654321 派送中", text(row(list, 0), R.id.tv_activity_name) + " " + text(row(list, 0), R.id.tv_task_state));

        row(list, 0).performClick();
        Activity detail = TestApp.next(screen);
        RecyclerView goods = list(detail, 1);
        assertEquals("402", stand.backend().last("query_logistics_detail").param("logisticsId"));
        // The detail query is expected to go out with no token parameter at all.
        assertNull(stand.backend().last("query_logistics_detail").param("token"));
        assertEquals("SF0987654321", text(headers(goods), R.id.tv_express_id));
        assertEquals("臻酿干红750ml", text(row(goods, 0), R.id.tv_goods_name));
    }
}
