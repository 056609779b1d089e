package com.biz.crm.changchengdryred.fragment.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.SalesmanMainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Backend;

import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.TestApp.type;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShopVerificationFragmentTest {
    private static final String NEW_SHOP = "13800000004";
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void activationTakesTheTypedAccountCountsDownAndGoesOnToTheAgreement() {
        Activity screen = ActiveSteps.verification(NEW_SHOP, R.id.tv_user_activation);
        assertEquals(NEW_SHOP, text(screen, R.id.ed_phone_num));
        // On activation the button reads next step; the forgotten-password path shows commit
        // instead.
        assertEquals(screen.getString(R.string.tv_common_next_step), text(screen, R.id.btn_next_step));

        ActiveSteps.resetPassword(screen, stand.backend(), "abc1234");
        TextView getCode = screen.findViewById(R.id.tv_get_verification_num);
        assertEquals(NEW_SHOP, stand.backend().last("get_verification_num_url").params.get("phoneNum"));
        // After the code request the button counts down from 60 seconds and stays disabled.
        assertEquals("60秒后重新获取", getCode.getText().toString());
        assertFalse(getCode.isEnabled());

        Bundle bundle = ActiveSteps.opens(TestApp.nextIntent(screen), UserBaseAgreementFragment.class);
        // The base agreement screen is opened here with 0 and the account; the home prompt opens
        // it with 1.
        assertEquals(0, bundle.getInt("KEY_PARAMS1"));
        assertEquals(NEW_SHOP, bundle.getString("KEY_PARAMS2"));
        assertEquals("abc1234", stand.backend().last("reset_password_url").params.get("inputPassWord"));
        assertEquals("abc1234", Backend.text(stand.backend().find("users", "account", NEW_SHOP), "password"));

        // Letting 61 seconds of main-looper time pass ends the countdown, which restores the
        // button's text and enables it again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(screen.getString(R.string.tv_shop_verification_get_verification_num2), getCode.getText().toString());
        assertTrue(getCode.isEnabled());
    }

    @Test
    public void theLoginDialogOfAnInactiveAccountOpensItsActivation() {
        Activity login = TestApp.loginForm();
        TestApp.submitLogin(login, NEW_SHOP, TestApp.PASSWORD);
        Dialog dialog = TestApp.dialogWith(R.id.tv_title);
        // An inactive account's login shows the activation dialog instead of logging in.
        assertEquals(login.getString(R.string.tv_login_user_activation), text(dialog, R.id.tv_title));

        tap(dialog.findViewById(R.id.btn_confirm));
        Intent intent = TestApp.nextIntent(login);
        assertEquals(ShopVerificationFragment.class, intent.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        // The activation screen gets 0 and the account as plain extras, not inside a bundle.
        assertEquals(0, intent.getIntExtra("KEY_PARAMS1", -1));
        assertEquals(NEW_SHOP, intent.getStringExtra("KEY_PARAMS2"));
    }

    @Test
    public void aForgottenPasswordIsSetAndTheSalesmanScreenOpens() {
        Activity screen = ActiveSteps.verification(TestApp.SALESMAN, R.id.tv_forget_pwd);
        assertEquals(TestApp.SALESMAN, text(screen, R.id.ed_phone_num));
        assertEquals(screen.getString(R.string.btn_commit), text(screen, R.id.btn_next_step));

        ActiveSteps.resetPassword(screen, stand.backend(), "new7654");
        Intent intent = TestApp.nextIntent(screen);
        // For the salesman account the reset leads to the salesman main screen and closes this
        // one.
        assertEquals(SalesmanMainActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(screen.isFinishing());
        assertEquals("new7654", Backend.text(stand.backend().find("users", "account", TestApp.SALESMAN), "password"));
    }

    @Test
    public void theFormChecksStopBadInputWithTheirMessages() {
        // A seven-digit account fails the phone check, so asking for a code only shows an error
        // toast.
        Activity screen = ActiveSteps.verification("1380000", R.id.tv_forget_pwd);
        tap(screen.findViewById(R.id.tv_get_verification_num));
        assertEquals(screen.getString(R.string.toast_phone_one_error), TestApp.toast());

        type(screen, R.id.ed_phone_num, TestApp.SHOP);
        type(screen, R.id.ed_verification_num, "000000");
        type(screen, R.id.ed_install_pwd, "abc1234");
        type(screen, R.id.ed_repeat_pwd, "abc1235");
        tap(screen.findViewById(R.id.btn_next_step));
        // Passwords that differ stop the step with their own toast.
        TestApp.waitFor(() -> screen.getString(R.string.toast_two_cipher_different).equals(TestApp.toast()));

        type(screen, R.id.ed_install_pwd, "ab12");
        type(screen, R.id.ed_repeat_pwd, "ab12");
        // Resetting the toasts lets the wait below pick up only the toast for the four-character
        // password.
        ShadowToast.reset();
        tap(screen.findViewById(R.id.btn_next_step));
        TestApp.waitFor(() -> TestApp.toast() != null);
        assertNull("no request before the checks pass", stand.backend().last("reset_password_url"));
        assertNull(stand.backend().last("get_verification_num_url"));

        type(screen, R.id.ed_install_pwd, "abc1234");
        type(screen, R.id.ed_repeat_pwd, "abc1234");
        tap(screen.findViewById(R.id.btn_next_step));
        TestApp.waitFor(() -> "验证码错误".equals(TestApp.toast()));
        assertNotNull(stand.backend().last("reset_password_url"));
        assertEquals(TestApp.PASSWORD, Backend.text(stand.backend().find("users", "account", TestApp.SHOP), "password"));
    }
}
