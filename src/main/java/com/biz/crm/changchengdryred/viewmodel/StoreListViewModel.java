/*
 * Supplies store list screens with area and store status lookups, paged store and terminal lists,
 * and phone number updates, all requested through SalemanModel. Each method submits its request
 * and, if the token check passes, posts r.data to its own LiveData when the response is ok or
 * calls sendError otherwise. Observers read results through the matching getters. A posted value
 * replaces the previous one rather than adding to it.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.AreaEntity;
import com.biz.crm.changchengdryred.entity.StoreListEntity;
import com.biz.crm.changchengdryred.entity.StoreStatusEntity;
import com.biz.crm.changchengdryred.model.SalemanModel;

import java.util.HashMap;
import java.util.List;

public class StoreListViewModel extends BaseViewModel {
    private MutableLiveData<List<AreaEntity>> areaListData = new MutableLiveData<>();
    private MutableLiveData<StoreListEntity> storeListData = new MutableLiveData<>();
    private MutableLiveData<String> updatePhoneData = new MutableLiveData<>();
    private MutableLiveData<List<StoreStatusEntity>> storeStatusListData = new MutableLiveData<>();
    private MutableLiveData<List<StoreListEntity.RecordVoBean>> terminalListData = new MutableLiveData<>();

    public MutableLiveData<List<AreaEntity>> getAreaListData() {
        return areaListData;
    }

    public void getAreaList() {
        submitRequest(SalemanModel.getArea(), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    areaListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<StoreListEntity> getStoreListData() {
        return storeListData;
    }

    public void getStoreList(int current, int size, HashMap<String, Object> params) {
        // current and size pick the page; params is forwarded unchanged. The whole StoreListEntity
        // page object is posted, not just its records.
        submitRequest(SalemanModel.getStoreList(current, size, params), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    storeListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<StoreListEntity.RecordVoBean>> getTerminalListData() {
        return terminalListData;
    }

    public void getTerminalList(int current, int size, HashMap<String, Object> params) {
        // Takes the same paging arguments as getStoreList but posts a bare list of RecordVoBean.
        // Observers of terminalListData receive entries without the page wrapper.
        submitRequest(SalemanModel.getTerminalList(current, size, params), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    terminalListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<String> getUpdatePhoneData() {
        return updatePhoneData;
    }

    public void updatePhone(int id, String phone) {
        // The id and phone are sent without any checks here. On success the server's string reply
        // is posted to updatePhoneData.
        submitRequest(SalemanModel.updatePhone(id, phone), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    updatePhoneData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<StoreStatusEntity>> getStoreStatusListData() {
        return storeStatusListData;
    }

    public void getStoreStatusList() {
        // Fetches the store status options used for filtering and posts the full list on success.
        submitRequest(SalemanModel.getStoreStatus(), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    storeStatusListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }
}
