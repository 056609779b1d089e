/*
 * One end-to-end test: the shop user opens the scan screen from the second tab, hands codes
 * straight to the ZXingView, and submits the list. It then checks that the sale appears in the
 * sales records and that rescanning a submitted code offers the anomaly report. The steps must
 * stay in this order, because the records and the second scan both depend on the backend state
 * left by the submission.
 */
package com.biz.crm.changchengdryred.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.home.SalesDetailFragment;
import com.biz.crm.changchengdryred.fragment.home.SalesStatisticsFragment;
import com.biz.crm.changchengdryred.fragment.interact.AnomalyReportFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static com.biz.crm.changchengdryred.TestApp.dialogWith;
import static com.biz.crm.changchengdryred.TestApp.tapInDialog;
import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.fragment.home.HomeSteps.footers;
import static com.biz.crm.changchengdryred.fragment.home.HomeSteps.list;
import static com.biz.crm.changchengdryred.fragment.home.HomeSteps.openMenu;
import static com.biz.crm.changchengdryred.fragment.home.HomeSteps.row;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rowTexts;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ScanActivityTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /**
     * The scan tab collects looked-up codes, refusing a repeat and a bottle of a listed box, and
     * submits the list; the codes are then sent out, and a later scan of one offers the anomaly report.
     */
    @Test
    public void collectedCodesAreCheckedListedAndSubmitted() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        main.findViewById(R.id.rl_navi_item_2).performClick();
        ScanActivity scan = TestApp.next(main);
        RecyclerView list = (RecyclerView) scan.findViewById(R.id.list);

        scanCode(scan, "BOX0001");
        TestApp.waitFor(() -> rows(list).size() == 1);
        // BTL0001 gets the repeat-bottle toast and BOX0001 the plain repeat toast, and neither
        // adds a row.
        scanCode(scan, "BTL0001");
        assertEquals(scan.getString(R.string.toast_scan_repeat_bottle), TestApp.toast());
        scanCode(scan, "BOX0001");
        assertEquals(scan.getString(R.string.text_repeat_toast), TestApp.toast());
        scanCode(scan, "BTL0003");
        TestApp.waitFor(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("箱码 干红葡萄酒 750ml×6", "瓶码 干白葡萄酒 750ml"), rowTexts(list));
        // The label counts the two listed codes against a maximum of 20.
        assertEquals("已扫描2个，最多20个", TestApp.text(scan, R.id.tv_size_maximum));

        scan.findViewById(R.id.btn_commit).performClick();
        TestApp.waitFor(scan::isFinishing);
        // query_scan carries the list as a JSON array in its code parameter, in scan order, with
        // each entry's codeData holding the code.
        JsonArray sent = JsonParser.parseString(stand.backend().last("query_scan").param("code")).getAsJsonArray();
        assertEquals("BOX0001", sent.get(0).getAsJsonObject().get("codeData").getAsString());
        assertEquals("BTL0003", sent.get(1).getAsJsonObject().get("codeData").getAsString());
        assertEquals(scan.getString(R.string.toast_scan_retrieval_submit_success), TestApp.toast());

        // the submitted scan is the shop's sale: an order with its codes, and this month's statistics
        Activity records = openMenu(main, "销售记录");
        // The expected year and month come from today's date, so the row check holds whatever day
        // the test runs.
        RecyclerView sums = list(TestApp.fragment(records, SalesStatisticsFragment.class).getView(), 6);
        assertEquals(Arrays.asList(new SimpleDateFormat("yyyy", Locale.CHINA).format(new Date()),
                new SimpleDateFormat("M", Locale.CHINA).format(new Date()), "菁翠", "0.17"), TestApp.texts(row(sums, 5)));
        row(list(TestApp.fragment(records, SalesDetailFragment.class).getView(), 4), 3).performClick();
        Activity detail = TestApp.next(records);
        RecyclerView items = list(detail, 2);
        // The order's detail lists the box row first and the bottle row second, in the order they
        // were scanned.
        assertEquals(Arrays.asList("箱码", "BOX0001", "干红葡萄酒 750ml×6"), Arrays.asList(text(row(items, 0), R.id.tv_box_code_name),
                text(row(items, 0), R.id.tv_box_code), text(row(items, 0), R.id.tv_goods_name)));
        assertEquals("瓶码 BTL0003", text(row(items, 1), R.id.tv_box_code_name) + " " + text(row(items, 1), R.id.tv_box_code));
        assertEquals("1.17", text(footers(items), R.id.tv_all_box));

        main.findViewById(R.id.rl_navi_item_2).performClick();
        ScanActivity again = TestApp.next(main);
        // BTL0003 was submitted above, so scanning it again brings up the "已出库" dialog. Its
        // confirm opens AnomalyReportFragment.
        scanCode(again, "BTL0003");
        assertEquals("该码已出库", TestApp.text(dialogWith(R.id.btn_confirm), R.id.tv_message));
        tapInDialog(R.id.btn_confirm);
        assertEquals(AnomalyReportFragment.class, TestApp.nextIntent(again).getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
    }

    private static void scanCode(ScanActivity scan, String code) {
        // The assertion requires deliverScanResult to report the code as delivered. settle then
        // lets the screen finish handling it before the next step checks toasts or rows.
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview)).deliverScanResult(code));
        TestApp.settle();
    }
}
