/*
 * Checks the shop's growth trail screen opened from the Mine page. Position 0 holds a header with
 * the store name, and each later row is one step, from joining up to the latest level, with its
 * text and time. It also checks the drawn timeline: the first step has no top line but a start
 * icon and a bottom line, and the last step has no bottom line.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import static com.biz.crm.changchengdryred.fragment.MineFragmentTest.openMine;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MyTrajectoryFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    private static String time(long millis) {
        // Uses the pattern and default time zone that make these strings equal to the times the
        // screen shows.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(millis));
    }

    private static List<String> row(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not bound, so this
        // throws unless the caller has waited for the row first.
        return TestApp.texts(list.findViewHolderForAdapterPosition(position).itemView);
    }

    @Test
    public void theTrailRunsFromJoiningToTheLatestLevel() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        openMine(main, stand.backend()).findViewById(R.id.trajectory).performClick();
        Activity trail = TestApp.next(main);
        RecyclerView list = trail.findViewById(R.id.list);
        // Waiting for position 3 and the header's store name means all three steps and the header
        // are bound.
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(3) != null
                && row(list, 0).contains("城东烟酒店"));

        assertEquals(Arrays.asList("加入平台", time(1514764800000L)), row(list, 1));
        assertEquals(Arrays.asList("等级变更为：银牌店", time(1530403200000L)), row(list, 2));
        assertEquals(Arrays.asList("等级变更为：金牌店", time(1546300800000L)), row(list, 3));
        // the first step starts the line, the last one ends it
        View first = list.findViewHolderForAdapterPosition(1).itemView;
        View last = list.findViewHolderForAdapterPosition(3).itemView;
        assertEquals(View.GONE, first.findViewById(R.id.line_top).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.iv_trail_start).getVisibility());
        assertEquals(View.VISIBLE, first.findViewById(R.id.line_bottom).getVisibility());
        assertEquals(View.VISIBLE, last.findViewById(R.id.iv_trail).getVisibility());
        assertEquals(View.GONE, last.findViewById(R.id.line_bottom).getVisibility());
    }
}
