/*
 * Robolectric tests for the 陈列任务 list and the task detail screen. The list is narrowed by a name
 * search and by a status tag, and a task is opened into its detail, where a photo or a recorded
 * video is attached as proof. submit confirms the upload, waits for the request and for the detail
 * to set result 4096, and returns the recorded request. Handing that result back to the list
 * screen makes it reload and show the task as uploaded.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.VideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import backend.Backend;
import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DisplayTaskFragmentTest extends HomeSteps {
    /** Confirms the detail's submit and returns the upload the stand-in received. */
    private Req submit(Activity detail) {
        // btn opens a confirm dialog; confirming it sends query_display_task_upload, and the
        // detail then sets result code 4096.
        detail.findViewById(R.id.btn).performClick();
        TestApp.dialog().findViewById(R.id.btn_confirm).performClick();
        TestApp.waitFor(() -> stand.backend().last("query_display_task_upload") != null);
        TestApp.waitFor(() -> shadowOf(detail).getResultCode() == 4096);
        return stand.backend().last("query_display_task_upload");
    }

    @Test
    public void theListIsSearchedAndFilteredAndATasksPhotoIsUploaded() throws Exception {
        Activity screen = openMenu("陈列任务");
        RecyclerView list = list(screen, 3);
        EditText search = screen.findViewById(R.id.edit_search);
        // Typing in the search box queries by name; clearing it brings back all three tasks.
        search.setText("国庆");
        TestApp.waitFor(() -> count(list) == 1);
        assertEquals("国庆", stand.backend().last("query_display_task").param("name"));
        search.setText("");
        TestApp.waitFor(() -> count(list) == 3);
        // The 执行中 tag sends exeStatus 2 and leaves two tasks; the first of them has no photo yet.
        filter(screen, "执行中");
        TestApp.waitFor(() -> count(list) == 2);
        assertEquals("2", stand.backend().last("query_display_task").param("exeStatus"));
        assertEquals("未上传", text(row(list, 0), R.id.tv_upload_photo));

        row(list, 0).performClick();
        // The intent is kept so that the detail's result can later be delivered back to the list
        // screen for it.
        Intent open = TestApp.nextIntent(screen);
        Activity detail = TestApp.start(open);
        RecyclerView rows = list(detail, 2);
        assertEquals("冬季货架陈列", text(detail, R.id.tv_task_ame));
        assertEquals("臻酿", text(row(rows, 0), R.id.text1));
        // The footer row holds the task's count text and its photo area.
        View footer = footers(rows);
        assertEquals("2", text(footer, R.id.text2));
        // Feeds a transparent JPEG through the photo button; it then appears as the one item in
        // the footer's photo list.
        TestApp.takePhoto(detail, footer.findViewById(R.id.img_photo), TestApp.picture(Bitmap.CompressFormat.JPEG, Color.TRANSPARENT));
        RecyclerView photos = footer.findViewById(R.id.ll_photo).findViewById(R.id.list);
        TestApp.waitFor(() -> count(photos) == 1);

        Req upload = submit(detail);
        assertEquals("101", upload.param("exeId"));
        assertEquals(1, upload.fileNames("displayFiles").size());
        // The photo is uploaded under displayFiles as a single .jpg.
        assertTrue(upload.fileNames("displayFiles").get(0).endsWith(".jpg"));

        // Delivering 4096 to the list screen makes it reload, so the first row now shows 已上传.
        shadowOf(screen).receiveResult(open, 4096, new Intent());
        TestApp.waitFor(() -> "已上传".equals(text(row(list, 0), R.id.tv_upload_photo)));
    }

    @Test
    public void aShelfTaskSendsARecordedVideoAsItsProof() throws Exception {
        Activity screen = openMenu("陈列任务");
        row(list(screen, 3), 1).performClick();
        Activity detail = TestApp.next(screen);
        View footer = footers(list(detail, 1));
        // the shelf task holds a video: it is downloaded and shown, deletable while editing
        TestApp.waitFor(() -> footer.findViewById(R.id.img_video_delete).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.ll_video).getVisibility());

        // The existing video is deleted first, so that tapping the video area starts VideoActivity
        // to record a new one.
        footer.findViewById(R.id.img_video_delete).performClick();
        footer.findViewById(R.id.img_video).performClick();
        Intent record = shadowOf(detail).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), record.getComponent().getClassName());
        File video = new File(detail.getCacheDir(), "proof.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            // Writes a few bytes so that the returned video file exists and is not empty.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // The recorder's result hands back the path, used as both the video and its thumbnail.
        shadowOf(detail).receiveResult(record, Activity.RESULT_OK, new Intent()
                .putExtra("VIDEO_KEY_PATH", video.getPath()).putExtra("VIDEO_KEY_THUMBNAIL_PATH", video.getPath()));

        Req upload = submit(detail);
        assertEquals("102", upload.param("exeId"));
        assertEquals(Collections.singletonList("proof.mp4"), upload.fileNames("displayFiles"));
        // The local video file is deleted once it has been uploaded.
        TestApp.waitFor(() -> !video.exists());
        assertEquals(Arrays.asList("2", "1"), Arrays.asList(
                Backend.text(stand.backend().table("homeDisplayTasks").get(1).getAsJsonObject(), "human"),
                Backend.text(stand.backend().table("homeDisplayTasks").get(1).getAsJsonObject(), "upLoad")));
    }
}
