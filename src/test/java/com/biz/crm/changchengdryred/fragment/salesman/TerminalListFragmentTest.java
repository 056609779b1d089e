/*
 * Drives the salesman's terminal list through Robolectric and checks both what the screen shows
 * and the last request the backend recorded for each endpoint. Each test logs in as the salesman,
 * opens the list from the menu through SalesmanSteps, and waits for a known store row before it
 * acts. The filter tests use the header row at adapter position 0: child 0 opens the area sheet
 * and child 1 opens the status picker. Filters add up, so a status picked earlier is still sent
 * with a later area. The row tests follow one row's buttons into the phone dialog and into the
 * activities that TestApp.next returns.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.app.Dialog;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.NavigationActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import backend.Req;
import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The terminal list: its filters, and from a row the phone update, the route, the trail and the detail.
 */
@RunWith(RobolectricTestRunner.class)
public class TerminalListFragmentTest {
    /**
     * stand.backend() records each request the app makes, and last(name) returns the newest one
     * for that endpoint; the assertions read their parameters from it.
     */
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void theListFiltersStoresByStatusAreaAndSearch() {
        Activity screen = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "终端列表");
        RecyclerView list = screen.findViewById(R.id.list);
        // Waiting for a known store means the first page has been drawn before its request is
        // read.
        TestApp.row(list, "城东烟酒店");
        // The first page asks the backend for ten stores.
        assertEquals("10", stand.backend().last("get_store_list").param("size"));
        List<String> texts = SalesmanSteps.texts(list);
        // The two header texts come first, then each of the four stores followed by its status
        // label, so every status label appears once.
        assertTrue(texts.toString(), texts.containsAll(Arrays.asList("选择区域", "选择门店状态", "城东烟酒店", "启用",
                "西城便利店", "冻结", "新开便利店", "未激活", "长安名酒行", "注销")));

        ViewGroup headers = (ViewGroup) TestApp.row(list, 0);
        // The status picker's entries map straight to the sent value: pick(2) sends status "2".
        headers.getChildAt(1).performClick();
        SalesmanSteps.pick(2);
        TestApp.waitFor(() -> "2".equals(stand.backend().last("get_store_list").param("status")));
        // Waiting for a store to leave the list, and not only for the request, makes sure the
        // filtered reply has been drawn.
        TestApp.waitFor(() -> !SalesmanSteps.texts(list).contains("西城便利店"));
        assertTrue(SalesmanSteps.texts(list).contains("城东烟酒店"));

        // The area sheet holds three NumberPickers with the ids province, city and area.
        headers.getChildAt(0).performClick();
        BottomSheetDialog sheet = SalesmanSteps.sheet();
        NumberPicker district = (NumberPicker) sheet.findViewById(R.id.area);
        // The district wheel fills only after the province and city loads have finished;
        // confirming earlier sends no district, as the next test shows.
        TestApp.waitFor(() -> district.getDisplayedValues() != null && district.getDisplayedValues()[0].equals("朝阳区"));
        sheet.findViewById(R.id.tv_confirm).performClick();
        // One confirm sends the ids of all three wheels together with the status picked before,
        // and writes the three names, joined by spaces, into the header's tv_right.
        TestApp.waitFor(() -> "110105".equals(stand.backend().last("get_store_list").param("districtId")));
        Req req = stand.backend().last("get_store_list");
        assertEquals("110000", req.param("provinceId"));
        assertEquals("110100", req.param("cityId"));
        assertEquals("2", req.param("status"));
        assertEquals("北京市 北京市辖区 朝阳区", TestApp.text(headers.getChildAt(0), R.id.tv_right));

        // pick(3) is the entry after the three statuses; it removes status from the request
        // instead of sending "3".
        headers.getChildAt(1).performClick();
        SalesmanSteps.pick(3);
        TestApp.waitFor(() -> !stand.backend().last("get_store_list").has("status"));
        // The search text is sent as signOrCode.
        TestApp.type(screen, R.id.edit_search, "新开");
        screen.findViewById(R.id.btn_search).performClick();
        TestApp.waitFor(() -> "新开".equals(stand.backend().last("get_store_list").param("signOrCode")));
        TestApp.waitFor(() -> !SalesmanSteps.texts(list).contains("城东烟酒店"));
        assertTrue(SalesmanSteps.texts(list).contains("新开便利店"));
    }

    /** Opens the salesman's terminal list and returns its area picker header once the stores show. */
    private static View areaPicker() {
        Activity screen = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "终端列表");
        RecyclerView list = screen.findViewById(R.id.list);
        TestApp.row(list, "城东烟酒店");
        // Child 0 of the header row is the area header that opens the sheet.
        return ((ViewGroup) TestApp.row(list, 0)).getChildAt(0);
    }

    @Test
    public void theAreaIsConfirmedBeforeTheDistrictsOfItsCityHaveLoaded() {
        View area = areaPicker();
        // the picker's loads run on new threads; here they wait until the test lets them run
        TestScheduler loads = new TestScheduler();
        // In RxJava 1 this hook replaces Schedulers.newThread(), so work scheduled there waits
        // until triggerActions is called on the TestScheduler.
        RxJavaHooks.setOnNewThreadScheduler(scheduler -> loads);
        try {
            area.performClick();
            BottomSheetDialog sheet = SalesmanSteps.sheet();
            // Two rounds of triggering and settling run the loads queued so far and the ones those
            // loads queue, which fills the city wheel but leaves the district load waiting.
            loads.triggerActions();
            TestApp.settle();
            loads.triggerActions();
            TestApp.settle();
            assertEquals("北京市辖区", ((NumberPicker) sheet.findViewById(R.id.city)).getDisplayedValues()[0]);
            sheet.findViewById(R.id.tv_confirm).performClick();
        } finally {
            // The hook is cleared in finally so that later tests get real new threads even when an
            // assertion here fails.
            RxJavaHooks.setOnNewThreadScheduler(null);
        }
        TestApp.waitFor(() -> "110100".equals(stand.backend().last("get_store_list").param("cityId")));
        // With the district wheel still empty, confirm sends the province and city ids but no
        // districtId.
        assertFalse(stand.backend().last("get_store_list").has("districtId"));
    }

    @Test
    public void aProvinceWithoutCitiesIsPicked() {
        View area = areaPicker();
        area.performClick();
        BottomSheetDialog sheet = SalesmanSteps.sheet();
        NumberPicker province = (NumberPicker) sheet.findViewById(R.id.province);
        NumberPicker city = (NumberPicker) sheet.findViewById(R.id.city);
        NumberPicker district = (NumberPicker) sheet.findViewById(R.id.area);
        TestApp.waitFor(() -> district.getDisplayedValues() != null && district.getDisplayedValues()[0].equals("朝阳区"));
        // the user turns the province wheel to 台湾省, which has no cities
        assertEquals("台湾省", province.getDisplayedValues()[2]);
        // NumberPicker.setValue does not call the change listener, so the test calls it itself
        // with old value 0 and new value 2, as a turn by the user would.
        province.setValue(2);
        shadowOf(province).getOnValueChangeListener().onValueChange(province, 0, 2);
        // A province without cities leaves the city and district wheels each holding a single
        // blank " " entry.
        TestApp.waitFor(() -> " ".equals(city.getDisplayedValues()[0]));
        assertEquals(" ", district.getDisplayedValues()[0]);
        sheet.findViewById(R.id.tv_confirm).performClick();
        TestApp.waitFor(() -> "710000".equals(stand.backend().last("get_store_list").param("provinceId")));
        // With a blank city, only provinceId is sent, and the header shows the province name
        // alone.
        assertFalse(stand.backend().last("get_store_list").has("cityId"));
        assertEquals("台湾省", TestApp.text(area, R.id.tv_right));
    }

    @Test
    public void eachPhoneUpdateToastsOnceWhenItsReplyArrives() {
        Activity screen = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "终端列表");
        View row = TestApp.row((RecyclerView) screen.findViewById(R.id.list), "城东烟酒店");
        // Two updates in a row check that the second confirm also shows exactly one toast.
        for (String number : new String[]{"13911112222", "13911113333"}) {
            row.findViewById(R.id.tv_update_phone).performClick();
            Dialog phone = TestApp.dialogWith(R.id.et_content);
            ((TextView) phone.findViewById(R.id.et_content)).setText(number);
            // The count is taken before the confirm so that only toasts caused by this update are
            // counted.
            int toasts = ShadowToast.shownToastCount();
            phone.findViewById(R.id.btn_confirm).performClick();
            // The toast waits for the backend's reply; the confirm click alone shows nothing.
            assertEquals("no toast before the reply", toasts, ShadowToast.shownToastCount());
            TestApp.waitFor(() -> ShadowToast.shownToastCount() > toasts);
            // Settling and then counting again catches a second toast that arrives late.
            TestApp.settle();
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertEquals("门店电话修改成功", TestApp.toast());
        }
        // The last update request carries the second number.
        assertEquals("13911113333", stand.backend().last("update_terminal_phone").param("phone"));
    }

    @Test
    public void aRowUpdatesThePhoneAndOpensTheRouteTheTrailAndTheDetail() {
        Activity screen = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "终端列表");
        RecyclerView list = screen.findViewById(R.id.list);
        View row = TestApp.row(list, "城东烟酒店");

        row.findViewById(R.id.tv_update_phone).performClick();
        Dialog phone = TestApp.dialogWith(R.id.et_content);
        ((TextView) phone.findViewById(R.id.et_content)).setText("13911112222");
        phone.findViewById(R.id.btn_confirm).performClick();
        TestApp.waitFor(() -> "门店电话修改成功".equals(TestApp.toast()));
        // The clicked row's store goes as terminalId "1".
        assertEquals("1", stand.backend().last("update_terminal_phone").param("terminalId"));

        // tv_sign opens NavigationActivity, which shows the store's address and its two
        // coordinates joined by a comma and a space.
        row.findViewById(R.id.tv_sign).performClick();
        Activity route = TestApp.next(screen);
        assertTrue(route instanceof NavigationActivity);
        assertEquals("北京市朝阳区东三环中路1号底商", TestApp.text(route, R.id.tv_address));
        assertEquals("39.9087, 116.4605", TestApp.text(route, R.id.tv_location));

        // The trail screen loads get_store_trail for the same terminalId and lists the store's
        // steps under its name.
        row.findViewById(R.id.btn_store_trail).performClick();
        Activity trail = TestApp.next(screen);
        RecyclerView trailList = trail.findViewById(R.id.list);
        TestApp.row(trailList, "等级变更为：金牌店");
        assertEquals("1", stand.backend().last("get_store_trail").param("terminalId"));
        assertTrue(SalesmanSteps.texts(trailList).containsAll(Arrays.asList("城东烟酒店", "成长轨迹", "加入平台", "等级变更为：银牌店")));

        // The row's main area opens the detail, whose list shows the phone number saved above.
        row.findViewById(R.id.main).performClick();
        Activity detail = TestApp.next(screen);
        RecyclerView detailList = detail.findViewById(R.id.list);
        TestApp.row(detailList, "13911112222");
        assertTrue(SalesmanSteps.texts(detailList).containsAll(Arrays.asList("王店主", "ZD0001", "金牌店", "北京城东烟酒经营部")));

        // A store without coordinates offers no route.
        assertFalse(TestApp.row(list, "西城便利店").findViewById(R.id.tv_sign).hasOnClickListeners());
    }
}
