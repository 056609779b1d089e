/*
 * Robolectric test that a shop's executing activity leads, through its detail's toolbar, to a
 * table of its sales targets. After a shop login the activity list is opened directly as
 * ActivityManageFragment. The test waits for the row of 夏季买赠, taps it, and opens the targets from
 * the action view. It then checks each row's text and the execId sent.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.salesman.ActivityManageFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.biz.crm.changchengdryred.TestApp.screen;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.list;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rowTexts;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityTargetFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** The shop activities (as the home menu opens them): an executing one's menu shows its sales targets. */
    @Test
    public void anExecutingActivitysMenuShowsItsSalesTargets() {
        TestApp.login(TestApp.SHOP);
        Activity activities = TestApp.startFragment(ActivityManageFragment.class, null);
        RecyclerView list = (RecyclerView) activities.findViewById(R.id.list);
        // The test waits until the adapter exists and a row contains 夏季买赠, since the list only
        // fills once the query returns.
        TestApp.waitFor(() -> list.getAdapter() != null && rowTexts(list).stream().anyMatch(row -> row.contains("夏季买赠")));
        // Every row whose text contains 夏季买赠 is tapped, and TestApp.next then takes the screen
        // that was started.
        for (View row : rows(list)) {
            if (String.join(" ", TestApp.texts(row)).contains("夏季买赠")) {
                row.performClick();
            }
        }
        Activity details = TestApp.next(activities);
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_act_target).getActionView().performClick();
        Activity targets = TestApp.next(details);

        RecyclerView table = list(screen(targets), R.id.list, 2);
        // A product with no target shows "-" for target and sales and 0%. The other sold 45 of
        // 100, giving 45%.
        assertEquals(Arrays.asList("干红葡萄酒 750ml 100 45 45%", "干白葡萄酒 750ml - - 0%"), rowTexts(table));
        assertEquals("2", stand.backend().last("get_active_sale_target").param("execId"));
    }
}
