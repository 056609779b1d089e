/*
 * Robolectric tests of anomaly reports reached from the interaction hub. The user's reports are
 * listed by the account that filed them and narrowed by handled status, and a handled one opens
 * read-only with its result and photo. A new report of type 2 is refused until it has a photo,
 * then sent with it, and the list reloads from page 1. A photo picked from the gallery can be
 * removed from the form without deleting the file itself.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.screen;
import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.EMPTY_JPEG;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hub;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.list;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.open;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.pickInDialog;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.pullUp;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rowTexts;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.tapAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AnomalyReportFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** The user's own reports, narrowed by status; one opens read-only with its handling and photos. */
    @Test
    public void myReportsFilterByStatusAndOneOpensReadOnly() {
        MainActivity main = hub();
        Activity reports = open(main, R.id.ll_anomaly_report);
        RecyclerView list = list(screen(reports), R.id.list, 2);
        assertEquals(Arrays.asList("瓶身二维码破损 未处理 2026-12-01 14:00:00 上报人： 城东烟酒店 账号： 13800000001",
                "扫码提示非本公司产品 已处理 2026-11-05 09:30:00 上报人： 城东烟酒店 账号： 13800000001"), rowTexts(list));
        // The list query sends the logged-in shop account as submitManCount.
        assertEquals(TestApp.SHOP, stand.backend().last("get_anomaly_list").param("submitManCount"));

        reports.findViewById(R.id.ll_type).performClick();
        // Choice 1 in the type dialog sends solve "1" and leaves the one handled report.
        pickInDialog(1);
        list = list(screen(reports), R.id.list, 1);
        assertEquals("1", stand.backend().last("get_anomaly_list").param("solve"));

        rows(list).get(0).performClick();
        Activity detail = TestApp.next(reports);
        // The handling result fills in after the detail query returns, so the test waits for
        // non-empty text before reading any fields.
        TestApp.waitFor(() -> text(detail, R.id.tv_anomaly_result).length() > 0);
        assertEquals("1", stand.backend().last("get_anomaly_detail").param("id"));
        assertEquals("扫码提示非本公司产品", text(detail, R.id.et_report_name));
        assertEquals("经核实为正品，码库已更新", text(detail, R.id.tv_anomaly_result));
        // The two-button bar is hidden for a handled report, which is how the read-only state
        // shows.
        assertEquals(View.GONE, detail.findViewById(R.id.ll_btn_two).getVisibility());
        assertEquals(1, rows(detail.findViewById(R.id.ll_photo_top).findViewById(R.id.list)).size());
    }

    /**
     * A new report of type "other" with a photo reaches the stand-in as a multipart form, and the
     * list, though paged on, reloads from its first page with the new report on top.
     */
    @Test
    public void aNewReportIsSavedWithItsPhotoAndTopsTheReloadedList() {
        MainActivity main = hub();
        Activity reports = open(main, R.id.ll_anomaly_report);
        list(screen(reports), R.id.list, 2);
        // Pulling up loads page 2, so the later reload can be seen to start again from the first
        // page.
        pullUp(reports.findViewById(R.id.refreshLayout));
        TestApp.waitFor(() -> "2".equals(stand.backend().last("get_anomaly_list").param("page")));

        reports.findViewById(R.id.rl_add).performClick();
        Activity add = TestApp.next(reports);
        TestApp.type(add, R.id.et_report_name, "瓶盖松动");
        TestApp.type(add, R.id.et_product_name, "起泡酒 750ml");
        add.findViewById(R.id.ll_type).performClick();
        // Choice 2 in the type dialog shows the ll_other section with its own content field and
        // photo grid, and is sent as type "2".
        pickInDialog(2);
        assertEquals(View.VISIBLE, add.findViewById(R.id.ll_other).getVisibility());
        TestApp.type(add, R.id.et_content, "整箱瓶盖松动");
        View other = add.findViewById(R.id.ll_photo_other);
        // Committing without a photo shows the photo warning toast instead of saving.
        add.findViewById(R.id.btn_commit).performClick();
        assertEquals(main.getString(R.string.toast_photo_warn_demand_2), TestApp.toast());

        // The name of the photo file is kept to compare with the file name the upload carries
        // under otherErrorFiles.
        String photo = TestApp.takePhoto(add, other.findViewById(R.id.img_photo), EMPTY_JPEG).getName();
        TestApp.waitFor(() -> rows(other.findViewById(R.id.list)).size() == 1);
        // tapAgain is used for the second press of the same commit button.
        tapAgain(add.findViewById(R.id.btn_commit));
        TestApp.waitFor(add::isFinishing);

        Req sent = stand.backend().last("save_anomaly");
        assertEquals("瓶盖松动", sent.param("name"));
        assertEquals("2", sent.param("type"));
        assertEquals(TestApp.SHOP, sent.param("submitManCount"));
        assertEquals(Arrays.asList(photo), sent.fileNames("otherErrorFiles"));
        // After the save the list holds three reports with the new one first, starting from the
        // first page even though it had been paged on.
        RecyclerView list = list(screen(reports), R.id.list, 3);
        assertTrue(rowTexts(list).get(0).startsWith("瓶盖松动 未处理"));
    }

    /** A small photo picked from the gallery is shown as it is; deleting it empties the grid and keeps the user's photo. */
    @Test
    public void deletingAGalleryPhotoLeavesTheUsersFile() throws Exception {
        MainActivity main = hub();
        Activity reports = open(main, R.id.ll_anomaly_report);
        list(screen(reports), R.id.list, 2);
        reports.findViewById(R.id.rl_add).performClick();
        Activity add = TestApp.next(reports);
        add.findViewById(R.id.ll_type).performClick();
        pickInDialog(2);
        View other = add.findViewById(R.id.ll_photo_other);
        // Tapping the photo slot opens a dialog, and its take_gallery choice leads to the gallery
        // pick.
        other.findViewById(R.id.img_photo).performClick();
        TestApp.tapInDialog(R.id.take_gallery);
        Intent pick;
        // Started activities are taken from the queue until the ACTION_PICK one, skipping any
        // started before it.
        do {
            pick = shadowOf(add).getNextStartedActivity();
        } while (!Intent.ACTION_PICK.equals(pick.getAction()));
        // The picked file is written into the public DCIM folder, which is created first if
        // needed.
        File photo = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "IMG_0001.jpg");
        photo.getParentFile().mkdirs();
        Files.write(photo.toPath(), EMPTY_JPEG);
        // The pick result returns the file's Uri as its data with RESULT_OK.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        RecyclerView grid = other.findViewById(R.id.list);
        TestApp.waitFor(() -> rows(grid).size() == 1);
        rows(grid).get(0).findViewById(R.id.img_delete).performClick();
        TestApp.waitFor(() -> rows(grid).isEmpty());
        // Deleting from the grid only removes the picture from the form, so the file written above
        // must still exist.
        assertTrue(photo.exists());
    }
}
