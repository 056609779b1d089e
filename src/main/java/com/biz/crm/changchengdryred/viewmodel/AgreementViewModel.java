/*
 * Requests the agreement list with caller-supplied query parameters and exposes the result through
 * one LiveData.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.AgreementListEntity;
import com.biz.crm.changchengdryred.model.AgreementModel;

import java.util.HashMap;
import java.util.List;

public class AgreementViewModel extends BaseViewModel {

    private MutableLiveData<List<AgreementListEntity>> listMutableLiveData = new MutableLiveData<>();

    public MutableLiveData<List<AgreementListEntity>> getListMutableLiveData() {
        return listMutableLiveData;
    }

    public void getAgreementList (HashMap<String, Object> hashMap) {
        submitRequest(AgreementModel.getAgreementList(hashMap), r -> {
            // When isTokenLose reports true for the response, the callback ends without posting
            // data or sending an error.
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                listMutableLiveData.postValue(r.data);
            } else {
                // The response itself is passed to sendError rather than a fixed string resource.
                sendError(r);
            }
        });
    }
}
