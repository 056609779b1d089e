package com.biz.crm.changchengdryred.fragment;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;

import static com.biz.crm.changchengdryred.TestApp.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** The Mine tab of the main screen, after a tap on the fourth tab and its profile's arrival. */
    public static View openMine(MainActivity main, Backend backend) {
        main.findViewById(R.id.rl_navi_item_4).performClick();
        TestApp.waitFor(() -> backend.last("get_my_data") != null);
        TestApp.settle();
        return TestApp.fragment(main, MineFragment.class).getView();
    }

    @Test
    public void theProfileShowsTheShopAndClearsTheCache() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // Writing 2048 zero bytes before login is what makes the cache size read 2KB below.
            out.write(new byte[2048]);
        }
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, stand.backend());

        assertEquals("1", stand.backend().last("get_my_data").param("userId"));
        assertEquals("城东烟酒店", text(mine, R.id.tv_user_name));
        // the avatar is fetched from the address the profile gave
        TestApp.waitFor(() -> stand.backend().last("files/avatar1.png") != null);
        assertEquals("2KB", text(mine, R.id.tv_cache_size));

        mine.findViewById(R.id.cache).performClick();
        // The tap clears the cache with no wait needed: the file is gone and the label is updated
        // at once.
        assertFalse(cached.exists());
        assertEquals("0B", text(mine, R.id.tv_cache_size));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, stand.backend());
        // The token is read before the tap because logout clears the stored one, as the empty
        // stored value below shows.
        String token = UserModel.getInstance().getLoginInfo().getToken();

        mine.findViewById(R.id.btn).performClick();
        Activity next = TestApp.next(main);

        assertTrue(next instanceof LoginActivity);
        assertEquals(token, stand.backend().last("logout_url").param("token"));
        assertEquals("", SPUtils.getInstance().getString("TOKEN_TOKEN"));
        assertTrue(main.isFinishing());
    }

    @Test
    public void storeInvitationShowsTheDownloadAddressesAsQrCodes() throws Exception {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, stand.backend());

        mine.findViewById(R.id.ll_store_invitation).performClick();
        Activity invite = TestApp.next(main);
        TestApp.waitFor(() -> ((ImageView) invite.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);

        assertEquals(Backend.text(stand.backend().object("app"), "iosUrl"), TestApp.qrCode(invite.findViewById(R.id.iv_qrcode)));
        assertEquals("长城干红 苹果  二维码", text(invite, R.id.tv_name));
        // The second tab switches the code and caption to the Android download address and
        // version.
        invite.findViewById(R.id.tv_tab2).performClick();
        assertEquals(Backend.text(stand.backend().object("app"), "androidWebUrl"), TestApp.qrCode(invite.findViewById(R.id.iv_qrcode)));
        assertEquals("长城干红 安卓 1.0.4 二维码", text(invite, R.id.tv_name));
    }

    @Test
    public void aboutUsShowsTheAppNameAndVersion() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, stand.backend());

        mine.findViewById(R.id.ll_about_us).performClick();
        Activity about = TestApp.next(main);

        assertEquals("长城干红", text(about, R.id.tv_app_name));
        // The version shown is 1.0.4, the same one the invitation's Android caption carries.
        assertEquals("版本号：1.0.4", text(about, R.id.tv_version));
    }
}
