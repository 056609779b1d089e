/*
 * Loads one store's detail by id through SalemanModel.getStoreDetail and posts it to
 * storeDetailData on success. Failures go to sendError, and nothing happens when isTokenLose with
 * LoginActivity returns true. The getter and the loader share the name getStoreDetailData and
 * differ only in the int parameter.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.StoreDetailEntity;
import com.biz.crm.changchengdryred.model.SalemanModel;

public class StoreListDetailViewModel extends BaseViewModel {
    private MutableLiveData<StoreDetailEntity> storeDetailData = new MutableLiveData<>();

    public MutableLiveData<StoreDetailEntity> getStoreDetailData() {
        return storeDetailData;
    }

    public void getStoreDetailData(int id) {
        submitRequest(SalemanModel.getStoreDetail(id), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    storeDetailData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }
}
