/*
 * Drives the shop user's change-salesman screen, opened from the Mine page, where a salesman is
 * added or replaced by scanning a QR code. setUp logs in as the shop, opens the screen and waits
 * for adapter position 2, so the hint row and both salesmen are bound. Under Robolectric a started
 * activity is not launched, so scan() builds the scanner with TestApp.start and passes its result
 * back to the screen through receiveResult. Each test then reads the rows and the last
 * change_my_salesman request.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.ScanActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import backend.Req;
import cn.bingoogolapple.qrcode.zxing.ZXingView;

import static com.biz.crm.changchengdryred.fragment.MineFragmentTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ChangeSalesmanFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();
    /**
     * Set again by setUp before each test.
     */
    private Activity screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        MainActivity main = TestApp.login(TestApp.SHOP);
        openMine(main, stand.backend()).findViewById(R.id.ll_change_the_salesman).performClick();
        screen = TestApp.next(main);
        list = screen.findViewById(R.id.list);
        TestApp.waitFor(() -> list.findViewHolderForAdapterPosition(2) != null);
    }

    /** The salesmen's rows as shown (name, phone, role), after the hint above them. */
    private List<String> rows() {
        List<String> texts = TestApp.texts(list);
        // The first text is the hint above the rows; two salesmen give six texts: name, phone and
        // role for each.
        return texts.subList(1, texts.size());
    }

    /** Opens the scanner with the button; it reads the code (or is left with back) and answers the screen. */
    private void scan(int button, String code) {
        screen.findViewById(button).performClick();
        Intent request = TestApp.nextIntent(screen);
        // The screen asks the scanner with KEY_PARAMS1 set to 1.
        assertEquals(1, request.getIntExtra("KEY_PARAMS1", 0));
        ScanActivity scanner = TestApp.start(request);
        if (code != null) {
            // The scanner must report that it took the code, or the test fails here.
            assertTrue(((ZXingView) scanner.findViewById(R.id.zxingview)).deliverScanResult(code));
        } else {
            // Going back leaves the scanner without a code.
            scanner.onBackPressed();
        }
        // The scanner's result code and intent go back to the screen as the answer to the same
        // request it sent.
        shadowOf(screen).receiveResult(request, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    @Test
    public void aScannedSalesmanIsAdded() {
        assertEquals(Arrays.asList("张业务", "13800000002", "业务员", "李经理", "13800000003", "负责人"), rows());

        // the salesman's QR carries his code
        scan(R.id.btn_1, "YW0005");
        TestApp.waitFor(() -> rows().contains("孙业务"));

        Req change = stand.backend().last("change_my_salesman");
        assertEquals("YW0005", change.param("newSalesManId"));
        assertEquals("1", change.param("type"));
        assertFalse(change.has("oldSalesManId"));
        assertEquals("完成", TestApp.toast());
    }

    @Test
    public void theCheckedSalesmanIsReplacedByTheScannedOne() {
        // Checking the box at position 1, the first salesman, marks him to be replaced.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.cb_is_this).performClick();

        // btn replaces the checked salesman: type "2" with his id as oldSalesManId, and the new
        // salesman takes his place at the top of the list.
        scan(R.id.btn, "YW0005");
        TestApp.waitFor(() -> rows().contains("孙业务"));

        Req change = stand.backend().last("change_my_salesman");
        assertEquals("2", change.param("oldSalesManId"));
        assertEquals("2", change.param("type"));
        assertEquals(Arrays.asList("孙业务", "13800000005", "业务员", "李经理", "13800000003", "负责人"), rows());
    }

    @Test
    public void nothingChangesWithoutAChoiceOrACode() {
        screen.findViewById(R.id.btn).performClick();
        assertEquals("请选择业务员", TestApp.toast());
        Intent started;
        // The loop empties the started-activity queue; an entry may appear only if it has no
        // component, so no scanner is started.
        while ((started = shadowOf(screen).getNextStartedActivity()) != null) {
            assertNull("no scanner opens", started.getComponent());
        }

        // Backing out of the scanner sends no change request.
        scan(R.id.btn_1, null);
        TestApp.settle();
        assertNull(stand.backend().last("change_my_salesman"));
    }
}
