package com.biz.crm.changchengdryred.fragment.active;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.utils.AMapLocationUtils;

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
import backend.Req;

import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.tap;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PerfectShopInformationFragmentTest {
    private static final String NEW_SHOP = "13800000004";
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static File image(File file, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Takes a photo for the photo section: the camera writes the file the app named and answers OK. */
    private static void photo(Activity screen, int section) throws IOException {
        ViewGroup holder = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_photo)).getChildAt(section);
        holder.findViewById(R.id.img_photo).performClick();
        TestApp.dialog().findViewById(R.id.take_photo).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        image(new File(screen.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()), Color.GREEN);
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
        RecyclerView photos = holder.findViewById(R.id.list);
        TestApp.waitFor(() -> photos.getAdapter().getItemCount() == 1);
    }

    /** Opens the region picker, once its list has come, and picks the row with the name. */
    private static void pick(Activity screen, int picker, String name) {
        TestApp.waitFor(() -> TestApp.dialog() != null || screen.findViewById(picker).performClick() && TestApp.dialog() != null);
        Dialog dialog = TestApp.dialog();
        RecyclerView rows = dialog.findViewById(R.id.rv_list);
        TestApp.waitFor(() -> rows.getChildCount() > 0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (TestApp.texts(rows.getChildAt(i)).contains(name)) {
                rows.getChildAt(i).performClick();
            }
        }
        TestApp.waitFor(() -> name.equals(text(screen, picker)));
    }

    @Test
    public void aNewShopCompletesItsInformationIsActivatedAndGoesOnToTheActivityAgreement() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        fix.setTime(System.currentTimeMillis());
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        AMapLocationUtils.getInstance(app).destroy();
        File signature = image(new File(app.getExternalCacheDir(), "1546300800000.png"), Color.WHITE);
        Bundle start = new Bundle();
        start.putInt("KEY_PARAMS1", 7);
        start.putString("KEY_PARAMS2", signature.getPath());
        start.putString("KEY_PARAMS3", NEW_SHOP);

        Activity screen = ActiveSteps.open(PerfectShopInformationFragment.class, start);
        TestApp.waitFor(() -> !text(screen, R.id.ed_business_license_num).isEmpty()
                && text(screen, R.id.tv_address_province).startsWith(screen.getString(R.string.tv_common_please_elect)));
        assertEquals("新开便利店", text(screen, R.id.ed_shop_name));
        assertEquals("北京新开便利店", text(screen, R.id.ed_business_license_name));
        assertEquals(NEW_SHOP, backend.last("get_terminal_info").params.get("phone"));

        ActiveSteps.type(screen, R.id.ed_street_address, "北京市海淀区学院路5号");
        tap(screen.findViewById(R.id.btn_commit));
        assertEquals(screen.getString(R.string.toast_photo_is_null) + screen.getString(R.string.ed_shop_information_shop_photo), TestApp.toast());
        photo(screen, 0);
        photo(screen, 1);
        tap(screen.findViewById(R.id.btn_commit));
        assertEquals(screen.getString(R.string.toast_area_is_null), TestApp.toast());

        pick(screen, R.id.tv_address_province, "北京市");
        pick(screen, R.id.tv_address_city, "北京市辖区");
        pick(screen, R.id.tv_address_district, "海淀区");
        assertEquals("3", backend.last("get_user_man_area_distric_list").params.get("areaLevel"));
        assertEquals("110100", backend.last("get_user_man_area_distric_list").params.get("parentId"));
        tap(screen.findViewById(R.id.btn_commit));

        ActiveSteps.opens(TestApp.nextIntent(screen), SignatureActivityAgreementShopTypeFragment.class);
        Req sent = backend.last("query_new_activation");
        assertEquals("新开便利店", sent.params.get("manager"));
        assertEquals("北京市海淀区学院路5号", sent.params.get("address"));
        assertEquals("110108", sent.params.get("districtId").split(",")[0]);
        assertEquals("7", sent.params.get("agreementId"));
        assertEquals("39.9", sent.params.get("latitude"));
        assertEquals(signature.getName(), sent.fileNames("autographFiles").get(0));
        assertEquals(1, sent.fileNames("shopFiles").size());
        assertEquals(1, sent.fileNames("businessFiles").size());
        assertNull("the account is active", Backend.text(backend.find("users", "account", NEW_SHOP), "state"));
        assertEquals("海淀区", Backend.text(backend.find("activeTerminals", "phone", NEW_SHOP), "districtName"));
        assertEquals(4, UserModel.getInstance().getLoginInfo().getUserId());
        assertTrue(screen.isFinishing());
    }
}
