/*
 * Works the sales-ban screens as the manager. The list's header row opens a one-wheel status
 * picker whose choice is sent as the status parameter, and a row opens the ban's detail. The add
 * button leads to a store picker and then a commit form. Once the form is sent and closed, the
 * picker's result is passed back by hand so the list reloads with the new store.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sales bans: the list with its review-status filter, a ban's detail, and a new ban for a store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreForbiddenFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void theListFiltersByReviewStatusAndOpensABansDetail() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "终端禁售");
        RecyclerView rows = list.findViewById(R.id.list);
        TestApp.row(rows, "长安名酒行");
        // Before any filter, the list holds bans in several review states at once.
        assertTrue(SalesmanSteps.texts(rows).containsAll(Arrays.asList("西城便利店", "审核通过", "待审核", "冻结", "注销")));

        ((ViewGroup) TestApp.row(rows, 0)).getChildAt(0).performClick();
        // The header row's first child opens the picker; entry 1 is sent as status "1" and drops
        // 长安名酒行.
        SalesmanSteps.pick(1);
        TestApp.waitFor(() -> "1".equals(stand.backend().last("get_store_forbbiden_list").param("status")));
        TestApp.waitFor(() -> !SalesmanSteps.texts(rows).contains("长安名酒行"));
        // the entry after the three statuses is 全部, which drops the filter
        ((ViewGroup) TestApp.row(rows, 0)).getChildAt(0).performClick();
        SalesmanSteps.pick(3);
        // The header shows the chosen label.
        assertEquals("全部", TestApp.text(TestApp.row(rows, 0), R.id.tv_right));
        // With 全部 the request carries no status at all, and the dropped row returns.
        TestApp.waitFor(() -> !stand.backend().last("get_store_forbbiden_list").has("status"));
        TestApp.row(rows, "长安名酒行");

        TestApp.row(rows, "西城便利店").findViewById(R.id.main).performClick();
        Activity detail = TestApp.next(list);
        RecyclerView info = detail.findViewById(R.id.list);
        TestApp.row(info, "永久禁售");
        // The detail request carries the tapped ban's id.
        assertEquals("1", stand.backend().last("get_store_forbidden_detail").param("id"));
        assertTrue(SalesmanSteps.texts(info).containsAll(Arrays.asList("西城便利店", "审核通过", "多次销售非本公司产品")));
    }

    @Test
    public void aStoreIsPickedAndItsBanSentForReview() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "终端禁售");
        RecyclerView rows = list.findViewById(R.id.list);
        TestApp.row(rows, "长安名酒行");

        list.findViewById(R.id.btn).performClick();
        Activity stores = TestApp.next(list);
        RecyclerView storeRows = stores.findViewById(R.id.list);
        TestApp.row(storeRows, "城东烟酒店");
        // 西城便利店, already in the ban list above, isn't offered.
        assertFalse(SalesmanSteps.texts(storeRows).contains("西城便利店"));

        TestApp.row(storeRows, "城东烟酒店").findViewById(R.id.main).performClick();
        Activity commit = TestApp.next(stores);
        commit.findViewById(R.id.ll_content).performClick();
        // Entry 1 of the type picker shows 永久禁售 and is sent as type "1" below.
        SalesmanSteps.pick(1);
        assertEquals("永久禁售", TestApp.text(commit, R.id.tv_right));
        TestApp.type(commit, R.id.et_content, "销售假冒产品");
        commit.findViewById(R.id.btn).performClick();
        // The toast confirms the save before the request is read.
        TestApp.waitFor(() -> "禁售申请已提交，请等待审核结果".equals(TestApp.toast()));
        Req req = stand.backend().last("store_forbidden_save");
        // The store picked, 城东烟酒店, goes out as id 1.
        assertEquals("1", req.param("terminalId"));
        assertEquals("1", req.param("type"));
        assertEquals("销售假冒产品", req.param("notice"));
        TestApp.waitFor(commit::isFinishing);

        // returnResult waits for the picker to finish, so it is finished first; its result then
        // reaches the list, which reloads.
        stores.finish();
        SalesmanSteps.returnResult(list, stores);
        TestApp.waitFor(() -> SalesmanSteps.texts(rows).contains("城东烟酒店"));
    }
}
