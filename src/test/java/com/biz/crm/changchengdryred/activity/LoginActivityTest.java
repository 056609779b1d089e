/*
 * Robolectric tests drive the login screen through TestApp helpers and check both the screen
 * reached and the requests recorded by the rule's backend. Assertions read the last recorded call
 * to an endpoint, such as login_url or get_updata_app, and compare its method or parameters. The
 * update tests rewrite the backend's app object before the screen starts, so the version check at
 * startup sees a newer version. The account-state test reuses one login form for several
 * submissions. started() drops the permission-request intents the app emits, so assertions see the
 * next real screen.
 */
package com.biz.crm.changchengdryred.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.TextView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.MineFragment;
import com.biz.crm.changchengdryred.fragment.active.ShopVerificationFragment;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.service.DownLoadService;
import com.biz.crm.changchengdryred.utils.HostUtil;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import backend.Backend;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    /**
     * The rule's backend records what the app sends. last(name) gives the latest call to that
     * endpoint, and the empty-account test expects null when none was made.
     */
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** The title and message of the dialog. */
    static String titleAndMessage(Dialog dialog) {
        // Joining with "|" lets one assertEquals check both texts, e.g. "版本更新|长城干红".
        return text(dialog, R.id.tv_title) + "|" + text(dialog, R.id.tv_message);
    }

    /** The next activity the app started, passing over the system's permission request; or null. */
    static Intent started() {
        Intent intent;
        // getNextStartedActivity removes each recorded intent in start order. The loop keeps
        // discarding permission requests until another intent or null remains. Without it, a check
        // after login would see the permission request instead of the next screen.
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && "android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction()));
        return intent;
    }

    private void newVersion(String url) {
        // 1.0.5 is above the 1.0.4 the form shows in the start test, which makes the app treat it
        // as an update. The URL then decides whether a download can be offered.
        stand.backend().object("app").addProperty("version", "1.0.5");
        stand.backend().object("app").addProperty("androidUrl", url);
    }

    @Test
    public void aShopUserReachesTheShopMainScreen() {
        Activity main = TestApp.login(TestApp.SHOP);
        assertTrue(main instanceof MainActivity);
        // A first login sends secondLogin "false". The online-elsewhere test expects "true" after
        // its confirm.
        assertEquals("false", stand.backend().last("login_url").param("secondLogin"));
        // A successful login stores the account under LoginActivity.ACCOUNT. The wrong-password
        // test reads "" there.
        assertEquals(TestApp.SHOP, SPUtils.getInstance().getString(LoginActivity.ACCOUNT));
    }

    @Test
    public void theLoginSendsTheDevicesLocation() {
        Application app = RuntimeEnvironment.getApplication();
        // Granting fine location and simulating a GPS fix before login gives the app a position to
        // read. The asserted strings are that fix's coordinates as they appear in the login_url
        // parameters.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestApp.login(TestApp.SHOP);
        assertEquals("39.9", stand.backend().last("login_url").param("latitude"));
        assertEquals("116.4", stand.backend().last("login_url").param("longitude"));
    }

    @Test
    public void salesmenOfBothTypesReachTheSalesmanMainScreen() {
        assertTrue(TestApp.login(TestApp.SALESMAN) instanceof SalesmanMainActivity);
        assertEquals(2, UserModel.getInstance().getLoginInfo().getType());
    }

    @Test
    public void theStartChecksForUpdatesThenShowsTheFormWithTheVersion() {
        Activity login = TestApp.loginForm();
        // The version check is a GET to get_updata_app made while the form starts. No dialog
        // follows because the backend's version is not newer.
        assertEquals("GET", stand.backend().last("get_updata_app").method);
        assertNull(TestApp.dialog());
        assertEquals("版本号：1.0.4", text(login, R.id.tv_versions_num));
    }

    @Test
    public void aNewVersionWithoutADownloadAddressStillShowsTheForm() {
        // With an empty download address, no update dialog appears even though 1.0.5 is newer.
        newVersion("");
        TestApp.loginForm();
        assertNull(TestApp.dialog());
    }

    @Test
    public void aNewVersionForcesTheUpdateAndItsDownloadFetchesThePackage() throws Exception {
        // The backend's own androidUrl is read before newVersion overwrites it, so the forced
        // update points at a file the backend serves (files/app.apk, checked below).
        String apk = Backend.text(stand.backend().object("app"), "androidUrl");
        newVersion(apk);
        // launch is used rather than loginForm because the form never becomes usable behind the
        // update dialog. Its login button has no click listener, as the next lines check.
        Activity login = TestApp.launch();
        Dialog dialog = TestApp.dialogWith(R.id.tv_message);
        assertEquals("版本更新|长城干红", titleAndMessage(dialog));
        // Not cancelable: the dialog cannot be dismissed except through its buttons, and cancel
        // closes the app (see the next test).
        assertFalse(shadowOf(dialog).isCancelable());
        assertFalse(login.findViewById(R.id.btn_login).hasOnClickListeners());

        dialog.findViewById(R.id.btn_confirm).performClick();
        Intent intent = shadowOf(login).getNextStartedService();
        assertEquals(DownLoadService.class.getName(), intent.getComponent().getClassName());
        assertEquals(apk, intent.getStringExtra("apk_path"));

        // Robolectric only records startService, so the service is built and started by hand with
        // the captured intent.
        ServiceController<DownLoadService> service = Robolectric.buildService(DownLoadService.class, intent).create()
                .startCommand(0, 1);
        Intent[] install = new Intent[1];
        // The download finishes asynchronously, so waitFor polls until started() yields the
        // install intent. The one-element array lets the lambda hand that intent out.
        TestApp.waitFor(() -> (install[0] = started()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        assertNotNull(stand.backend().last("files/app.apk"));
        Application app = RuntimeEnvironment.getApplication();
        File saved = new File(app.getExternalFilesDir("apk"), "app.apk");
        // The saved file must match, byte for byte, the backend's copy that sits beside
        // Backend.SEED.
        assertArrayEquals(Files.readAllBytes(Paths.get(Backend.SEED).resolveSibling("files/app.apk")), Files.readAllBytes(saved.toPath()));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }

    @Test
    public void cancellingTheForcedUpdateClosesTheApp() {
        newVersion(HostUtil.getApiHost() + "files/hero.apk");
        Activity login = TestApp.launch();
        TestApp.dialogWith(R.id.tv_message).findViewById(R.id.btn_cancel).performClick();
        // Cancelling finishes the login activity and starts no download service.
        assertTrue(login.isFinishing());
        assertNull(shadowOf(login).getNextStartedService());
    }

    @Test
    public void anEmptyAccountShowsItsPromptAndSendsNothing() {
        Activity login = TestApp.loginForm();
        TestApp.submitLogin(login, "", TestApp.PASSWORD);
        // settle lets the click's work run. The prompt toast appears, and no login_url call is
        // recorded.
        TestApp.settle();
        assertEquals("请输入账号", TestApp.toast());
        assertNull(stand.backend().last("login_url"));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndKeepsTheSavedAccount() {
        Activity login = TestApp.loginForm();
        TestApp.submitLogin(login, TestApp.SHOP, "654321");
        // The server's answer arrives asynchronously, so the test waits for the toast before
        // reading it. The progress dialog must be gone and no screen started.
        TestApp.waitFor(() -> TestApp.toast() != null);
        assertEquals("密码错误", TestApp.toast());
        assertNull("the progress ends", TestApp.dialog());
        assertNull(started());
        // ACCOUNT still reads "" because the failed login did not store the typed account.
        assertEquals("", SPUtils.getInstance().getString(LoginActivity.ACCOUNT));
    }

    @Test
    public void accountStatesTheServerAnswersShowTheirDialogs() {
        Activity login = TestApp.loginForm();
        // account, dialog, the ShopVerificationFragment mode its confirm opens (-1: none)
        Object[][] states = {
                {"13800000004", "账号激活|该账号为新用户，请先激活账号。", 0},
                {"13800000104", "修改密码|为了您的账户安全，请修改密码后再登录。", 1},
                {"13800000120", "设置密码|为了您的账户安全，请修改密码后再登录。", 1},
                {"13800000106", "账号无效|该账号尚未激活，请先激活账号。", -1},
                {"13800000123", "账号无效|该账号绑定的邮箱无效，请联系业务员。", -1}};
        // Every row submits on the same form. After the dialog's confirm, started() drains the
        // next intent, so one row's intent cannot be read by the next row. The form must stay open
        // throughout.
        for (Object[] state : states) {
            TestApp.submitLogin(login, (String) state[0], TestApp.PASSWORD);
            Dialog dialog = TestApp.dialogWith(R.id.tv_message);
            assertEquals(state[1], titleAndMessage(dialog));
            dialog.findViewById(R.id.btn_confirm).performClick();
            Intent next = started();
            // A negative mode marks states whose confirm opens nothing. For the others, the intent
            // opens ShopVerificationFragment with the mode in KEY_PARAMS1 and the account in
            // KEY_PARAMS2.
            if ((int) state[2] < 0) {
                assertNull(next);
            } else {
                assertEquals(ShopVerificationFragment.class, next.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
                assertEquals(state[2], next.getIntExtra(FragmentParentActivity.KEY_PARAMS1, -1));
                assertEquals(state[0], next.getStringExtra(FragmentParentActivity.KEY_PARAMS2));
            }
            assertFalse(login.isFinishing());
        }
    }

    @Test
    public void aLoginWhileOnlineElsewhereAsksThenLogsInAgainWithSecondLogin() {
        // A direct UserModel login for the same account comes first, so the form's login meets the
        // "online elsewhere" answer. toBlocking().first() waits for that call to complete.
        UserModel.login(TestApp.SHOP, TestApp.PASSWORD, "", "", false).toBlocking().first();
        Activity login = TestApp.loginForm();
        TestApp.submitLogin(login, TestApp.SHOP, TestApp.PASSWORD);
        Dialog dialog = TestApp.dialogWith(R.id.tv_message);
        assertEquals("登录提示|该账号已在其他设备登录，继续登录将使其下线", titleAndMessage(dialog));
        dialog.findViewById(R.id.btn_confirm).performClick();
        assertTrue(TestApp.next(login) instanceof MainActivity);
        // Confirming repeats the login, now with secondLogin "true".
        assertEquals("true", stand.backend().last("login_url").param("secondLogin"));
    }

    @Test
    public void aRememberedPasswordLogsInAfterLogoutWithoutTyping() {
        Activity again = rememberedAndLoggedOut();
        // After a logout with remember on, the account is refilled, the password field stays empty
        // and shows the dot hint, and the box stays checked. The login still sends the remembered
        // PASSWORD.
        assertEquals(TestApp.SHOP, text(again, R.id.ed_login_account));
        assertEquals("", text(again, R.id.ed_login_password));
        assertTrue(((CheckBox) again.findViewById(R.id.cb_remember_pwd)).isChecked());
        assertEquals(again.getString(R.string.ed_login_user_pwd_hint_dot),
                ((TextView) again.findViewById(R.id.ed_login_password)).getHint().toString());
        again.findViewById(R.id.btn_login).performClick();
        assertTrue(TestApp.next(again) instanceof MainActivity);
        assertEquals(TestApp.PASSWORD, stand.backend().last("login_url").param("password"));
    }

    /** Logs the shop user in with the password remembered, logs out from Mine, and returns the login screen that opens. */
    private static Activity rememberedAndLoggedOut() {
        // The remember box is checked before submitting so the password is kept. Mine's btn logs
        // out, and waitFor holds until the reopened form wires its login button.
        Activity login = TestApp.loginForm();
        ((CheckBox) login.findViewById(R.id.cb_remember_pwd)).setChecked(true);
        TestApp.submitLogin(login, TestApp.SHOP, TestApp.PASSWORD);
        MainActivity main = TestApp.next(login);
        TestApp.fragment(main, MineFragment.class).getView().findViewById(R.id.btn).performClick();
        Activity again = TestApp.next(main);
        TestApp.waitFor(() -> again.findViewById(R.id.btn_login).hasOnClickListeners());
        return again;
    }

    @Test
    public void aRememberedPasswordSurvivesATapOnItsEmptyField() {
        Activity again = rememberedAndLoggedOut();
        // Focusing the empty password field must not lose the remembered password, as the
        // login_url password check shows.
        assertTrue(again.findViewById(R.id.ed_login_password).requestFocus());
        again.findViewById(R.id.btn_login).performClick();
        assertTrue(TestApp.next(again) instanceof MainActivity);
        assertEquals(TestApp.PASSWORD, stand.backend().last("login_url").param("password"));
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        Activity login = TestApp.loginForm();
        TextView password = (TextView) login.findViewById(R.id.ed_login_password);
        // Each tap on the eye toggles between masked and plain text, so two taps return to masked.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.img_login_see_pwd).performClick();
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        login.findViewById(R.id.img_login_see_pwd).performClick();
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
    }
}
