/*
 * Requests the paged forbbiden list, the paged list of stores that can be added, a record's
 * detail, and the save and cancel actions through SalemanModel. Each result goes to its own
 * LiveData with a getter. Every callback does nothing when isTokenLose with LoginActivity returns
 * true, posts r.data when isOk holds, and passes the response to sendError otherwise. Nothing is
 * filtered or null-checked here, so a successful reply without data posts null to the observer.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.StoreForbbidenDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreForbbidenListEntity;
import com.biz.crm.changchengdryred.entity.StoreListEntity;
import com.biz.crm.changchengdryred.model.SalemanModel;

import java.util.HashMap;

public class StoreForbbidenViewModel extends BaseViewModel {
    private MutableLiveData<StoreForbbidenListEntity> storeForbbidenListData = new MutableLiveData<>();//禁货列表
    private MutableLiveData<StoreListEntity> storeForbbidenAddListData = new MutableLiveData<>();//禁货添加列表
    private MutableLiveData<String> saveStoreForbbidenData = new MutableLiveData<>();//禁货保存
    private MutableLiveData<String> cancelStoreForbbidenData = new MutableLiveData<>();//取消禁货
    private MutableLiveData<StoreForbbidenDetailEntity> storeForbbidenDetailData = new MutableLiveData<>();//禁货详情

    public MutableLiveData<StoreForbbidenListEntity> getStoreForbbidenListData() {
        return storeForbbidenListData;
    }

    public void getStoreForbbidenList(int current, int size, HashMap<String, Object> params) {
        // current and size select the page; params carries the filter map. All three are forwarded
        // unchanged.
        submitRequest(SalemanModel.getStoreForbbidenList(current, size, params), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    storeForbbidenListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<StoreListEntity> getStoreForbbidenAddListData() {
        return storeForbbidenAddListData;
    }

    public void getStoreForbbidenAddList(int curpage, int pageSize, HashMap<String, Object> filter) {
        // The add list is published as a StoreListEntity, the same type the store list screen
        // receives for its pages.
        submitRequest(SalemanModel.getStoreForbbidenAddList(curpage, pageSize, filter), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    storeForbbidenAddListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<String> getSaveStoreForbbidenData() {
        return saveStoreForbbidenData;
    }

    public void saveStoreForbbiden(int id, int banSkuId, String notes) {
        // id, banSkuId and notes are forwarded as given. Success posts the server's string reply
        // to saveStoreForbbidenData.
        submitRequest(SalemanModel.saveStoreForbbiden(id, banSkuId, notes), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    saveStoreForbbidenData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<String> getCancelStoreForbbidenData() {
        return cancelStoreForbbidenData;
    }

    public void cancelStoreForbbiden(int id) {
        // Cancels the record with this id. The string reply reaches observers of
        // getCancelStoreForbbidenData only when isOk holds.
        submitRequest(SalemanModel.cancelStoreForbbiden(id), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    cancelStoreForbbidenData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<StoreForbbidenDetailEntity> getStoreForbbidenDetailData() {
        return storeForbbidenDetailData;
    }

    public void getStoreForbbidenDetail(int id) {
        // On success the detail for this id replaces any detail posted earlier.
        submitRequest(SalemanModel.getStoreForbbidenDetail(id), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    storeForbbidenDetailData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }
}
