/*
 * Follows the salesman from the task list through one store's tasks, their details, its quarterly
 * target and the link to its sales records. Each tap starts a new screen from the one before, and
 * each check reads the request that screen sent with the store's or the task's id. The display and
 * sign tasks share one list, switched with btn_2. The target screen's toolbar item only produces
 * an intent, which the test reads and then starts itself.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.home.SalesRecordsTabFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Terminal tasks: the stores' task counts, a store's display and sign tasks with their details,
 * and its sales target with the way on to its sales records.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreTaskListFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void aStoresTasksTargetAndSalesRecordsOpenFromTheTaskList() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "终端任务");
        RecyclerView rows = list.findViewById(R.id.list);
        // The row is kept so the tap below needn't find it again.
        View store = TestApp.row(rows, "城东烟酒店");
        List<String> texts = SalesmanSteps.texts(rows);
        int at = texts.indexOf("城东烟酒店");
        // texts lists every row's texts in order, so the four from the name's position on belong
        // to that store's row.
        assertEquals(Arrays.asList("城东烟酒店", "1", "1", "37.50%"), texts.subList(at, at + 4));

        store.performClick();
        Activity tasks = TestApp.next(list);
        RecyclerView taskRows = tasks.findViewById(R.id.list);
        TestApp.row(taskRows, "中秋货架陈列");
        // The task list is asked for by the tapped store's id.
        assertEquals("1", stand.backend().last("get_store_display_task_list").param("terminalId"));
        assertTrue(SalesmanSteps.texts(taskRows).containsAll(Arrays.asList("ZD0001", "未完成陈列任务", "春节堆头陈列", "已完成陈列任务")));

        TestApp.row(taskRows, "中秋货架陈列").performClick();
        Activity display = TestApp.next(tasks);
        RecyclerView displayRows = display.findViewById(R.id.list);
        TestApp.row(displayRows, "长城干白");
        // The detail request uses the task's own id, 2, not the store's.
        assertEquals("2", stand.backend().last("get_store_display_task_detail").param("id"));
        assertTrue(SalesmanSteps.texts(displayRows).containsAll(Arrays.asList("中秋货架陈列", "货架", "陈列总面数", "20", "5",
                "合格", "陈列整齐，符合标准")));

        // btn_2 switches the same list to the sign tasks.
        tasks.findViewById(R.id.btn_2).performClick();
        TestApp.row(taskRows, "新品签收任务");
        assertTrue(SalesmanSteps.texts(taskRows).containsAll(Arrays.asList("未完成签约任务", "一季度签收任务")));
        TestApp.row(taskRows, "新品签收任务").performClick();
        Activity sign = TestApp.next(tasks);
        RecyclerView signRows = sign.findViewById(R.id.list);
        TestApp.row(signRows, "箱");
        // The sign task goes out as id 12.
        assertEquals("12", stand.backend().last("get_store_sign_task_detail").param("id"));
        assertTrue(SalesmanSteps.texts(signRows).containsAll(Arrays.asList("新品签收任务", "长城干红", "10", "签收", "是",
                "北京长城酒业经销公司")));

        tasks.findViewById(R.id.tv_process_target).performClick();
        Activity target = TestApp.next(tasks);
        RecyclerView quarters = target.findViewById(R.id.list);
        TestApp.row(quarters, "Q2");
        assertEquals("1", stand.backend().last("get_store_target").param("terminalId"));
        assertTrue(SalesmanSteps.texts(quarters).containsAll(Arrays.asList("Q1", "50.00%", "66.67%", "37.50%")));

        ((Toolbar) target.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(0, 0);
        // Firing the toolbar item with id 0 only yields an intent, read here to check its fragment
        // and parameter.
        Intent toRecords = TestApp.nextIntent(target);
        assertEquals(SalesRecordsTabFragment.class, toRecords.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        // The default of 0 differs from the expected 1, so a missing extra fails.
        assertEquals(1, toRecords.getIntExtra(FragmentParentActivity.KEY_PARAMS1, 0));
        // Starting it checks the records screen opens with that intent.
        TestApp.start(toRecords);
    }
}
