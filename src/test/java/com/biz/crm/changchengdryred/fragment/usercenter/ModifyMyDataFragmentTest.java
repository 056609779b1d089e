/*
 * Drives the shop's profile edit screen, opened from the Mine header: a new name through
 * CustomerInputDialog and a new avatar through the camera. It checks the requests sent, the avatar
 * URL stored in the login info, and the Mine page after the edit screen returns its result.
 * largePhoto builds a JPEG over 200 KB so the upload compresses it, while a small single-colour
 * picture checks that a small photo goes under its own file name.
 */
package com.biz.crm.changchengdryred.fragment.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.widget.CustomerInputDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import backend.Req;

import static com.biz.crm.changchengdryred.TestApp.text;
import static com.biz.crm.changchengdryred.fragment.MineFragmentTest.openMine;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyMyDataFragmentTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    /** A camera photo, too large to be sent uncompressed. */
    private static byte[] largePhoto() throws Exception {
        // Random colour on each of the 1000 × 1000 pixels leaves JPEG little to shrink, and seed 1
        // gives the same bytes on every run.
        BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 1000; y++) {
            for (int x = 0; x < 1000; x++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        // The first JPEG writer that ImageIO offers encodes the image into memory; the stream is
        // closed before its size is read.
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(image);
        }
        // If the encoder ever made less than 200 KB, the compression branch would go untested, so
        // the helper fails instead.
        assertTrue(out.size() > 200 * 1024);
        return out.toByteArray();
    }

    @Test
    public void aNewNameAndAvatarShowOnTheProfile() throws Exception {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, stand.backend());
        mine.findViewById(R.id.fl_user_center_header).performClick();
        Intent request = TestApp.nextIntent(main);
        Activity edit = TestApp.start(request);
        View screen = TestApp.screen(edit);
        assertEquals("城东烟酒店", text(screen, R.id.tv_modify_name));

        // the name, through the input dialog
        screen.findViewById(R.id.rl_modify_name).performClick();
        CustomerInputDialog input = (CustomerInputDialog) ShadowDialog.getLatestDialog();
        // The text goes straight into the dialog's tvContent field before Yes is pressed.
        input.tvContent.setText("城东名酒行");
        input.findViewById(R.id.butYes).performClick();
        TestApp.waitFor(() -> "城东名酒行".equals(text(screen, R.id.tv_modify_name)));
        assertEquals("城东名酒行", stand.backend().last("query_my_new_name").param("terminalNewName"));

        // the avatar, through the take-photo sheet and the camera
        File photo = TestApp.takePhoto(edit, screen.findViewById(R.id.rl_modify_photo), largePhoto());
        TestApp.waitFor(() -> stand.backend().last("query_my_new_photo") != null);
        Req upload = stand.backend().last("query_my_new_photo");
        // The upload carries the token of the logged-in user.
        assertEquals(UserModel.getInstance().getLoginInfo().getToken(), upload.param("token"));
        String sent = upload.fileNames("terminalHeadPortrait").get(0);
        assertNotEquals("the photo is compressed before it goes", photo.getName(), sent);
        // The stored avatar URL ends with this path, built from the sent file name.
        String avatar = "files/avatars/1_" + sent;
        TestApp.waitFor(() -> UserModel.getInstance().getLoginInfo().getHeadPicUrl().endsWith(avatar));
        // The taken photo file is deleted once the upload is done.
        assertFalse(photo.exists());
        // a photo of 200 KB or less goes as it was taken (RxUtil.click takes one tap a second)
        Thread.sleep(1000);
        File small = TestApp.takePhoto(edit, screen.findViewById(R.id.rl_modify_photo), TestApp.picture(Bitmap.CompressFormat.JPEG, Color.BLUE));
        // A small photo keeps its file name, which appears after the underscore in the URL.
        TestApp.waitFor(() -> UserModel.getInstance().getLoginInfo().getHeadPicUrl().endsWith("_" + small.getName()));

        // back on the profile
        edit.onBackPressed();
        // The edit screen's result is passed back to the main activity as the answer to its
        // request.
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("城东名酒行", text(mine, R.id.tv_user_name));
        // The Mine page then requests the new avatar image, and the backend records that request
        // under the avatar path.
        TestApp.waitFor(() -> stand.backend().last(avatar) != null);
    }
}
