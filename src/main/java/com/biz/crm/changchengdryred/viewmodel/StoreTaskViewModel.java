/*
 * Loads store task data for the UI. Each request method submits a SalemanModel call through
 * submitRequest. In the callback it stops when isTokenLose reports true, posts r.data into its own
 * MutableLiveData when r.isOk(), and otherwise passes the response to sendError. Screens observe
 * the holder returned by the matching getter. Each result type has a separate holder, so the six
 * requests never overwrite one another.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.SalesTargetEntity;
import com.biz.crm.changchengdryred.entity.StoreDisplayTaskDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreDisplayTaskListEntity;
import com.biz.crm.changchengdryred.entity.StoreSignTaskDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreSignTaskListEntity;
import com.biz.crm.changchengdryred.entity.StoreTaskListEntity;
import com.biz.crm.changchengdryred.model.SalemanModel;

import java.util.HashMap;
import java.util.List;

/**
 * （店任务）
 */
public class StoreTaskViewModel extends BaseViewModel {

    /**
     * Holds the latest page of store tasks posted by getStoreTaskList; it stays empty until the
     * first successful response.
     */
    private MutableLiveData<StoreTaskListEntity> storeTaskListData = new MutableLiveData<>();
    //返回码陈列任务集合
    private MutableLiveData<List<StoreDisplayTaskListEntity>> storeDisplayTaskListData = new MutableLiveData<>();
    //返回码标签任务集合
    private MutableLiveData<List<StoreSignTaskListEntity>> storeSignTaskListData = new MutableLiveData<>();
    //返回码陈列任务详情Entity
    private MutableLiveData<StoreDisplayTaskDetailEntity> storeDisplayTaskDetailData = new MutableLiveData<>();
    //返回码标签任务详情Entity
    private MutableLiveData<StoreSignTaskDetailEntity> storeSignTaskDetailData = new MutableLiveData<>();
    //返回门店详情目标销量
    private MutableLiveData<SalesTargetEntity> storeTargetData = new MutableLiveData<>();

    public MutableLiveData<StoreTaskListEntity> getStoreTaskListData() {
        return storeTaskListData;
    }

    //查询门店任务列表
    public void getStoreTaskList(int page, int size, HashMap<String, Object> uploadFilter) {
        // page, size and the filter map go straight to SalemanModel, so the caller decides the
        // paging; each page replaces the previous value instead of being appended.
        submitRequest(SalemanModel.getStoreTaskList(page, size, uploadFilter), r -> {
            // When isTokenLose reports true for the response (it is given LoginActivity), the
            // callback ends here, so neither data nor an error is delivered.
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                // postValue lets the callback run off the main thread; observers receive the value
                // on the main thread, and several posts before delivery collapse into the last
                // one.
                storeTaskListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<List<StoreDisplayTaskListEntity>> getStoreDisplayTaskListData() {
        return storeDisplayTaskListData;
    }

    //查询门店陈列任务列表
    public void getStoreDisplayTaskList(int terminalId) {
        // A result for one terminalId replaces any list loaded for another terminal, and the
        // posted list does not say which terminal it belongs to.
        submitRequest(SalemanModel.getStoreDisplayTaskList(terminalId), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                storeDisplayTaskListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<List<StoreSignTaskListEntity>> getStoreSignTaskListData() {
        return storeSignTaskListData;
    }

    //查询门店标签任务集合
    public void getStoreSignTaskList(int terminalId) {
        submitRequest(SalemanModel.getStoreSignTaskList(terminalId), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                storeSignTaskListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * The getter and the request share the name getStoreDisplayTaskDetailData; this no-argument
     * form only returns the holder, while the int form starts a request.
     */
    public MutableLiveData<StoreDisplayTaskDetailEntity> getStoreDisplayTaskDetailData() {
        return storeDisplayTaskDetailData;
    }

    //查询门店陈列任务详情
    public void getStoreDisplayTaskDetailData(int id) {
        submitRequest(SalemanModel.getStoreDisplayTaskDetail(id), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                storeDisplayTaskDetailData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Returns the holder filled by getStoreSignTaskDetailData(int), even though the getter's name
     * is spelled differently from the request method's.
     */
    public MutableLiveData<StoreSignTaskDetailEntity> getStoreSignyTaskDetailData() {
        return storeSignTaskDetailData;
    }

    //查询门店标签任务详情
    public void getStoreSignTaskDetailData(int id) {
        submitRequest(SalemanModel.getStoreSignTaskDetail(id), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                storeSignTaskDetailData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<SalesTargetEntity> getStoreTargetData() {
        return storeTargetData;
    }

    //查询门店目标值
    public void getStoreTargetData(int terminalId) {
        submitRequest(SalemanModel.getStoreTarget(terminalId), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                storeTargetData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

}
