package com.biz.crm.changchengdryred.fragment;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The Mine tab of the main screen, after a tap on the fourth tab and its profile's arrival. */
    public static View openMine(MainActivity main, Backend backend) {
        main.findViewById(R.id.rl_navi_item_4).performClick();
        TestApp.waitFor(() -> backend.last("get_my_data") != null);
        TestApp.settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no Mine tab");
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    @Test
    public void theProfileShowsTheShopAndClearsTheCache() throws IOException {
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "old.tmp");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write(new byte[2048]);
        }
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, backend);

        assertEquals("1", backend.last("get_my_data").param("userId"));
        assertEquals("城东烟酒店", text(mine, R.id.tv_user_name));
        // the avatar is fetched from the address the profile gave
        TestApp.waitFor(() -> backend.last("files/avatar1.png") != null);
        assertEquals("2KB", text(mine, R.id.tv_cache_size));

        mine.findViewById(R.id.cache).performClick();
        assertFalse(cached.exists());
        assertEquals("0B", text(mine, R.id.tv_cache_size));
    }

    @Test
    public void logoutEndsTheSessionAndOpensLogin() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, backend);
        String token = UserModel.getInstance().getLoginInfo().getToken();

        mine.findViewById(R.id.btn).performClick();
        Activity next = TestApp.next(main);

        assertTrue(next instanceof LoginActivity);
        assertEquals(token, backend.last("logout_url").param("token"));
        assertEquals("", SPUtils.getInstance().getString("TOKEN_TOKEN"));
        assertTrue(main.isFinishing());
    }

    private static String qrCode(Activity screen) throws Exception {
        Bitmap bitmap = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }

    @Test
    public void storeInvitationShowsTheDownloadAddressesAsQrCodes() throws Exception {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, backend);
        // with a direct Android download on offer, the Android code carries the download page
        backend.object("app").addProperty("androidUrl", "http://example.com/app.apk");

        mine.findViewById(R.id.ll_store_invitation).performClick();
        Activity invite = TestApp.next(main);
        TestApp.waitFor(() -> ((ImageView) invite.findViewById(R.id.iv_qrcode)).getDrawable() instanceof BitmapDrawable);

        assertEquals(Backend.text(backend.object("app"), "iosUrl"), qrCode(invite));
        assertEquals("发现新版本，请更新后使用 苹果  二维码", text(invite, R.id.tv_name));
        invite.findViewById(R.id.tv_tab2).performClick();
        assertEquals(Backend.text(backend.object("app"), "androidWebUrl"), qrCode(invite));
        assertEquals("发现新版本，请更新后使用 安卓 1.0.4 二维码", text(invite, R.id.tv_name));
    }

    @Test
    public void aboutUsShowsTheAppNameAndVersion() {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, backend);

        mine.findViewById(R.id.ll_about_us).performClick();
        Activity about = TestApp.next(main);

        assertEquals("长城干红", text(about, R.id.tv_app_name));
        assertEquals("版本号：1.0.4", text(about, R.id.tv_version));
    }
}
