package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.salesman.ActivityManageFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import backend.Backend;

import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.list;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rowTexts;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ActivityTargetFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The shop activities (as the home menu opens them): an executing one's menu shows its sales targets. */
    @Test
    public void anExecutingActivitysMenuShowsItsSalesTargets() {
        TestApp.login(TestApp.SHOP);
        Activity activities = TestApp.start(new Intent(RuntimeEnvironment.getApplication(), FragmentParentActivity.class)
                .putExtra(FragmentParentActivity.KEY_FRAGMENT, ActivityManageFragment.class));
        RecyclerView list = (RecyclerView) activities.findViewById(R.id.list);
        TestApp.waitFor(() -> list.getAdapter() != null && rowTexts(list).stream().anyMatch(row -> row.contains("夏季买赠")));
        for (View row : rows(list)) {
            if (String.join(" ", TestApp.texts(row)).contains("夏季买赠")) {
                row.performClick();
            }
        }
        Activity details = TestApp.next(activities);
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_act_target).getActionView().performClick();
        Activity targets = TestApp.next(details);

        RecyclerView table = list(targets.getWindow().getDecorView(), R.id.list, 2);
        assertEquals(Arrays.asList("干红葡萄酒 750ml 100 45 45%", "干白葡萄酒 750ml - - 0%"), rowTexts(table));
        assertEquals("2", backend.last("get_active_sale_target").param("execId"));
    }
}
