/*
 * Works the temporary-terminal screens as the manager. The add button opens an eight-row form
 * whose last row opens a distributor picker. The picker's result is passed back by hand through
 * SalesmanSteps.returnResult, and a successful commit closes the form and reloads the list.
 * Opening a row loads that terminal into the same form, which sends an update for 中关村临时网点 but
 * hides the commit button for 望京临时网点. The last test submits partial forms and checks the toast for
 * each failing check, in the order the form makes them.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Req;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Temporary terminals: adding one with its distributors, editing one, and the form's checks.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalAddFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** The form's field at the row (name, number, owner, phone, address, licence name, licence number, distributors). */
    private static TextView field(Activity form, int row) {
        // Each row of ll_son holds one ed_content, with rows running from 0 to 7 as listed above.
        return ((ViewGroup) form.findViewById(R.id.ll_son)).getChildAt(row).findViewById(R.id.ed_content);
    }

    /**
     * Fills rows from 0 in order, and rows past the values given keep what they held, so later
     * calls overwrite earlier ones only as far as they reach.
     */
    private static void fill(Activity form, String... values) {
        for (int i = 0; i < values.length; i++) {
            field(form, i).setText(values[i]);
        }
    }

    /** Taps the form's commit button (which takes one tap a second). */
    private static void commit(Activity form) throws InterruptedException {
        // 1100 ms clears the one-second gap with a margin, so every call's tap is counted.
        Thread.sleep(1100);
        form.findViewById(R.id.btn_commit).performClick();
        TestApp.settle();
    }

    @Test
    public void aNewTerminalIsCommittedWithTheDistributorsPicked() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "终端新增");
        RecyclerView rows = list.findViewById(R.id.list);
        TestApp.row(rows, "中关村临时网点");
        // Both temporary terminals are listed.
        assertTrue(SalesmanSteps.texts(rows).contains("望京临时网点"));

        list.findViewById(R.id.btn).performClick();
        Activity form = TestApp.next(list);
        assertEquals("新增终端", ((Toolbar) form.findViewById(R.id.toolbar)).getTitle().toString());
        // A new form starts its number field with the prefix ZD0.
        assertEquals("ZD0", field(form, 1).getText().toString());
        // Only seven values, because the distributor row is filled through the picker rather than
        // by typing.
        fill(form, "五道口临时网点", "ZD0000009", "钱七", "13900000019", "北京市海淀区成府路9号", "北京五道口酒行", "91110108MA03ABCD9X");

        field(form, 7).performClick();
        Activity picker = TestApp.next(form);
        RecyclerView distributors = picker.findViewById(R.id.list);
        ((CheckBox) TestApp.row(distributors, "北京长城酒业经销公司").findViewById(R.id.cb_distributor)).performClick();
        ((CheckBox) TestApp.row(distributors, "天津酒水批发中心").findViewById(R.id.cb_distributor)).performClick();
        // The button returns the ticked distributors; returnResult waits for the picker to finish
        // and delivers its result to the form.
        picker.findViewById(R.id.btn).performClick();
        SalesmanSteps.returnResult(form, picker);
        // Names are joined by commas, and the request below carries the matching ids, D1,D3.
        assertEquals("北京长城酒业经销公司,天津酒水批发中心", field(form, 7).getText().toString());
        // The typed fields survive the trip to the picker and back.
        assertEquals("五道口临时网点", field(form, 0).getText().toString());

        // This is the form's first commit tap, so it needs no pause.
        form.findViewById(R.id.btn_commit).performClick();
        TestApp.waitFor(() -> "提交成功".equals(TestApp.toast()));
        Req req = stand.backend().last("terminal_add_commit");
        assertEquals("ZD0000009", req.param("code"));
        assertEquals("五道口临时网点", req.param("terminalName"));
        assertEquals("钱七", req.param("manager"));
        assertEquals("北京五道口酒行", req.param("name"));
        assertEquals("D1,D3", req.param("agentIds"));
        // After success the form finishes, and its result reloads the list with the new terminal.
        SalesmanSteps.returnResult(list, form);
        TestApp.row(rows, "五道口临时网点");
    }

    @Test
    public void aDistributorAlreadyChosenStaysChosenWhenASearchLeavesItOut() {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "终端新增");
        TestApp.row(list.findViewById(R.id.list), "中关村临时网点").findViewById(R.id.main).performClick();
        Activity form = TestApp.next(list);
        // The form's rows appear after the detail loads, and eight means all of them are there.
        TestApp.waitFor(() -> ((ViewGroup) form.findViewById(R.id.ll_son)).getChildCount() == 8);
        assertEquals("北京长城酒业经销公司", field(form, 7).getText().toString());

        field(form, 7).performClick();
        Activity picker = TestApp.next(form);
        RecyclerView distributors = picker.findViewById(R.id.list);
        // The chosen distributor is listed before the search.
        TestApp.row(distributors, "北京长城酒业经销公司");
        TestApp.type(picker, R.id.edit_search, "天津");
        // The search hides it, yet it stays chosen, as the joined text below shows.
        TestApp.waitFor(() -> !SalesmanSteps.texts(distributors).contains("北京长城酒业经销公司"));
        ((CheckBox) TestApp.row(distributors, "天津酒水批发中心").findViewById(R.id.cb_distributor)).performClick();
        picker.findViewById(R.id.btn).performClick();
        SalesmanSteps.returnResult(form, picker);
        assertEquals("北京长城酒业经销公司,天津酒水批发中心", field(form, 7).getText().toString());
    }

    @Test
    public void anOpenTerminalIsUpdatedAndAnActivatedOneIsOnlyShown() throws Exception {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "终端新增");
        RecyclerView rows = list.findViewById(R.id.list);
        TestApp.row(rows, "中关村临时网点").findViewById(R.id.main).performClick();
        Activity form = TestApp.next(list);
        TestApp.waitFor(() -> ((ViewGroup) form.findViewById(R.id.ll_son)).getChildCount() == 8);
        // The detail is asked for by the tapped row's id.
        assertEquals("1", stand.backend().last("terminal_add_list_detail").param("terminalId"));
        assertEquals("ZD0000001", field(form, 1).getText().toString());
        assertEquals("北京长城酒业经销公司", field(form, 7).getText().toString());
        // Row 3 is the phone.
        field(form, 3).setText("13900000099");
        commit(form);
        TestApp.waitFor(() -> stand.backend().last("terminal_add_update") != null);
        assertEquals("1", stand.backend().last("terminal_add_update").param("id"));
        assertEquals("13900000099", stand.backend().last("terminal_add_update").param("phone"));
        // The distributors are sent unchanged.
        assertEquals("D1", stand.backend().last("terminal_add_update").param("agentIds"));

        TestApp.row(rows, "望京临时网点").findViewById(R.id.main).performClick();
        Activity shown = TestApp.next(list);
        TestApp.waitFor(() -> ((ViewGroup) shown.findViewById(R.id.ll_son)).getChildCount() == 8);
        // This terminal's data loads, but its commit button is gone.
        assertEquals(View.GONE, shown.findViewById(R.id.btn_commit).getVisibility());
        assertEquals("赵六", field(shown, 2).getText().toString());
    }

    @Test
    public void theFormChecksItsFieldsBeforeCommitting() throws Exception {
        Activity list = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "终端新增");
        list.findViewById(R.id.btn).performClick();
        Activity form = TestApp.next(list);

        // An empty form fails on the name first.
        commit(form);
        assertEquals("请输入终端名称", TestApp.toast());
        // Eight characters fail the number check.
        fill(form, "五道口临时网点", "ZD000009");
        commit(form);
        assertEquals("终端编号须为9位，并以ZD0开头", TestApp.toast());
        // Nine characters with the wrong prefix fail the same check before the phone is looked at.
        fill(form, "五道口临时网点", "ZC0000009", "钱七", "13900000019");
        commit(form);
        assertEquals("终端编号须为9位，并以ZD0开头", TestApp.toast());
        // A ten-digit phone fails.
        fill(form, "五道口临时网点", "ZD0000009", "钱七", "1390000001");
        commit(form);
        assertEquals("请输入正确的手机号", TestApp.toast());
        // With the phone fixed, the empty address is next.
        fill(form, "五道口临时网点", "ZD0000009", "钱七", "13900000019");
        commit(form);
        assertEquals("请输入门店地址", TestApp.toast());
        // The licence rows are still empty, yet the next toast is about distributors.
        fill(form, "五道口临时网点", "ZD0000009", "钱七", "13900000019", "北京市海淀区成府路9号");
        commit(form);
        assertEquals("请选择经销商", TestApp.toast());
        // None of the failed checks sent a commit request.
        assertNull(stand.backend().last("terminal_add_commit"));
    }
}
