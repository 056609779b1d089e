/*
 * Robolectric test of confirming a sign task from the sign-task list under the home menu. The list
 * is filtered to the in-progress status. The task's detail collects a yes, an agent picked from a
 * dialog and a photo. On confirming it uploads them with the device location and finishes with a
 * result, and the list reloads to show the task done.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignTaskListFragmentTest extends HomeSteps {
    @Before
    public void setUp() throws Exception {
        // the device knows where it is
        Application app = RuntimeEnvironment.getApplication();
        // Both location permissions are granted up front, so the screen can read a position
        // without a permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // These coordinates come back as the lat and lng the upload is expected to send.
        TestApp.locateDevice(39.9, 116.4);
    }

    @Test
    public void aSignTaskIsConfirmedWithPhotoAgentAndLocation() throws Exception {
        Activity screen = openMenu("签约任务");
        RecyclerView list = list(screen, 2);
        filter(screen, "执行中");
        TestApp.waitFor(() -> count(list) == 1);
        // Choosing 执行中 sends status "1" to the task query.
        assertEquals("1", stand.backend().last("query_sign_task").param("status"));
        assertEquals("未完成", text(row(list, 0), R.id.tv_determine_signed));

        row(list, 0).performClick();
        Intent open = TestApp.nextIntent(screen);
        // Started by hand so the intent can be fed back to the list as the detail's result at the
        // end.
        Activity detail = TestApp.start(open);
        RecyclerView rows = list(detail, 1);
        assertEquals("年度进货签约", text(detail, R.id.tv_task_name));
        assertEquals("臻酿干红", text(row(rows, 0), R.id.text1));

        View footer = footers(rows);
        footer.findViewById(R.id.rb_yes).performClick();
        // Answering yes shows the distributor section, which holds the agent field.
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_shop_information_distributor).getVisibility());
        footer.findViewById(R.id.ed_shop_information_distributor).performClick();
        RecyclerView agents = TestApp.dialog().findViewById(R.id.rv_list);
        // The second agent row is picked. Its name fills the field, and its code, JXS002, is what
        // the upload sends as agentCode.
        row(agents, 1).performClick();
        assertEquals("朝阳酒业", text(footer, R.id.ed_shop_information_distributor));
        // The picture is a transparent JPEG that only has to fill the photo grid and the taskFiles
        // part of the upload.
        TestApp.takePhoto(detail, footer.findViewById(R.id.img_photo), TestApp.picture(Bitmap.CompressFormat.JPEG, Color.TRANSPARENT));
        RecyclerView photos = footer.findViewById(R.id.ll_photo).findViewById(R.id.list);
        TestApp.waitFor(() -> count(photos) == 1);

        detail.findViewById(R.id.btn).performClick();
        // The submit button first raises a confirm dialog, and the test taps that dialog's confirm
        // button before waiting for the upload.
        TestApp.dialog().findViewById(R.id.btn_confirm).performClick();
        TestApp.waitFor(() -> detail.isFinishing());
        Req upload = stand.backend().last("query_sign_upload");
        assertEquals("201", upload.param("exeId"));
        assertEquals("1", upload.param("affirm"));
        assertEquals("JXS002", upload.param("agentCode"));
        assertEquals("39.9", upload.param("lat"));
        assertEquals("116.4", upload.param("lng"));
        // Exactly one file goes up under taskFiles: the one photo taken.
        assertEquals(1, upload.fileNames("taskFiles").size());
        assertEquals(4096, shadowOf(detail).getResultCode());

        shadowOf(screen).receiveResult(open, 4096, new Intent());
        TestApp.waitFor(() -> "已完成".equals(text(row(list, 0), R.id.tv_determine_signed)));
    }
}
