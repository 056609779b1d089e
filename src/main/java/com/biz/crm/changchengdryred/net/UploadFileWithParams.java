package com.biz.crm.changchengdryred.net;

import com.biz.http.BaseRequest;
import com.biz.http.ResponseJson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import rx.Observable;

/**
 * Uploads form fields and image files in one multipart POST (files in parts named "files").
 */
public class UploadFileWithParams extends BaseRequest {

    /**
     * url is a path under the host. Emits true once when the answer is OK; a failed answer goes to
     * onError with its message.
     */
    public static Observable<Boolean> postImageAndParams(String url, Map<String, String> params, List<File> files) {
        return Observable.fromCallable(() -> {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            // params and files must not be null; a null throws inside the callable and so reaches
            // onError. Null values are left out.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                if (entry.getValue() != null) {
                    builder.addFormDataPart(entry.getKey(), entry.getValue());
                }
            }
            for (File file : files) {
                // Every file is declared image/jpeg, whatever its real type.
                builder.addFormDataPart("files", file.getName(), RequestBody.create(MediaType.parse("image/jpeg"), file));
            }
            Request request = new Request.Builder()
                    .url(RestRequest.fullUrl(url))
                    .post(builder.build())
                    .build();
            // Connection, HTTP and parse failures already throw inside execute. Here an answer
            // that parses but is not OK throws its msg.
            ResponseJson<Object> response = RestRequest.execute(request, new TypeToken<ResponseJson<Object>>() {
            }.getType());
            if (!response.isOk()) {
                throw new RuntimeException(response.msg);
            }
            return true;
        });
    }
}
