/*
 * Drives the salesman's grade-change screens opened from the "门店升降级" menu entry: the request list
 * with its status header, one request's detail, and the add screen. On the add screen a terminal
 * is filtered by level, given a target level in a sheet, confirmed in a dialog and saved. Each
 * check reads either the views or the last request the backend recorded for an endpoint. The add
 * flow ends with the add activity finishing and the refreshed list showing the new request as
 * pending.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.ViewGroup;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Grade changes: the requests with their status filter and detail, and a new request for a terminal.
 */
@RunWith(RobolectricTestRunner.class)
public class UpgradeOrDegradeFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void theRequestsAreFilteredByStatusAndOneIsShown() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "门店升降级");
        RecyclerView rows = list.findViewById(R.id.list);
        // Waiting for a known row means the first page has been drawn before the header is used.
        TestApp.row(rows, "西城便利店");
        assertTrue(SalesmanSteps.texts(rows).containsAll(Arrays.asList("金牌店", "升级", "待审核", "长安名酒行", "降级", "审核通过")));

        ((ViewGroup) TestApp.row(rows, 0)).getChildAt(0).performClick();
        // pick(1) sends status "1", and the reply leaves out the row waited on below.
        SalesmanSteps.pick(1);
        TestApp.waitFor(() -> "1".equals(stand.backend().last("get_store_degrade_apply_list").param("status")));
        TestApp.waitFor(() -> !SalesmanSteps.texts(rows).contains("西城便利店"));
        // the entry after the three statuses is 全部, which drops the filter
        ((ViewGroup) TestApp.row(rows, 0)).getChildAt(0).performClick();
        SalesmanSteps.pick(3);
        // The header text changes as soon as the entry is picked, before the reply arrives.
        assertEquals("全部", TestApp.text(TestApp.row(rows, 0), R.id.tv_right));
        TestApp.waitFor(() -> !stand.backend().last("get_store_degrade_apply_list").has("status"));
        TestApp.row(rows, "西城便利店");

        // A row's main area opens that request's detail, and the toolbar title names the kind of
        // request.
        TestApp.row(rows, "长安名酒行").findViewById(R.id.main).performClick();
        Activity detail = TestApp.next(list);
        assertEquals("查看降级申请", ((Toolbar) detail.findViewById(R.id.toolbar)).getTitle().toString());
        assertTrue(SalesmanSteps.texts((RecyclerView) detail.findViewById(R.id.list)).containsAll(Arrays.asList(
                "ZD0004", "长安名酒行", "销量下滑，申请降级", "2023-12-01", "2023-12-05", "审核通过")));
    }

    @Test
    public void aTerminalIsPickedByLevelAndItsChangeRequested() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "门店升降级");
        RecyclerView rows = list.findViewById(R.id.list);
        TestApp.row(rows, "西城便利店");

        // btn opens the add screen, which lists terminals with a level header at position 0.
        list.findViewById(R.id.btn).performClick();
        Activity add = TestApp.next(list);
        RecyclerView terminals = add.findViewById(R.id.list);
        TestApp.row(terminals, "西城便利店");
        // Waiting for the levels request makes sure the level picker has entries before it is
        // opened.
        TestApp.waitFor(() -> stand.backend().last("store_degrade_levels") != null);
        ((ViewGroup) TestApp.row(terminals, 0)).getChildAt(0).performClick();
        // pick(0) picks the first level, which is sent as levelId "L1" and narrows the terminal
        // list.
        SalesmanSteps.pick(0);
        TestApp.waitFor(() -> "L1".equals(stand.backend().last("get_store_degrade_list_for_add").param("levelId")));
        TestApp.waitFor(() -> !SalesmanSteps.texts(terminals).contains("西城便利店"));

        // Tapping a terminal opens a sheet of the levels it can move to.
        TestApp.row(terminals, "城东烟酒店").performClick();
        BottomSheetDialog levels = SalesmanSteps.sheet();
        RecyclerView choices = (RecyclerView) levels.findViewById(R.id.recycel_view);
        assertEquals(Arrays.asList("银牌店", "铜牌店"), SalesmanSteps.texts(choices));
        // Confirming with no level checked only shows a toast and keeps the sheet open.
        levels.findViewById(R.id.btn_confirm).performClick();
        assertEquals("请选择等级", TestApp.toast());
        // The row's rb radio button checks that level.
        TestApp.row(choices, "银牌店").findViewById(R.id.rb).performClick();
        levels.findViewById(R.id.btn_confirm).performClick();

        Dialog confirm = TestApp.dialogWith(R.id.tv_message);
        // The confirm message is built from the store name, its current level and the level
        // chosen.
        assertEquals("确认将城东烟酒店从金牌店降级到银牌店?", TestApp.text(confirm, R.id.tv_message));
        confirm.findViewById(R.id.btn_confirm).performClick();
        TestApp.waitFor(() -> "操作成功".equals(TestApp.toast()));
        // The saved request carries both level ids, current "L1" and target "L2", and also the old
        // and new levels as the numbers 3 and 2.
        Req req = stand.backend().last("store_degrade_save");
        assertEquals("1", req.param("terminalId"));
        assertEquals("L1", req.param("terminalLevelId"));
        assertEquals("L2", req.param("targetTerminalLevelId"));
        assertEquals("3", req.param("oldLevel"));
        assertEquals("2", req.param("newLevel"));
        // The add screen finishes once the save succeeds.
        TestApp.waitFor(add::isFinishing);

        ((SmartRefreshLayout) list.findViewById(R.id.refreshLayout)).autoRefresh();
        assertEquals(Arrays.asList("城东烟酒店", "ZD0001", "银牌店", "降级", "待审核"),
                TestApp.texts(TestApp.row(rows, "城东烟酒店")));
    }
}
