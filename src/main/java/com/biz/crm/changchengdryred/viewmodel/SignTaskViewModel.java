/*
 * Loads sign task lists and details through TaskModel, and uploads a signing submission with
 * optional photos as a multipart form. Every callback first calls isTokenLose with LoginActivity
 * and goes no further when it returns true. Otherwise it posts to a LiveData on success or passes
 * the response to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.SignDetailEntity;
import com.biz.crm.changchengdryred.entity.SignListEntity;
import com.biz.crm.changchengdryred.model.TaskModel;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;
import com.biz.util.Lists;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class SignTaskViewModel extends BaseViewModel {
    private MutableLiveData<List<SignListEntity>> signListLiveData = new MutableLiveData<>();
    private MutableLiveData<SignDetailEntity> signDetailLiveData = new MutableLiveData<>();
    /**
     * Public, unlike the other fields. It receives the whole ResponseJson rather than its data, so
     * observers can read the upload's status and message.
     */
    public MutableLiveData<ResponseJson> uploadPhotoData = new MutableLiveData<>();

    public MutableLiveData<List<SignListEntity>> getSignListLiveData() {
        return signListLiveData;
    }

    public MutableLiveData<SignDetailEntity> getSignDetailLiveData() {
        return signDetailLiveData;
    }

    public void getSignList(HashMap<String, Object> uploadData) {
        submitRequest(TaskModel.getSignTaskList(uploadData), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    signListLiveData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public void getSignDetail(int exeNo) {
        submitRequest(TaskModel.getSignTaskDetail(exeNo), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    signDetailLiveData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    /**
     * Builds a FORM multipart body. exeId, affirm and the current login token are always sent; the
     * other parts are added only when they are supplied.
     */
    public void uploadPhoto(int exeId, int affirm, String agentCode, String latitude, String longitude, List<File> photoList) {
        MultipartBody.Builder builder = new MultipartBody.Builder();
        builder.setType(MultipartBody.FORM).addFormDataPart("exeId", String.valueOf(exeId)).
                addFormDataPart("affirm", String.valueOf(affirm))
                .addFormDataPart("token", UserModel.getInstance().getLoginInfo().getToken());

        if (!TextUtils.isEmpty(agentCode)) {
            builder.addFormDataPart("agentCode", agentCode);
        }
        // Latitude and longitude travel together: if either one is null or empty, neither lat nor
        // lng is sent.
        if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
            builder.addFormDataPart("lat", latitude);
            builder.addFormDataPart("lng", longitude);
        }
        if (Lists.isNotEmpty(photoList)) {
            // Each photo becomes its own part under the repeated name taskFiles, with its file
            // name and the image/jpg type. Three files give three taskFiles parts.
            for (File file : photoList) {
                builder.addFormDataPart("taskFiles", file.getName(), RequestBody.create(MediaType.parse("image/jpg"), file));
            }
        }

        submitRequest(TaskModel.getUploadPhotoSign(builder), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    uploadPhotoData.postValue(r);
                    // The local photos are deleted only after the server reports success. A failed
                    // or token-lost upload leaves them on disk for another attempt.
                    if (Lists.isNotEmpty(photoList)) {
                        for (File file : photoList) {
                            file.delete();
                        }
                    }
                } else {
                    sendError(r);
                }
            }
        });
    }
}
