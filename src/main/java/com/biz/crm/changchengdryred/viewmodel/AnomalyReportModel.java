/*
 * Handles anomaly reports: listing them with a query map, loading one by id, and submitting a new
 * report. A new report is sent as a multipart form holding text fields plus three groups of image
 * files. Each request goes through submitRequest, and its callback posts to one of three LiveData
 * fields or sends an error. List and detail failures send the fixed data_fetch_fail string, while
 * a failed save passes the response to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.AnomalyDetailEntity;
import com.biz.crm.changchengdryred.entity.AnomalyListEntity;
import com.biz.crm.changchengdryred.model.InteractModel;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;
import com.biz.util.Lists;

import java.io.File;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class AnomalyReportModel extends BaseViewModel {
    /**
     * These fields are package-private; code outside the package reads them through the getters
     * below.
     */
    MutableLiveData<List<AnomalyListEntity>> anomalyReportLists = new MutableLiveData<>();
    MutableLiveData<ResponseJson> savePhotoData = new MutableLiveData<>();
    MutableLiveData<AnomalyDetailEntity> detailDatas = new MutableLiveData<>();

    public void getAnomalyList(HashMap<String, Object> queryMap) {
        submitRequest(InteractModel.getAnomalyList(queryMap), responseJson -> {
            if (responseJson.isOk()) {
                anomalyReportLists.postValue(responseJson.data);
            } else {
                sendError(R.string.data_fetch_fail);
            }
        });
    }

    public void getAnomalyDetail(int id) {
        submitRequest(InteractModel.getAnomalyDetail(id), responseJson -> {
            if (responseJson.isOk()) {
                detailDatas.postValue(responseJson.data);
            } else {
                sendError(R.string.data_fetch_fail);
            }
        });
    }

    public void saveAnomaly(String title, int type, String receiver, String content, String productName,
                            List<File> bottleImgFiles, List<File> scanImgFiles, List<File> otherErrorFiles) {
        // The token is read from the stored login info when the form is built. The receiver
        // argument is sent in the submitManCount field.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .addFormDataPart("token", UserModel.getInstance().getLoginInfo().getToken())
                .addFormDataPart("name", title)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("submitManCount", receiver)
                .addFormDataPart("content", content)
                .addFormDataPart("productName", productName);

        // An empty list adds no parts, and files missing on disk are skipped, so a report can
        // carry fewer images than were chosen.
        if (Lists.isNotEmpty(bottleImgFiles)) {
            for (File filePhoto : bottleImgFiles) {
                if (!filePhoto.exists()) {
                    continue;
                }
                // Each file becomes its own part under the repeated bottleImgFiles field name,
                // typed image/jpg whatever its actual format.
                builder.addFormDataPart("bottleImgFiles", filePhoto.getName(), RequestBody.create(MediaType.parse("image/jpg"), filePhoto));
            }
        }

        if (Lists.isNotEmpty(scanImgFiles)) {
            for (File filePhoto : scanImgFiles) {
                if (!filePhoto.exists()) {
                    continue;
                }
                // Same per-file pattern as above, under the scanImgFiles field name.
                builder.addFormDataPart("scanImgFiles", filePhoto.getName(), RequestBody.create(MediaType.parse("image/jpg"), filePhoto));
            }
        }

        if (Lists.isNotEmpty(otherErrorFiles)) {
            for (File filePhoto : otherErrorFiles) {
                if (!filePhoto.exists()) {
                    continue;
                }
                // Same per-file pattern, under the otherErrorFiles field name.
                builder.addFormDataPart("otherErrorFiles", filePhoto.getName(), RequestBody.create(MediaType.parse("image/jpg"), filePhoto));
            }
        }

        submitRequest(InteractModel.saveAnomaly(builder), r -> {
            if (r.isOk()) {
                // The whole response is posted, not its data field.
                savePhotoData.postValue(r);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<List<AnomalyListEntity>> getAnomalyReportLists() {
        return anomalyReportLists;
    }

    /**
     * Returns savePhotoData, the result of saveAnomaly.
     */
    public MutableLiveData<ResponseJson> getUploadPhotoData() {
        return savePhotoData;
    }

    public MutableLiveData<AnomalyDetailEntity> getDetailDatas() {
        return detailDatas;
    }

}
