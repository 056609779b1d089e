/*
 * Robolectric tests for the 我的协议 activity agreement list, reached from the home menu through the
 * shared HomeSteps helpers and the second agreement type row. The list is queried with type 1 and
 * filtered by status tags in the filter drawer, and tapping a tag that is already selected clears
 * the filter. An agreement without a PDF opens its content as a web page, while one with a PDF is
 * downloaded and shown in a PDF view. When that download fails, a toast says so and the progress
 * dialog ends.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.utils.HostUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ActivityAgreementFragmentTest extends HomeSteps {
    @Test
    public void myActivityAgreementsAreListedAndEachOpensAsPdfOrPage() {
        Activity types = openMenu("我的协议");
        row(list(types, 3), 1).performClick();
        Activity screen = TestApp.next(types);
        RecyclerView list = list(screen, 2);
        // Opening the list sends type 1, and the first row shows the name and status of the
        // agreement in progress.
        assertEquals("1", stand.backend().last("query_agreement_list").param("type"));
        assertEquals("2026年度陈列协议 执行中", text(row(list, 0), R.id.tv_agreement_name) + " " + text(row(list, 0), R.id.tv_agreement_status));

        // The 待执行 tag sends agreementStatus 1 and leaves a single row.
        filter(screen, "待执行");
        TestApp.waitFor(() -> count(list) == 1);
        assertEquals("1", stand.backend().last("query_agreement_list").param("agreementStatus"));
        assertEquals("2026年度品鉴协议", text(row(list, 0), R.id.tv_agreement_name));
        row(list, 0).performClick();
        Activity page = TestApp.next(screen);
        String url = shadowOf((WebView) page.findViewById(R.id.wb_view)).getLastLoadedUrl();
        // An agreement without a PDF loads the content page with the token and its agreement code.
        assertTrue(url, url.startsWith(HostUtil.getApiHost() + "agreement/selectAgreementContentPage?token=")
                && url.endsWith("&agreementCode=XY2026002"));

        filter(screen, "执行中");
        TestApp.waitFor(() -> "2026年度陈列协议".equals(text(row(list, 0), R.id.tv_agreement_name)));
        row(list, 0).performClick();
        Activity pdf = TestApp.next(screen);
        // The PDF download request names the agreement by its code.
        TestApp.waitFor(() -> stand.backend().last("home/doc.pdf") != null);
        assertEquals("XY2026001", stand.backend().last("home/doc.pdf").param("name"));
        assertEquals(View.VISIBLE, pdf.findViewById(R.id.pdf_view).getVisibility());

        // a tag tapped again is deselected, and the list is no longer filtered
        filter(screen, "执行中");
        TestApp.waitFor(() -> count(list) == 3);
        assertEquals(null, stand.backend().last("query_agreement_list").param("agreementStatus"));
        assertEquals("1", stand.backend().last("query_agreement_list").param("page"));
    }

    @Test
    public void anAgreementWhosePdfFailsToDownloadSaysSo() {
        stand.backend().find("homeAgreements", "agreementCode", "XY2026001").addProperty("content", HostUtil.getApiHost() + "files/XY2026001.pdf");
        Activity types = openMenu("我的协议");
        row(list(types, 3), 1).performClick();
        Activity screen = TestApp.next(types);
        row(list(screen, 2), 0).performClick();
        TestApp.next(screen);
        TestApp.waitFor(() -> "文件加载失败".equals(TestApp.toast()));
        assertNull("the progress ends", TestApp.dialog());
    }
}
