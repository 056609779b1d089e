/*
 * Checks the shop's "my data" screen opened from the Mine page. One test reads label and value
 * pairs in order from the content layout, plus the name in the header. The other routes
 * get_my_data to an ok reply with no data and checks that the screen stays open with no rows.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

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

import backend.Backend;

import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.fragment.MineFragmentTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

@RunWith(RobolectricTestRunner.class)
public class MyBaseDataFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void myDataListsTheShopsDetails() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        openMine(main, stand.backend()).findViewById(R.id.data).performClick();
        Activity data = TestApp.next(main);
        LinearLayout content = data.findViewById(R.id.content);
        // The content layout stays empty until the reply has been turned into rows.
        TestApp.waitFor(() -> content.getChildCount() > 0);

        // The activation time is formatted in the JVM's default zone with the same pattern, so the
        // expected text matches on any machine.
        String activated = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1546300800000L));
        assertEquals(Arrays.asList("门店名称", "城东烟酒店", "店主姓名", "王店主", "联系电话", "13800000001",
                "门店编号", "ZD0001", "终端类型", "金牌店", "激活时间", activated,
                "营业执照名称", "北京城东烟酒经营部", "营业执照号", "91110105MA01ABCD1X",
                "营业执照地址", "北京市朝阳区东三环中路1号", "经营地址", "北京市朝阳区东三环中路1号底商"),
                TestApp.texts(content));
        // The header of this screen shows the store name as well.
        assertEquals("城东烟酒店", text(data.findViewById(R.id.fl_user_center_header), R.id.tv_user_name));
    }

    /** A profile answer without data leaves the screen open and empty. */
    @Test
    public void aProfileWithoutDataLeavesTheScreenEmpty() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, stand.backend());
        // The route changes the reply only for requests made after it, so the Mine page has
        // already loaded with the normal data.
        stand.backend().route("get_my_data", req -> Backend.ok(null));
        // Counting first lets the wait tell this screen's request apart from any earlier one.
        int asked = stand.requests("get_my_data");
        mine.findViewById(R.id.data).performClick();
        Activity data = TestApp.next(main);
        TestApp.waitFor(() -> stand.requests("get_my_data") > asked);
        // Settling lets the empty reply be handled before the checks.
        TestApp.settle();
        assertEquals(0, ((LinearLayout) data.findViewById(R.id.content)).getChildCount());
        assertFalse(data.isFinishing());
    }
}
