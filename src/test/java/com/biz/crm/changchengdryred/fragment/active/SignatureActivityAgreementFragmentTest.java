package com.biz.crm.changchengdryred.fragment.active;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.model.UserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import backend.Backend;
import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignatureActivityAgreementFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    private static boolean listShows() {
        return TestApp.dialog() != null && TestApp.dialog().findViewById(R.id.rv_list) != null;
    }

    /** A logged-in shop picks the level on the shop type screen and goes on to its agreement screen. */
    private Activity agreementOf(String level) {
        TestApp.login(TestApp.SHOP);
        Activity shopType = TestApp.startFragment(SignatureActivityAgreementShopTypeFragment.class, null);
        TestApp.waitFor(() -> stand.backend().last("query_sign_level") != null);
        View row = shopType.findViewById(R.id.ll_text);
        TestApp.waitFor(() -> listShows() || row.performClick() && listShows());
        RecyclerView rows = TestApp.dialog().findViewById(R.id.rv_list);
        TestApp.waitFor(() -> rows.getChildCount() > 0);
        List<String> names = TestApp.texts(rows);
        assertEquals("the levels in use", 2, names.size());
        rows.getChildAt(names.indexOf(level)).performClick();
        assertEquals(level, text(shopType.findViewById(R.id.ll2), R.id.tv_content));
        tap(shopType.findViewById(R.id.btn_2));
        return TestApp.next(shopType);
    }

    @Test
    public void aShopSignsTheWebAgreementOfItsLevelAndGoesHome() {
        Activity screen = agreementOf("金牌终端");
        String token = UserModel.getInstance().getLoginInfo().getToken();
        assertEquals("1", stand.backend().last("query_active_agreement").params.get("levelId"));
        WebView page = screen.findViewById(R.id.wb_view);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("page/getActiveContentPage?token=" + token + "&levelId=1&disPlayNum=6"));
        View buttons = screen.findViewById(R.id.ll_two_btn);
        assertEquals(View.GONE, buttons.getVisibility());
        page.scrollTo(0, 40);
        assertEquals("the end of the page shows the signing", View.VISIBLE, buttons.getVisibility());

        tap(screen.findViewById(R.id.btn_2));
        Dialog confirm = TestApp.dialog();
        String message = text(confirm, R.id.tv_message);
        assertTrue(message, message.startsWith("贵店将签署2019年金牌终端陈列协议") && message.contains("金牌终端类终端"));
        tap(confirm.findViewById(R.id.btn_confirm));

        TestApp.waitFor(() -> TestApp.dialog() != null && TestApp.dialog() != confirm);
        Dialog done = TestApp.dialog();
        assertEquals(screen.getString(R.string.toast_activity_agreement_confirm_success), text(done, R.id.tv_title));
        assertEquals(screen.getString(R.string.toast_common_placeholder), text(done, R.id.tv_message));
        Req sent = stand.backend().last("query_save_active_agreement");
        assertEquals("HD2019001", sent.params.get("agreementCode"));
        assertEquals("6", sent.params.get("disPlayNum"));
        assertEquals("1", Backend.text(stand.backend().find("activeSigns", "agreementCode", "HD2019001"), "userId"));

        tap(done.findViewById(R.id.btn_confirm));
        assertEquals(MainActivity.class.getName(), TestApp.nextIntent(screen).getComponent().getClassName());
    }

    @Test
    public void aPdfAgreementIsDownloadedAndOffersTheSigningOnItsLastPage() {
        Activity screen = agreementOf("银牌终端");
        TestApp.waitFor(() -> stand.backend().last("agreements/active_agreement.pdf") != null);
        TestApp.waitFor(() -> screen.findViewById(R.id.ll_two_btn).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.pdf_view).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.wb_view).getVisibility());
    }
}
