package com.biz.crm.changchengdryred.fragment.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.biz.crm.changchengdryred.MainActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.widget.CustomerInputDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.imageio.stream.MemoryCacheImageOutputStream;

import backend.Backend;
import backend.Req;

import static com.biz.crm.changchengdryred.fragment.MineFragmentTest.openMine;
import static com.biz.crm.changchengdryred.fragment.MineFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ModifyMyDataFragmentTest {
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        backend = TestApp.startBackend();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** A camera photo, too large to be sent uncompressed. */
    private static void takePhoto(File file) throws Exception {
        BufferedImage image = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < 1000; y++) {
            for (int x = 0; x < 1000; x++) {
                image.setRGB(x, y, random.nextInt(0xffffff));
            }
        }
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        try (FileOutputStream out = new FileOutputStream(file);
             ImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(image);
        }
        assertTrue(file.length() > 200 * 1024);
    }

    @Test
    public void aNewNameAndAvatarShowOnTheProfile() throws Exception {
        MainActivity main = TestApp.login(TestApp.SHOP);
        View mine = openMine(main, backend);
        mine.findViewById(R.id.fl_user_center_header).performClick();
        Intent request = TestApp.nextIntent(main);
        Activity edit = TestApp.start(request);
        View screen = edit.getWindow().getDecorView();
        assertEquals("城东烟酒店", text(screen, R.id.tv_modify_name));

        // the name, through the input dialog
        screen.findViewById(R.id.rl_modify_name).performClick();
        CustomerInputDialog input = (CustomerInputDialog) ShadowDialog.getLatestDialog();
        input.tvContent.setText("城东名酒行");
        input.findViewById(R.id.butYes).performClick();
        TestApp.waitFor(() -> "城东名酒行".equals(text(screen, R.id.tv_modify_name)));
        assertEquals("城东名酒行", backend.last("query_my_new_name").param("terminalNewName"));

        // the avatar, through the take-photo sheet and the camera
        screen.findViewById(R.id.rl_modify_photo).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.take_photo).performClick();
        ShadowActivity.IntentForResult camera = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera writes where the app asked it to
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File photo = new File(edit.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        takePhoto(photo);
        shadowOf(edit).receiveResult(camera.intent, Activity.RESULT_OK, null);
        TestApp.waitFor(() -> backend.last("query_my_new_photo") != null);
        Req upload = backend.last("query_my_new_photo");
        assertEquals(UserModel.getInstance().getLoginInfo().getToken(), upload.param("token"));
        String sent = upload.fileNames("terminalHeadPortrait").get(0);
        assertNotEquals("the photo is compressed before it goes", photo.getName(), sent);
        String avatar = "files/avatars/1_" + sent;
        TestApp.waitFor(() -> UserModel.getInstance().getLoginInfo().getHeadPicUrl().endsWith(avatar));
        assertFalse(photo.exists());

        // back on the profile
        edit.onBackPressed();
        shadowOf(main).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("城东名酒行", text(mine, R.id.tv_user_name));
        TestApp.waitFor(() -> backend.last(avatar) != null);
    }
}
