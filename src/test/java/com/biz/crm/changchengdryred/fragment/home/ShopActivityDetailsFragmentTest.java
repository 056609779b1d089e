/*
 * Robolectric tests of a shop activity's detail screen, opened from the activity list under the
 * home menu. An unanswered activity downloads its PDF and shows it with a yes/no choice. On a yes
 * it submits the answer and finishes with a result, and the list reloads to show it signed. A
 * failed download, or an answer the server refuses, ends in a toast with no progress dialog left.
 * A joined activity shows a web page instead and links to its sales targets.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.utils.HostUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopActivityDetailsFragmentTest extends HomeSteps {
    @Test
    public void theShopTakesPartInAnActivityItReadsAsPdf() {
        Activity screen = openMenu("门店活动");
        RecyclerView list = list(screen, 2);
        // The list query is expected to send termianId as "0", under that spelling.
        assertEquals("0", stand.backend().last("query_shop_activity_list").param("termianId"));
        assertEquals("冬季品鉴会 待签约", text(row(list, 0), R.id.tv_activity_name) + " " + text(row(list, 0), R.id.tv_determine_signed));

        row(list, 0).performClick();
        Intent open = TestApp.nextIntent(screen);
        // The intent is started by hand rather than through TestApp.next, so the same intent can
        // later be handed back to the list with receiveResult.
        Activity detail = TestApp.start(open);
        // The PDF view and choice row are checked only after the document request is served and
        // the looper has settled, since both follow the download.
        TestApp.waitFor(() -> stand.backend().last("home/doc.pdf") != null);
        TestApp.settle();
        assertEquals(View.VISIBLE, detail.findViewById(R.id.pdf_view).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_radip).getVisibility());

        detail.findViewById(R.id.btn).performClick();
        // Submitting before either radio button is picked is refused with this toast.
        assertEquals("请选择是否参与该终端活动", TestApp.toast());
        detail.findViewById(R.id.rb_yes).performClick();
        detail.findViewById(R.id.btn).performClick();
        TestApp.waitFor(detail::isFinishing);
        assertEquals("1", stand.backend().last("get_shop_activity_status").param("execId"));
        assertEquals("1", stand.backend().last("get_shop_activity_status").param("execStatus"));
        // The result code set on finishing is the one the list is fed below.
        assertEquals(4096, shadowOf(detail).getResultCode());

        // Feeding back the detail's result makes the list reload, and the first row's state turns
        // to 已签约.
        shadowOf(screen).receiveResult(open, 4096, new Intent());
        TestApp.waitFor(() -> "已签约".equals(text(row(list, 0), R.id.tv_determine_signed)));
    }

    @Test
    public void anActivityWhosePdfFailsToDownloadSaysSo() {
        // This activity's pdfUrl is pointed at a path whose download the test expects to fail.
        stand.backend().find("homeShopActivities", "execId", "1").addProperty("pdfUrl", HostUtil.getApiHost() + "files/activity1.pdf");
        Activity screen = openMenu("门店活动");
        row(list(screen, 2), 0).performClick();
        TestApp.next(screen);
        TestApp.waitFor(() -> "文件加载失败".equals(TestApp.toast()));
        assertNull("the progress ends", TestApp.dialog());
    }

    @Test
    public void anAnswerTheServerRefusesIsToldAndTheScreenStays() {
        Activity screen = openMenu("门店活动");
        row(list(screen, 2), 0).performClick();
        Activity detail = TestApp.next(screen);
        TestApp.waitFor(() -> stand.backend().last("home/doc.pdf") != null);
        TestApp.settle();
        // meanwhile the activity was answered elsewhere
        stand.backend().find("homeShopActivities", "execId", "1").addProperty("execStatus", 1);

        detail.findViewById(R.id.rb_yes).performClick();
        detail.findViewById(R.id.btn).performClick();
        TestApp.waitFor(() -> "该活动不可参与".equals(TestApp.toast()));
        assertNull("the progress ends", TestApp.dialog());
        // After a refusal the screen stays open rather than finishing with a result.
        assertFalse(detail.isFinishing());
    }

    @Test
    public void aJoinedActivityShowsItsPageAndOpensItsTargets() {
        Activity screen = openMenu("门店活动");
        row(list(screen, 2), 1).performClick();
        Activity detail = TestApp.next(screen);
        String page = shadowOf((WebView) detail.findViewById(R.id.wb_view)).getLastLoadedUrl();
        // The URL carries a token whose value varies, so only its prefix and the activeExecId
        // suffix are compared. The failure message shows the actual URL.
        assertTrue(page, page.startsWith(HostUtil.getApiHost() + "active/getActiveData?token=") && page.endsWith("&activeExecId=2"));
        assertEquals(View.GONE, detail.findViewById(R.id.btn).getVisibility());

        ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_act_target).getActionView().performClick();
        Activity targets = TestApp.next(detail);
        RecyclerView rows = list(targets, 1);
        assertEquals("2", stand.backend().last("get_active_sale_target").param("execId"));
        // The expected title is the productName of the first backend sale target whose execId is
        // "2", the joined activity's id.
        assertEquals(stand.backend().rows("interactSaleTargets", t -> "2".equals(Backend.text(t, "execId"))).get(0).get("productName").getAsString(),
                text(row(rows, 0), R.id.tv_title_1));
    }
}
