/*
 * Robolectric tests of the supplementary agreement a shop is prompted to sign after login.
 * Confirming the prompt opens the agreement, whose PDF is downloaded and shown. Leaving is refused
 * until it is signed. Signing sends the agreement code, then confirming a dialog restarts the main
 * screen, whose home tab moves on to the next prompt. When the download fails, the sign buttons
 * still show.
 */
package com.biz.crm.changchengdryred.fragment.home;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.utils.HostUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SupplementaryAgreementFragmentTest extends HomeSteps {
    @Test
    public void theHomePromptLeadsToTheAgreementsPdfAndSigningIt() {
        Activity main = TestApp.login(TestApp.SHOP);
        // The test expects the first dialog after a shop login to be the agreement prompt;
        // confirming it starts the agreement screen.
        TestApp.tapInDialog(R.id.btn_confirm);
        Activity screen = TestApp.next(main);
        // the PDF is downloaded and shown; its one page is the last, so the sign button shows
        TestApp.waitFor(() -> screen.findViewById(R.id.ll_two_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pdf_view).getVisibility());

        // Back is refused with a toast until the agreement is signed, so the screen does not
        // finish.
        screen.onBackPressed();
        assertEquals("请先签署补充协议", TestApp.toast());
        assertFalse(screen.isFinishing());

        // btn_2 is the sign button. Its request must carry the agreement's code by the time the 提示
        // dialog appears.
        screen.findViewById(R.id.btn_2).performClick();
        Dialog done = TestApp.dialogWith(R.id.btn_confirm);
        assertEquals("BC2026001", stand.backend().last("query_supplementary_agreement").param("code"));
        assertEquals("提示", text(done, R.id.tv_title));
        done.findViewById(R.id.btn_confirm).performClick();
        // Confirming starts a new MainActivity and finishes the agreement screen.
        Activity again = TestApp.next(screen);
        assertTrue(again instanceof MainActivity);
        assertTrue(screen.isFinishing());

        // the home tab no longer prompts for it: the first interaction comes next
        TestApp.waitFor(() -> TestApp.dialog() != null && "公告互动".equals(text(TestApp.dialog(), R.id.tv_title)));
    }

    @Test
    public void anAgreementWhosePdfFailsToDownloadCanStillBeSigned() {
        // The first agreement's pdf is pointed at a path whose download fails, to show that the
        // buttons still appear.
        stand.backend().table("homeSupplyAgreements").get(0).getAsJsonObject().addProperty("pdf", HostUtil.getApiHost() + "files/BC2026001.pdf");
        Activity main = TestApp.login(TestApp.SHOP);
        TestApp.tapInDialog(R.id.btn_confirm);
        Activity screen = TestApp.next(main);
        TestApp.waitFor(() -> screen.findViewById(R.id.ll_two_btn).getVisibility() == View.VISIBLE);
        assertEquals("文件加载失败", TestApp.toast());
        assertNull("the progress ends", TestApp.dialog());
    }
}
