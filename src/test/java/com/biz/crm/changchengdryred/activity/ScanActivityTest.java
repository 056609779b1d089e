package com.biz.crm.changchengdryred.activity;

import android.support.v7.widget.RecyclerView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.interact.AnomalyReportFragment;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static com.biz.crm.changchengdryred.TestApp.dialogWith;
import static com.biz.crm.changchengdryred.TestApp.tapInDialog;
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
        scanCode(scan, "BTL0001");
        assertEquals(scan.getString(R.string.toast_scan_repeat_bottle), TestApp.toast());
        scanCode(scan, "BOX0001");
        assertEquals(scan.getString(R.string.text_repeat_toast), TestApp.toast());
        scanCode(scan, "BTL0003");
        TestApp.waitFor(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("箱码 干红葡萄酒 750ml×6", "瓶码 干白葡萄酒 750ml"), rowTexts(list));
        assertEquals("已扫描2个，最多20个", TestApp.text(scan, R.id.tv_size_maximum));

        scan.findViewById(R.id.btn_commit).performClick();
        TestApp.waitFor(scan::isFinishing);
        JsonArray sent = JsonParser.parseString(stand.backend().last("query_scan").param("code")).getAsJsonArray();
        assertEquals("BOX0001", sent.get(0).getAsJsonObject().get("codeData").getAsString());
        assertEquals("BTL0003", sent.get(1).getAsJsonObject().get("codeData").getAsString());
        assertEquals(scan.getString(R.string.toast_scan_retrieval_submit_success), TestApp.toast());

        main.findViewById(R.id.rl_navi_item_2).performClick();
        ScanActivity again = TestApp.next(main);
        scanCode(again, "BTL0003");
        assertEquals("该码已出库", TestApp.text(dialogWith(R.id.btn_confirm), R.id.tv_message));
        tapInDialog(R.id.btn_confirm);
        assertEquals(AnomalyReportFragment.class, TestApp.nextIntent(again).getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
    }

    private static void scanCode(ScanActivity scan, String code) {
        assertTrue(((ZXingView) scan.findViewById(R.id.zxingview)).deliverScanResult(code));
        TestApp.settle();
    }
}
