package com.biz.crm.changchengdryred.fragment.salesman;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.blankj.utilcode.util.SPUtils;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The salesman's profile tab: his data, his code as a QR code, and logging out.
 */
@RunWith(RobolectricTestRunner.class)
public class MyFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theProfileShowsTheSalesmanAndHisQrCodeAndLogsOut() throws Exception {
        Activity main = TestApp.login(TestApp.SALESMAN);
        View my = SalesmanSteps.fragment(main, MyFragment.class).getView();
        TestApp.waitFor(() -> "张业务".equals(text(my, R.id.tv_user_name)));
        assertEquals("YW0002", text(my, R.id.tv_code));
        assertEquals("所属组织：北京销售一部", text(my, R.id.tv_org_name));
        assertEquals("上级组织：华北大区", text(my, R.id.tv_parent_org_name));
        assertEquals(View.GONE, my.findViewById(R.id.tv_parent_user_name).getVisibility());

        Bitmap qr = ((BitmapDrawable) ((ImageView) my.findViewById(R.id.iv_qrcode)).getDrawable()).getBitmap();
        int[] pixels = new int[qr.getWidth() * qr.getHeight()];
        qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
        assertEquals("YW0002", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels))),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, true)).getText());

        ((Toolbar) my.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_logout).getActionView().performClick();
        Activity login = TestApp.next(main);
        assertTrue(login instanceof LoginActivity);
        assertEquals("", SPUtils.getInstance().getString("TOKEN_TOKEN"));
        assertTrue(backend.last("logout_salemane_url") != null);
        assertTrue(main.isFinishing());
    }
}
