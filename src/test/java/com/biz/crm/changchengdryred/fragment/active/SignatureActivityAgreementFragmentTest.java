package com.biz.crm.changchengdryred.fragment.active;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.home.HomeSteps;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.HostUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.agreeToAll;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.footer;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignatureActivityAgreementFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /**
     * True only while a dialog is up that holds the level list, so it can serve as a wait
     * condition.
     */
    private static boolean listShows() {
        return TestApp.dialog() != null && TestApp.dialog().findViewById(R.id.rv_list) != null;
    }

    /** A logged-in shop picks the level on the shop type screen and goes on to its agreement screen. */
    private Activity agreementOf(String level) {
        TestApp.login(TestApp.SHOP);
        return agreement(TestApp.startFragment(SignatureActivityAgreementShopTypeFragment.class, null), level);
    }

    /** Picks the level on the shop type screen and goes on to its agreement screen. */
    private Activity agreement(Activity shopType, String level) {
        // The level list is filled from query_sign_level, so the row is tapped only after that
        // request has been made.
        TestApp.waitFor(() -> stand.backend().last("query_sign_level") != null);
        View row = shopType.findViewById(R.id.ll_text);
        // Retried until it holds: while no list shows, the row is clicked and checked again; once
        // the list is up, the && short-circuits and no further click is made.
        TestApp.waitFor(() -> listShows() || row.performClick() && listShows());
        RecyclerView rows = TestApp.dialog().findViewById(R.id.rv_list);
        TestApp.waitFor(() -> rows.getChildCount() > 0);
        List<String> names = TestApp.texts(rows);
        assertEquals("the levels in use", 2, names.size());
        rows.getChildAt(names.indexOf(level)).performClick();
        // The chosen level is echoed as the content text of the ll2 row, which proves the pick
        // took effect before going on.
        assertEquals(level, text(shopType.findViewById(R.id.ll2), R.id.tv_content));
        tap(shopType.findViewById(R.id.btn_2));
        // Returns the activity that the shop type screen started, which is the agreement screen.
        return TestApp.next(shopType);
    }

    @Test
    public void aShopSignsTheWebAgreementOfItsLevelAndGoesHome() {
        Activity screen = agreementOf("金牌终端");
        String token = UserModel.getInstance().getLoginInfo().getToken();
        assertEquals("1", stand.backend().last("query_active_agreement").params.get("levelId"));
        WebView page = screen.findViewById(R.id.wb_view);
        // The page URL carries the login token, the level id and a display count of 6, the same
        // count that is later sent with the save.
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("page/getActiveContentPage?token=" + token + "&levelId=1&disPlayNum=6"));
        View buttons = screen.findViewById(R.id.ll_two_btn);
        assertEquals(View.GONE, buttons.getVisibility());
        // The signing buttons stay GONE until the page is scrolled; a scroll to y 40 counts as its
        // end here.
        page.scrollTo(0, 40);
        assertEquals("the end of the page shows the signing", View.VISIBLE, buttons.getVisibility());

        tap(screen.findViewById(R.id.btn_2));
        Dialog confirm = TestApp.dialog();
        String message = text(confirm, R.id.tv_message);
        // The confirm message must name both the agreement (2019, 金牌终端) and the shop's level
        // class.
        assertTrue(message, message.startsWith("贵店将签署2019年金牌终端陈列协议") && message.contains("金牌终端类终端"));
        tap(confirm.findViewById(R.id.btn_confirm));

        // Waits for a dialog other than the confirm one, which is the success dialog shown after
        // the save returns.
        TestApp.waitFor(() -> TestApp.dialog() != null && TestApp.dialog() != confirm);
        Dialog done = TestApp.dialog();
        assertEquals(screen.getString(R.string.toast_activity_agreement_confirm_success), text(done, R.id.tv_title));
        assertEquals(screen.getString(R.string.toast_common_placeholder), text(done, R.id.tv_message));
        Req sent = stand.backend().last("query_save_active_agreement");
        assertEquals("HD2019001", sent.params.get("agreementCode"));
        assertEquals("6", sent.params.get("disPlayNum"));
        assertEquals("the shop's second signature of it", 2, stand.backend().rows("activeSigns", row -> "1".equals(
                Backend.text(row, "userId")) && "HD2019001".equals(Backend.text(row, "agreementCode"))).size());

        tap(done.findViewById(R.id.btn_confirm));
        // Confirming the success dialog starts MainActivity.
        assertEquals(MainActivity.class.getName(), TestApp.nextIntent(screen).getComponent().getClassName());
    }

    @Test
    public void aPdfAgreementIsDownloadedAndOffersTheSigningOnItsLastPage() {
        Activity screen = agreementOf("银牌终端");
        TestApp.waitFor(() -> stand.backend().last("agreements/active_agreement.pdf") != null);
        // The signing is offered once the downloaded PDF's last page is shown, and the PDF view
        // takes the place of the web view.
        TestApp.waitFor(() -> screen.findViewById(R.id.ll_two_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pdf_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wb_view).getVisibility());
    }

    @Test
    public void aPdfAgreementThatFailsToDownloadSaysSoAndStillOffersTheSigning() {
        stand.backend().find("activeAgreements", "levelId", "2").addProperty("pdfUrl", HostUtil.getApiHost() + "agreements/missing.pdf");
        Activity screen = agreementOf("银牌终端");
        TestApp.waitFor(() -> screen.getString(R.string.toast_pdf_error).equals(TestApp.toast()));
        // The progress dialog must be dismissed on failure, and the signing is still offered.
        assertNull("the progress ends", TestApp.dialog());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_two_btn).getVisibility());
    }

    /** Waits for the home screen's prompt whose view shows the text, and returns it. */
    private static Dialog prompt(int id, String text) {
        // Home prompts follow one another, so this polls until the dialog showing now has the view
        // with exactly that text.
        TestApp.waitFor(() -> TestApp.dialog() != null && TestApp.dialog().findViewById(id) != null
                && text.equals(text(TestApp.dialog(), id)));
        return TestApp.dialog();
    }

    @Test
    public void eachAgreementSignedFromItsHomePromptEndsThatPrompt() {
        Backend backend = stand.backend();
        // Removing user 1's base and activity signatures makes the home screen prompt for both,
        // the base agreement first.
        backend.table("activeBaseSigns").remove(backend.find("activeBaseSigns", "userId", "1"));
        backend.table("activeSigns").remove(backend.find("activeSigns", "userId", "1"));
        Activity main = TestApp.login(TestApp.SHOP);

        // Confirming the base prompt opens the base agreement screen; there the clauses are
        // ticked, a signature is drawn and btn_2 submits, which returns to the main screen.
        prompt(R.id.tv_title, "终端客户基础服务协议").findViewById(R.id.btn_confirm).performClick();
        Activity base = TestApp.next(main);
        RecyclerView list = base.findViewById(R.id.list);
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 4);
        agreeToAll(list, 2);
        ActiveSteps.sign(footer(list, 2).findViewById(R.id.fl_signature));
        tap(footer(list, 2).findViewById(R.id.btn_2));
        main = TestApp.next(base);

        // The activity agreement prompt leads to the shop type screen, and from there the same
        // level and signing steps follow.
        prompt(R.id.tv_message, "贵店尚未签署活动协议，签署后即可参与活动。").findViewById(R.id.btn_confirm).performClick();
        Activity screen = agreement(TestApp.next(main), "金牌终端");
        ((WebView) screen.findViewById(R.id.wb_view)).scrollTo(0, 40);
        tap(screen.findViewById(R.id.btn_2));
        Dialog confirm = TestApp.dialog();
        tap(confirm.findViewById(R.id.btn_confirm));
        TestApp.waitFor(() -> TestApp.dialog() != null && TestApp.dialog() != confirm);
        tap(TestApp.dialog().findViewById(R.id.btn_confirm));
        // Confirming the success dialog returns to a fresh home screen, which is checked next.
        Activity home = TestApp.next(screen);

        // with both signed, the supplementary agreement is what the home screen prompts next
        prompt(R.id.tv_title, "补充协议");
        // and the activity agreement just signed is listed in 我的协议, and opens there
        Activity types = HomeSteps.openMenu(home, "我的协议");
        // The second agreement type row opens the list of signed activity agreements.
        HomeSteps.row(HomeSteps.list(types, 3), 1).performClick();
        Activity signed = TestApp.next(types);
        TestApp.row(HomeSteps.list(signed, 3), "2019年金牌终端陈列协议").performClick();
        String url = shadowOf((WebView) TestApp.next(signed).findViewById(R.id.wb_view)).getLastLoadedUrl();
        // A signed agreement opens as a web page addressed by its agreement code.
        assertTrue(url, url.endsWith("&agreementCode=HD2019001"));
    }
}
