package com.biz.crm.changchengdryred.fragment.active;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.model.UserModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import backend.Backend;
import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.fragment.active.ActiveSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PerfectShopInformationFragmentTest {
    private static final String NEW_SHOP = "13800000004";
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** Takes a photo for the photo section, and waits for the section to show it. */
    private static void photo(Activity screen, int section) {
        // Sections are found by index among the photo layout's children; the tests fill sections 0
        // and 1, and the commit then sends one shop file and one business file.
        ViewGroup holder = (ViewGroup) ((ViewGroup) screen.findViewById(R.id.ll_photo)).getChildAt(section);
        TestApp.takePhoto(screen, holder.findViewById(R.id.img_photo), TestApp.picture(Bitmap.CompressFormat.JPEG, Color.GREEN));
        RecyclerView photos = holder.findViewById(R.id.list);
        TestApp.waitFor(() -> photos.getAdapter().getItemCount() == 1);
    }

    /** Opens the region picker, once its list has come, and picks the row with the name. */
    private static void pick(Activity screen, int picker, String name) {
        // If a dialog already shows, the picker is not tapped again; otherwise the wait keeps
        // tapping until a tap opens a dialog, which covers a region list that has not loaded yet.
        TestApp.waitFor(() -> TestApp.dialog() != null || screen.findViewById(picker).performClick() && TestApp.dialog() != null);
        TestApp.row((RecyclerView) TestApp.dialog().findViewById(R.id.rv_list), name).performClick();
        // Waiting for the field to show the name makes sure the pick took effect before the next
        // picker is opened.
        TestApp.waitFor(() -> name.equals(text(screen, picker)));
    }

    /** Opens the screen as the user base agreement does for the new shop signed with the file, once its data has come. */
    private static Activity open(File signature) throws IOException {
        TestApp.locateDevice(39.9, 116.4);
        // A white PNG is written at the signature path so the file exists to be uploaded.
        Files.write(signature.toPath(), TestApp.picture(Bitmap.CompressFormat.PNG, Color.WHITE));
        Bundle start = new Bundle();
        // The agreement id 7 comes back as agreementId in the activation request.
        start.putInt("KEY_PARAMS1", 7);
        start.putString("KEY_PARAMS2", signature.getPath());
        start.putString("KEY_PARAMS3", NEW_SHOP);

        Activity screen = TestApp.startFragment(PerfectShopInformationFragment.class, start);
        // A filled licence number shows the terminal info has arrived, and the province prompt
        // shows the pickers start empty.
        TestApp.waitFor(() -> !text(screen, R.id.ed_business_license_num).isEmpty()
                && text(screen, R.id.tv_address_province).startsWith(screen.getString(R.string.tv_common_please_elect)));
        return screen;
    }

    @Test
    public void aNewShopCompletesItsInformationIsActivatedAndGoesOnToTheActivityAgreement() throws IOException {
        File signature = new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "1546300800000.png");
        Activity screen = open(signature);
        assertEquals("新开便利店", text(screen, R.id.ed_shop_name));
        assertEquals("北京新开便利店", text(screen, R.id.ed_business_license_name));
        assertEquals(NEW_SHOP, stand.backend().last("get_terminal_info").params.get("phone"));

        TestApp.type(screen, R.id.ed_street_address, "北京市海淀区学院路5号");
        tap(screen.findViewById(R.id.btn_commit));
        // Without photos the commit stops on the missing shop photo and names the section; with
        // photos it next stops on the missing area.
        assertEquals(screen.getString(R.string.toast_photo_is_null) + screen.getString(R.string.ed_shop_information_shop_photo), TestApp.toast());
        photo(screen, 0);
        photo(screen, 1);
        tap(screen.findViewById(R.id.btn_commit));
        assertEquals(screen.getString(R.string.toast_area_is_null), TestApp.toast());

        pick(screen, R.id.tv_address_province, "北京市");
        pick(screen, R.id.tv_address_city, "北京市辖区");
        pick(screen, R.id.tv_address_district, "海淀区");
        // The district list is requested at level 3 under the picked city's id.
        assertEquals("3", stand.backend().last("get_user_man_area_distric_list").params.get("areaLevel"));
        assertEquals("110100", stand.backend().last("get_user_man_area_distric_list").params.get("parentId"));
        tap(screen.findViewById(R.id.btn_commit));

        ActiveSteps.opens(TestApp.nextIntent(screen), SignatureActivityAgreementShopTypeFragment.class);
        Req sent = stand.backend().last("query_new_activation");
        assertEquals("新开便利店", sent.params.get("manager"));
        assertEquals("北京市海淀区学院路5号", sent.params.get("address"));
        // Only the first comma-separated part of districtId is checked, which is the district's
        // id.
        assertEquals("110108", sent.params.get("districtId").split(",")[0]);
        assertEquals("7", sent.params.get("agreementId"));
        assertEquals("39.9", sent.params.get("latitude"));
        assertEquals(signature.getName(), sent.fileNames("autographFiles").get(0));
        assertEquals(1, sent.fileNames("shopFiles").size());
        assertEquals(1, sent.fileNames("businessFiles").size());
        assertNull("the account is active", Backend.text(stand.backend().find("users", "account", NEW_SHOP), "state"));
        assertEquals("海淀区", Backend.text(stand.backend().find("activeTerminals", "phone", NEW_SHOP), "districtName"));
        assertEquals(4, UserModel.getInstance().getLoginInfo().getUserId());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNewProvinceOrCityMustHaveItsCityAndDistrictPickedAgain() throws IOException {
        Activity screen = open(new File(RuntimeEnvironment.getApplication().getExternalCacheDir(), "1546300800000.png"));
        TestApp.type(screen, R.id.ed_street_address, "北京市海淀区学院路5号");
        photo(screen, 0);
        photo(screen, 1);
        pick(screen, R.id.tv_address_province, "北京市");
        pick(screen, R.id.tv_address_city, "北京市辖区");
        pick(screen, R.id.tv_address_district, "海淀区");

        // Picking the city again clears the district, so the commit fails on the area; picking a
        // new province then clears both city and district.
        pick(screen, R.id.tv_address_city, "北京市辖区");
        tap(screen.findViewById(R.id.btn_commit));
        assertEquals(screen.getString(R.string.toast_area_is_null), TestApp.toast());
        pick(screen, R.id.tv_address_district, "海淀区");
        pick(screen, R.id.tv_address_province, "天津市");
        // Resetting the toasts makes the read below see this commit's toast, not the earlier
        // identical one.
        ShadowToast.reset();
        tap(screen.findViewById(R.id.btn_commit));
        assertEquals(screen.getString(R.string.toast_area_is_null), TestApp.toast());
        // No activation request is sent while any region level is missing.
        assertNull(stand.backend().last("query_new_activation"));
    }
}
