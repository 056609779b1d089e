/*
 * Runs the activity-management flow on the rule's backend with two logins. A salesman's terminal
 * picker shows only his terminals. Tapping one starts the activity list, whose search box and
 * filter panel each send a new list request. An activity row opens a web page whose URL is fetched
 * to check what it shows. A second test rebuilds the activity list through a controller to see the
 * filter panel survive recreation once, and a third shows the manager's picker using the
 * all-terminals request instead.
 */
package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Activity management: a terminal picked from the salesman's list, its activities searched and
 * filtered, and one activity's page.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityManageFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void aTerminalsActivitiesAreSearchedFilteredAndOpened() throws Exception {
        Activity terminals = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "活动管理");
        RecyclerView rows = terminals.findViewById(R.id.list);
        // Called for its check that the row is there, which also means the list has loaded before
        // the next two assertions.
        TestApp.row(rows, "西城便利店");
        assertFalse(SalesmanSteps.texts(rows).contains("长安名酒行"));
        // The salesman's picker never asks for the all-terminals list; the manager's test below
        // asserts the reverse.
        assertNull(stand.backend().last("get_store_list_terminal"));

        // The tap goes to the row's main child view, not to the row itself.
        TestApp.row(rows, "城东烟酒店").findViewById(R.id.main).performClick();
        Activity activities = TestApp.next(terminals);
        RecyclerView activityRows = activities.findViewById(R.id.list);
        TestApp.row(activityRows, "春节品鉴活动");
        // The parameter name is spelled this way in the request; its value is the id of the
        // terminal tapped.
        assertEquals("1", stand.backend().last("query_terminanl_activity_list").param("termianId"));
        assertTrue(SalesmanSteps.texts(activityRows).containsAll(Arrays.asList("2024-02-28", "执行中", "已签约",
                "年中促销活动", "已完成", "已结束", "新品推广活动", "待签约")));

        TestApp.type(activities, R.id.edit_search, "促销");
        // Typing sends a new request with the text as name; waitFor polls because the reply and
        // the redraw come later.
        TestApp.waitFor(() -> "促销".equals(stand.backend().last("query_terminanl_activity_list").param("name")));
        TestApp.waitFor(() -> !SalesmanSteps.texts(activityRows).contains("春节品鉴活动"));
        // Clearing the box brings the full list back.
        TestApp.type(activities, R.id.edit_search, "");
        TestApp.waitFor(() -> SalesmanSteps.texts(activityRows).contains("春节品鉴活动"));

        View filter = activities.findViewById(R.id.filter_frame_holder);
        // The panel's options arrive after the screen shows, so the test waits for one before
        // tapping it.
        TestApp.waitFor(() -> TestApp.withText(filter, "执行中") != null);
        TestApp.withText(filter, "执行中").performClick();
        filter.findViewById(R.id.btn_2).performClick();
        // Choosing that option and pressing btn_2 sends status 0, and the row listed as done
        // earlier drops out.
        TestApp.waitFor(() -> "0".equals(stand.backend().last("query_terminanl_activity_list").param("status")));
        TestApp.waitFor(() -> !SalesmanSteps.texts(activityRows).contains("年中促销活动"));

        TestApp.row(activityRows, "春节品鉴活动").performClick();
        Activity page = TestApp.next(activities);
        String url = shadowOf((WebView) page.findViewById(R.id.wb_view)).getLastLoadedUrl();
        // The URL carries the session token and the id of the activity tapped; the token's value
        // isn't checked.
        assertTrue(url, url.contains("active/getActiveData?token=") && url.endsWith("&activeExecId=1"));
        // Fetching the same URL gets the page the WebView would render, and try-with-resources
        // closes the response.
        try (Response shown = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            assertTrue("the page shows the activity", shown.body().string().contains("春节品鉴活动"));
        }
        // The page's toolbar offers the target action.
        assertNotNull(((Toolbar) page.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_act_target));
    }

    @Test
    public void theActivitiesScreenMadeAgainShowsOneFilterPanel() {
        Activity terminals = SalesmanSteps.openMenu(TestApp.login(TestApp.SALESMAN), "活动管理");
        TestApp.row((RecyclerView) terminals.findViewById(R.id.list), "城东烟酒店").findViewById(R.id.main).performClick();
        // The activity is built from the intent the tap produced, so the test holds a controller
        // it can recreate.
        ActivityController<FragmentParentActivity> activities =
                Robolectric.buildActivity(FragmentParentActivity.class, TestApp.nextIntent(terminals)).setup();
        TestApp.waitFor(() -> TestApp.withText(activities.get().findViewById(R.id.filter_frame_holder), "执行中") != null);

        // Recreation runs the screen's setup a second time.
        activities.recreate();
        ViewGroup filter = (ViewGroup) activities.get().findViewById(R.id.filter_frame_holder);
        TestApp.waitFor(() -> TestApp.withText(filter, "执行中") != null);
        // Settling lets any late view additions land before the count.
        TestApp.settle();
        // Exactly one child, so recreating must not stack a second panel beside the restored one.
        assertEquals(1, filter.getChildCount());
    }

    @Test
    public void theManagerPicksFromAllTerminals() {
        Activity terminals = SalesmanSteps.openMenu(TestApp.login(TestApp.MANAGER), "活动管理");
        RecyclerView rows = terminals.findViewById(R.id.list);
        TestApp.row(rows, "长安名酒行");
        assertTrue(SalesmanSteps.texts(rows).containsAll(Arrays.asList("城东烟酒店", "西城便利店", "新开便利店")));
        // The manager's picker asks for all terminals with size 10 and never sends
        // get_store_list_sales.
        assertEquals("10", stand.backend().last("get_store_list_terminal").param("size"));
        assertNull(stand.backend().last("get_store_list_sales"));
    }
}
