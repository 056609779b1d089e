/*
 * Loads a filtered logistics list and a single logistics detail record. Both requests pass through
 * submitRequest and drop the response if isTokenLose, given LoginActivity, returns true. On
 * success they post r.data; otherwise they call sendError and leave the LiveData unchanged.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.LogisticInfoDetailEntity;
import com.biz.crm.changchengdryred.entity.LogisticsInfoEntity;
import com.biz.crm.changchengdryred.model.TaskModel;
import com.biz.http.ResponseJson;

import java.util.HashMap;
import java.util.List;

public class LogisticsInfoViewModel extends BaseViewModel {
    private MutableLiveData<List<LogisticsInfoEntity>> logisticsListData = new MutableLiveData<>();


    public MutableLiveData<List<LogisticsInfoEntity>> getLogisticsListData() {
        return logisticsListData;
    }

    /**
     * 筛选订单
     */
    public void getLogisticsList(HashMap<String, Object> hashMap) {
        // The filter map goes to TaskModel unchanged, so its keys must be what
        // TaskModel.getLogisticsList expects.
        submitRequest(TaskModel.getLogisticsList(hashMap), r->{
            if(isTokenLose(r, LoginActivity.class)){
                return;
            }
            if (r.isOk()) {
                logisticsListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    private MutableLiveData<LogisticInfoDetailEntity> logisticsInfoDetailData = new MutableLiveData<>();


    public MutableLiveData<LogisticInfoDetailEntity> getLogisticsInfoDetailData() {
        return logisticsInfoDetailData;
    }

    /**
     * 物流详情
     */
    public void getLogisticsInfoDetail(int id) {
        submitRequest(TaskModel.getLogisticsInfoDetail(id), r->{
            if(isTokenLose(r, LoginActivity.class)){
                return;
            }
            // On failure the previous detail stays in logisticsInfoDetailData, so observers get no
            // cleared value.
            if (r.isOk()) {
                logisticsInfoDetailData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

}
