package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import backend.Backend;
import backend.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Sales bans: the list with its review-status filter, a ban's detail, and a new ban for a store.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreForbiddenFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void theListFiltersByReviewStatusAndOpensABansDetail() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "终端禁售");
        RecyclerView rows = list.findViewById(R.id.list);
        SalesmanSteps.row(rows, "长安名酒行");
        assertTrue(SalesmanSteps.texts(rows).containsAll(Arrays.asList("西城便利店", "审核通过", "待审核", "冻结", "注销")));

        ((ViewGroup) SalesmanSteps.row(rows, 0)).getChildAt(0).performClick();
        SalesmanSteps.pick(1);
        TestApp.waitFor(() -> "1".equals(backend.last("get_store_forbbiden_list").param("status")));
        TestApp.waitFor(() -> !SalesmanSteps.texts(rows).contains("长安名酒行"));

        SalesmanSteps.row(rows, "西城便利店").findViewById(R.id.main).performClick();
        Activity detail = TestApp.next(list);
        RecyclerView info = detail.findViewById(R.id.list);
        SalesmanSteps.row(info, "永久禁售");
        assertEquals("1", backend.last("get_store_forbidden_detail").param("id"));
        assertTrue(SalesmanSteps.texts(info).containsAll(Arrays.asList("西城便利店", "审核通过", "多次销售非本公司产品")));
    }

    @Test
    public void aStoreIsPickedAndItsBanSentForReview() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "终端禁售");
        RecyclerView rows = list.findViewById(R.id.list);
        SalesmanSteps.row(rows, "长安名酒行");

        list.findViewById(R.id.btn).performClick();
        Activity stores = TestApp.next(list);
        RecyclerView storeRows = stores.findViewById(R.id.list);
        SalesmanSteps.row(storeRows, "城东烟酒店");
        assertFalse(SalesmanSteps.texts(storeRows).contains("西城便利店"));

        SalesmanSteps.row(storeRows, "城东烟酒店").findViewById(R.id.main).performClick();
        Activity commit = TestApp.next(stores);
        commit.findViewById(R.id.ll_content).performClick();
        SalesmanSteps.pick(1);
        assertEquals("永久禁售", ((TextView) commit.findViewById(R.id.tv_right)).getText().toString());
        SalesmanSteps.type(commit, R.id.et_content, "销售假冒产品");
        commit.findViewById(R.id.btn).performClick();
        TestApp.waitFor(() -> "禁售申请已提交，请等待审核结果".equals(TestApp.toast()));
        Req req = backend.last("store_forbidden_save");
        assertEquals("1", req.param("terminalId"));
        assertEquals("1", req.param("type"));
        assertEquals("销售假冒产品", req.param("notice"));
        TestApp.waitFor(commit::isFinishing);

        stores.finish();
        SalesmanSteps.returnResult(list, stores);
        TestApp.waitFor(() -> SalesmanSteps.texts(rows).contains("城东烟酒店"));
    }
}
