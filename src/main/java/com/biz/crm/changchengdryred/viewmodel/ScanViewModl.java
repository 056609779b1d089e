/*
 * Sends scanned data and looks up scanned codes through TaskModel, publishing each raw
 * ResponseJson on its own LiveData. Neither callback checks isOk or calls sendError. Apart from
 * the isTokenLose check, every response is posted, so observers decide how to handle failures.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.ScanCodeEntity;
import com.biz.crm.changchengdryred.model.TaskModel;
import com.biz.http.ResponseJson;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class ScanViewModl extends BaseViewModel {
    public static final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("text/x-markdown; charset=utf-8");

    private MutableLiveData<ResponseJson> scanDate = new MutableLiveData<>();

    private MutableLiveData<ResponseJson<ScanCodeEntity>> scanCodeDate = new MutableLiveData<>();


    public ScanViewModl() {
    }

    public MutableLiveData<ResponseJson> getScanDate() {
        return scanDate;
    }

    /**
     * data is passed to TaskModel.putScan as a plain string, and the response is posted without a
     * type parameter.
     */
    public void putScan(String data) {
        RequestBody.create(MEDIA_TYPE_MARKDOWN, data);
        submitRequest(TaskModel.putScan(data), (ResponseJson r) -> {
            if (!isTokenLose(r, LoginActivity.class))
                scanDate.postValue(r);
        });
    }

    public MutableLiveData<ResponseJson<ScanCodeEntity>> getScanCodeDate() {
        return scanCodeDate;
    }

    /**
     * Posts the typed ResponseJson so observers can read both the code and the ScanCodeEntity.
     */
    public void getScanCode(String data) {
        submitRequest(TaskModel.getScanCode(data), (ResponseJson<ScanCodeEntity> r) -> {
            if (!isTokenLose(r, LoginActivity.class))
                scanCodeDate.postValue(r);
        });
    }
}
