/*
 * Drives the video list from the interact hub through the month filter into one video's details,
 * checking each step against the requests the rule's backend got. The test opens the screen from
 * the hub and reads its rows. It then sets year and month in the date dialog and confirms, which
 * makes the screen ask for the list again and keep one row. Tapping that row starts the details
 * activity, whose single-row grid holds the player, the title, the date and the HTML description.
 * Each step uses the screen the step before started, so their order matters.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.NumberPicker;
import android.widget.VideoView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

import static com.biz.crm.changchengdryred.TestApp.dialogWith;
import static com.biz.crm.changchengdryred.TestApp.screen;
import static com.biz.crm.changchengdryred.TestApp.tapInDialog;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hub;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.list;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.open;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rowTexts;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyVideoFragmentTest {
    /**
     * Each test gets a fresh rule; the assertions below read the requests its backend got through
     * stand.backend().
     */
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** My videos, narrowed to one month with the date header; a video opens and plays in its details. */
    @Test
    public void aMonthNarrowsMyVideosAndOneOpensToPlay() {
        MainActivity main = hub();
        Activity videos = open(main, R.id.video);
        View screen = screen(videos);
        // The last argument is the row count expected: three videos here, and one once the month
        // is chosen.
        RecyclerView list = list(screen, R.id.list, 3);
        assertEquals(Arrays.asList("门店陈列标准讲解 2025-06-10", "新品上市介绍 2025-03-15", "冷柜摆放示范 2024-11-20"),
                rowTexts(list));

        // The date header sits inside the list, and its click shows the year and month pickers in
        // a dialog.
        list.findViewById(R.id.ll_date).performClick();
        ((NumberPicker) dialogWith(R.id.np_start_year).findViewById(R.id.np_start_year)).setValue(2025);
        ((NumberPicker) dialogWith(R.id.np_start_month).findViewById(R.id.np_start_month)).setValue(5);
        tapInDialog(R.id.tv_confirm);
        list = list(screen, R.id.list, 1);
        assertEquals(Collections.singletonList("门店陈列标准讲解 2025-06-10"), rowTexts(list));
        assertEquals("2025-06", TestApp.text(list, R.id.tv_time));
        // The start time is sent as Date.toString() text, so only its start is compared because
        // the zone and year follow it. June 1, 2025 at midnight is the first moment of the chosen
        // month.
        assertTrue(stand.backend().last("get_my_video").param("startTime").startsWith("Sun Jun 01 00:00:00"));

        rows(list).get(0).performClick();
        Activity details = TestApp.next(videos);
        RecyclerView grid = list(screen(details), R.id.list, 1);
        assertEquals("门店陈列标准讲解", TestApp.text(grid, R.id.tv_name));
        assertEquals("2025-06-10", TestApp.text(grid, R.id.tv_time));
        VideoView video = grid.findViewById(R.id.video);
        // Checks the URI handed to the player, which ends in the video's file path.
        assertTrue(shadowOf(video).getVideoURIString().endsWith("files/video/display.mp4"));
        WebView info = grid.findViewById(R.id.tv_content);
        assertTrue(shadowOf(info).getLastLoadDataWithBaseURL().data.contains("本视频讲解门店陈列标准"));
    }
}
