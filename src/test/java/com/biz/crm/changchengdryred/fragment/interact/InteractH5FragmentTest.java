/*
 * Tests the hub's five announcement lists and the content screen their rows open. Rows are checked
 * as joined texts, and in two-row lists also by the colour of their dot. Opening a notice checks
 * the HTML loaded into the web view, the toolbar title and the content request's id, and that the
 * row then shows as read. Opening a product book row instead downloads a PDF into the app's
 * external files and shows it in the PDF view.
 */
package com.biz.crm.changchengdryred.fragment.interact;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import static com.biz.crm.changchengdryred.TestApp.screen;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hub;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.hubView;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.list;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.open;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rowTexts;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.tapAgain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The announcement lists of the hub and the content screen their rows open. */
@RunWith(RobolectricTestRunner.class)
public class InteractH5FragmentTest {
    /**
     * JUnit makes a new rule for each test method; one test changes notice 203's content in its
     * data before the hub loads.
     */
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /**
     * Each hub entry's list shows its seeded rows in order, each row as title and date; in the
     * two-row lists the first row's dot is red and the second's white.
     */
    @Test
    public void eachAnnouncementListShowsItsRowsWithTheUnreadMarked() {
        MainActivity main = hub();
        // Each entry pairs a hub entry id with the row texts its list should show.
        Object[][] lists = {{R.id.consumer, Arrays.asList("新品品鉴会邀请 2026-12-01", "买十赠一活动 2026-11-05")},
                {R.id.notice, Arrays.asList("关于调整配送时间的通知 2026-11-20", "春节放假安排 2026-12-01")},
                {R.id.product, Arrays.asList("2026年产品手册 2026-10-01")},
                {R.id.story, Arrays.asList("酒庄百年故事 2026-09-01")},
                {R.id.anti_fake, Arrays.asList("防伪标识识别方法 2026-09-01")}};
        for (Object[] entry : lists) {
            List<?> expected = (List<?>) entry[1];
            // Each list is opened from the same main screen, and the wait uses the expected row
            // count.
            RecyclerView list = list(screen(open(main, (int) entry[0])), R.id.list, expected.size());
            assertEquals(expected, rowTexts(list));
            // Only the two-row lists have one unread and one read row to compare.
            if (expected.size() == 2) {
                assertEquals(main.getColor(R.color.color_red), dot(rows(list).get(0)));
                assertEquals(main.getColor(R.color.color_white), dot(rows(list).get(1)));
            }
        }
    }

    /** An unread notice opens as the Base64 HTML it carries, titled with its name, and is read afterwards. */
    @Test
    public void aNoticeShowsItsHtmlAndIsReadAfterwards() {
        MainActivity main = hub();
        Activity notices = open(main, R.id.notice);
        rows(list(screen(notices), R.id.list, 2)).get(0).performClick();
        Activity content = TestApp.next(notices);
        WebView web = content.findViewById(R.id.wb_view);
        // Robolectric's WebView shadow records the last loadDataWithBaseURL call; it stays null
        // until the content arrives.
        TestApp.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("配送时间调整为每周二、周五"));
        assertEquals("关于调整配送时间的通知", ((Toolbar) content.findViewById(R.id.toolbar)).getTitle().toString());
        // The first notice row's content is fetched by id 203.
        assertEquals("203", stand.backend().last("get_interact_H5").param("id"));

        // The notice entry was already tapped in this test, so tapAgain waits out the
        // one-tap-a-second limit.
        tapAgain(hubView(main).findViewById(R.id.notice));
        RecyclerView again = list(screen(TestApp.next(main)), R.id.list, 2);
        // After being opened, the first notice's dot turns white.
        assertEquals(main.getColor(R.color.color_white), dot(rows(again).get(0)));
    }

    /** A notice whose HTML holds "#" and "%" (a colour, a discount) reaches the web view whole. */
    @Test
    public void aNoticeWithHashAndPercentIsShownWhole() {
        // "#" and "%" are characters that URL-style data loading treats specially; the test
        // expects them to arrive unchanged.
        String html = "<p style=\"color:#c00\">满100减10%，详见#活动细则</p>";
        stand.backend().find("interactAnnouncements", "id", "203")
                .addProperty("content", Base64.getEncoder().encodeToString(html.getBytes(StandardCharsets.UTF_8)));
        MainActivity main = hub();
        Activity notices = open(main, R.id.notice);
        rows(list(screen(notices), R.id.list, 2)).get(0).performClick();
        WebView web = TestApp.next(notices).findViewById(R.id.wb_view);
        TestApp.waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        // Exact equality shows the content was decoded and loaded with nothing dropped or escaped.
        assertEquals(html, shadowOf(web).getLastLoadDataWithBaseURL().data);
    }

    /** The product book is a PDF: it is downloaded and shown in the PDF view instead of the web view. */
    @Test
    public void theProductBookIsDownloadedAndShownAsPdf() throws Exception {
        MainActivity main = hub();
        Activity books = open(main, R.id.product);
        rows(list(screen(books), R.id.list, 1)).get(0).performClick();
        Activity content = TestApp.next(books);
        // The PDF view becomes visible before the file has finished downloading, so the file is
        // waited for on its own.
        TestApp.waitFor(() -> content.findViewById(R.id.pdf_view).getVisibility() == View.VISIBLE);
        File pdf = new File(content.getExternalFilesDir("pdf"), "product_book.pdf");
        TestApp.waitFor(pdf::isFile);
        // Settling lets pending work, such as any error toast, finish before the checks.
        TestApp.settle();
        // A file that starts with the "%PDF-" header shows the download wrote PDF bytes.
        assertTrue(new String(Files.readAllBytes(pdf.toPath()), "UTF-8").startsWith("%PDF-"));
        assertEquals(View.GONE, content.findViewById(R.id.wb_view).getVisibility());
        assertNotEquals(main.getString(R.string.toast_pdf_error), TestApp.toast());
        // The backend recorded a request for the file's path.
        assertNotNull(stand.backend().last("interact_files/product_book.pdf"));
    }

    /**
     * Reads the dot's colour from its background, which must be a ColorDrawable or the cast fails.
     */
    private static int dot(View row) {
        return ((ColorDrawable) row.findViewById(R.id.red_point).getBackground()).getColor();
    }
}
