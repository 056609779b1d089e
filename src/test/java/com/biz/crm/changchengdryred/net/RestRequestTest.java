/*
 * Checks what requests look like when they are sent. logIn calls UserModel.login directly, blocks
 * for the first answer and stores its LoginInfo, so later calls carry the token. A GET sends
 * userId and token as query parameters, and an upload is a POST with the token as a parameter and
 * the file sent as a part named terminalHeadPortrait.
 */
package com.biz.crm.changchengdryred.net;

import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.crm.changchengdryred.viewmodel.MyBaseDataViewModel;
import com.biz.http.ResponseJson;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.Req;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class RestRequestTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    private static Map<String, String> map(String... pairs) {
        Map<String, String> map = new LinkedHashMap<>();
        // Arguments are read as key, value pairs; an odd count throws on the last key.
        for (int i = 0; i < pairs.length; i += 2) {
            map.put(pairs[i], pairs[i + 1]);
        }
        return map;
    }

    private LoginInfo logIn() {
        ResponseJson<LoginInfo> r = UserModel.login(TestApp.SHOP, TestApp.PASSWORD, "39.9", "116.4", false)
                .toBlocking().first();
        UserModel.getInstance().setLoginInfo(r.data);
        return r.data;
    }

    @Test
    public void aGetSendsItsParametersAsAQuery() {
        LoginInfo info = logIn();
        // Any error is turned into null so that only the recorded request decides the result.
        UserModel.getMyData().onErrorReturn(e -> null).toBlocking().first();
        Req req = stand.backend().last("get_my_data");
        assertEquals("GET", req.method);
        assertEquals(map("userId", "1", "token", info.getToken()), req.params);
    }

    @Test
    public void anUploadSendsItsPartsAsAMultipartForm() throws Exception {
        LoginInfo info = logIn();
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "head.jpg");
        // Three bytes are enough, since only the request method, parameters and part file name are
        // checked.
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        new MyBaseDataViewModel().getNewPhoto(photo);
        // getNewPhoto sends the upload off the test thread, so the request is awaited.
        TestApp.waitFor(() -> stand.backend().last("query_my_new_photo") != null);
        Req req = stand.backend().last("query_my_new_photo");
        assertEquals("POST", req.method);
        assertEquals(map("token", info.getToken()), req.params);
        assertEquals(Collections.singletonList("head.jpg"), req.fileNames("terminalHeadPortrait"));
    }
}
