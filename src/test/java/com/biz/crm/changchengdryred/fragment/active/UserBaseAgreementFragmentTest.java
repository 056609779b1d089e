/*
 * Robolectric tests for the user base agreement screen, which handles two kinds of shop user. An
 * old shop reaches the screen through verification and a password reset; after the clauses are
 * ticked and a signature is drawn, submitting sends query_old_activation with the signature file
 * and goes home. A new shop starts the screen directly with a bundle; submitting sends nothing and
 * instead passes the agreement id, the signature path and the phone number to the shop information
 * screen. The PDF variants check that clauses and signing appear after the last page is shown, and
 * that they still appear when the download fails.
 */
package com.biz.crm.changchengdryred.fragment.active;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.utils.HostUtil;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.Backend;
import backend.Req;

import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.agreeToAll;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.footer;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserBaseAgreementFragmentTest {
    private static final String OLD_SHOP = "13800000006";
    private static final String NEW_SHOP = "13800000004";
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void anOldShopUserSignsAndIsActivated() {
        // Verification is reached through the user activation entry, and the reset sets the
        // password checked at the end.
        Activity verification = ActiveSteps.verification(OLD_SHOP, R.id.tv_user_activation);
        ActiveSteps.resetPassword(verification, stand.backend(), "abc1234");
        Activity screen = TestApp.next(verification);
        RecyclerView list = screen.findViewById(R.id.list);
        // The screen is read only once its four adapter items are in; without a pdfUrl its PDF
        // section stays GONE.
        TestApp.waitFor(() -> list.getAdapter().getItemCount() == 4);
        assertEquals(View.GONE, screen.findViewById(R.id.ll_pdf).getVisibility());
        assertTrue(TestApp.texts(list).contains("本人承诺所填门店信息真实有效"));

        View footer = footer(list, 2);
        // Submit checks run in order and each one stops the submit: unticked clauses give one
        // toast, and with the clauses ticked but no signature, a different toast.
        tap(footer.findViewById(R.id.btn_2));
        assertEquals(screen.getString(R.string.tv_not_agree_clause), TestApp.toast());
        agreeToAll(list, 2);
        tap(footer.findViewById(R.id.btn_2));
        assertEquals(screen.getString(R.string.tv_signature_not), TestApp.toast());

        // sign draws on the pad and returns the saved image file; its thumbnail then becomes
        // visible in the footer.
        File signature = ActiveSteps.sign(footer.findViewById(R.id.fl_signature));
        assertEquals(View.VISIBLE, footer.findViewById(R.id.img_signature).getVisibility());
        tap(footer.findViewById(R.id.btn_2));

        assertEquals(MainActivity.class.getName(), TestApp.nextIntent(screen).getComponent().getClassName());
        Req sent = stand.backend().last("query_old_activation");
        assertEquals(OLD_SHOP, sent.params.get("phoneNum"));
        // The signature is uploaded under autographFiles with the file's own name, and the local
        // file is deleted afterwards.
        assertEquals(signature.getName(), sent.fileNames("autographFiles").get(0));
        assertFalse("the signature is removed once sent", signature.exists());
        // A null state marks the account active, the reset password is stored, and the base
        // signature records agreement id 7.
        assertNull("the account is active", Backend.text(stand.backend().find("users", "account", OLD_SHOP), "state"));
        assertEquals("abc1234", Backend.text(stand.backend().find("users", "account", OLD_SHOP), "password"));
        assertEquals("7", Backend.text(stand.backend().find("activeBaseSigns", "phoneNum", OLD_SHOP), "agreementId"));
    }

    @Test
    public void aNewShopUserReadsThePdfToItsLastPageSignsAndGoesOnToTheShopInformation() {
        // Giving the base agreement a pdfUrl makes the screen download it and show the PDF section
        // above the clauses.
        stand.backend().object("activeBaseAgreement").addProperty("pdfUrl", HostUtil.getApiHost() + "agreements/user_base_agreement.pdf");
        Bundle start = new Bundle();
        // The same two parameters the screen receives on its way in: an int and the phone number.
        start.putInt("KEY_PARAMS1", 0);
        start.putString("KEY_PARAMS2", NEW_SHOP);
        Activity screen = TestApp.startFragment(UserBaseAgreementFragment.class, start);
        RecyclerView list = screen.findViewById(R.id.list);
        TestApp.waitFor(() -> stand.backend().last("agreements/user_base_agreement.pdf") != null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_pdf).getVisibility());
        // the one-page PDF is on its last page at once, so the clauses and the signing show
        TestApp.waitFor(() -> list.getVisibility() == View.VISIBLE);

        agreeToAll(list, 2);
        View footer = footer(list, 2);
        File signature = ActiveSteps.sign(footer.findViewById(R.id.fl_signature));
        tap(footer.findViewById(R.id.btn_2));

        Bundle next = ActiveSteps.opens(TestApp.nextIntent(screen), PerfectShopInformationFragment.class);
        // The new shop's agreement id is 7 as well, and the signature travels as a local path
        // instead of an upload.
        assertEquals(7, next.getInt("KEY_PARAMS1"));
        assertEquals(signature.getPath(), next.getString("KEY_PARAMS2"));
        assertEquals(NEW_SHOP, next.getString("KEY_PARAMS3"));
        assertTrue(screen.isFinishing());
        // No activation request is made here; the shop information screen carries on instead.
        assertNull("a new shop is activated with its information", stand.backend().last("query_old_activation"));
    }

    @Test
    public void aPdfThatFailsToDownloadSaysSoAndStillOffersTheClausesAndSigning() {
        // An unserved pdfUrl makes the download fail; the test then checks for the error toast, a
        // closed progress dialog and a visible clause list.
        stand.backend().object("activeBaseAgreement").addProperty("pdfUrl", HostUtil.getApiHost() + "agreements/missing.pdf");
        Bundle start = new Bundle();
        start.putInt("KEY_PARAMS1", 0);
        start.putString("KEY_PARAMS2", NEW_SHOP);
        Activity screen = TestApp.startFragment(UserBaseAgreementFragment.class, start);
        TestApp.waitFor(() -> screen.getString(R.string.toast_pdf_error).equals(TestApp.toast()));
        assertNull("the progress ends", TestApp.dialog());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.list).getVisibility());
    }
}
