/*
 * Handles display tasks: fetching a task list with a query map, loading one task by id, and
 * uploading evidence for a task as a multipart form. The upload combines already-hosted image
 * URLs, local images and at most one MP4 video under the exeId. After a successful upload the
 * local files are deleted. Each callback ends without posting on a lost token, posts on success,
 * and otherwise passes the response to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.DisplayTaskDetailEntity;
import com.biz.crm.changchengdryred.entity.DisplayTaskListEntity;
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

public class DisplayTaskViewModel extends BaseViewModel {
    /**
     * These fields are public and are also returned by the getters at the bottom, so callers may
     * use either.
     */
    public MutableLiveData<List<DisplayTaskListEntity>> listLiveData = new MutableLiveData<>();
    public MutableLiveData<DisplayTaskDetailEntity> detailLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseJson> uploadPhotoData = new MutableLiveData<>();

    public void getDisplayTask(HashMap<String, Object> queryMap) {
        submitRequest(TaskModel.getDisplayTaskList(queryMap), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                listLiveData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void getDisplayTaskDetail(int id) {
        submitRequest(TaskModel.getDisplayTaskDetail(id), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                detailLiveData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public void uploadPhoto(int exeId, List<File> listPhoto, File filePhotoMp4, List<String> listPhotoNet) {
        // When all three inputs are empty, getError is called with toast_parameter_is_null and the
        // method returns without sending a request.
        if (Lists.isEmpty(listPhoto) && filePhotoMp4 == null && Lists.isEmpty(listPhotoNet)) {
            getError(R.string.toast_parameter_is_null);
            return;
        }

        // setType(MultipartBody.FORM) makes the body multipart/form-data.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("exeId", String.valueOf(exeId))
                .addFormDataPart("token", UserModel.getInstance().getLoginInfo().getToken());

        if (Lists.isNotEmpty(listPhotoNet)) {
            for (String photoUrl : listPhotoNet) {
                // Each URL becomes its own urlList part, so three URLs send the field three times.
                builder.addFormDataPart("urlList", photoUrl);
            }
        }

        if (Lists.isNotEmpty(listPhoto)) {
            for (File filePhoto : listPhoto) {
                if (!filePhoto.exists()) {
                    continue;
                }
                // Missing files are skipped. Images and the video share the displayFiles field
                // name and differ only by media type.
                builder.addFormDataPart("displayFiles", filePhoto.getName(), RequestBody.create(MediaType.parse("image/jpg"), filePhoto));
            }
        }

        if (filePhotoMp4 != null) {
            builder.addFormDataPart("displayFiles", filePhotoMp4.getName(), RequestBody.create(MediaType.parse("video/mp4"), filePhotoMp4));
        }

        submitRequest(TaskModel.getUploadPhoto(builder), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                // The whole response is posted before the local files are deleted.
                uploadPhotoData.postValue(r);
                // Local files are deleted only after isOk, so a failed upload leaves them on disk.
                // Files that were skipped as missing are still looped over but have nothing to
                // delete.
                if (filePhotoMp4 != null) {
                    filePhotoMp4.delete();
                }
                if (Lists.isNotEmpty(listPhoto)) {
                    for (File filePhoto : listPhoto) {
                        filePhoto.delete();
                    }
                }
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<List<DisplayTaskListEntity>> getListLiveData() {
        return listLiveData;
    }

    public MutableLiveData<DisplayTaskDetailEntity> getDetailLiveData() {
        return detailLiveData;
    }

    public MutableLiveData<ResponseJson> getUploadPhotoData() {
        return uploadPhotoData;
    }
}
