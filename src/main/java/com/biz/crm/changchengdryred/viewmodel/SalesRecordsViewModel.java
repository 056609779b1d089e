/*
 * Fetches sales detail lists, a single order's detail and sales statistics, publishing each on a
 * separate LiveData. Each method sends a SalesModel request through submitRequest. Its callback
 * stops when isTokenLose returns true, posts r.data on success, and passes failures to sendError.
 * getSalesDetailList also builds part of the request itself: it adds the date range and chooses
 * between two endpoints.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;
import com.biz.crm.changchengdryred.entity.SalesDetailEntity;
import com.biz.crm.changchengdryred.entity.SalesOrderDetailEntity;
import com.biz.crm.changchengdryred.entity.SalesStatisticsEntity;
import com.biz.crm.changchengdryred.model.SalesModel;
import com.biz.http.ResponseJson;
import com.biz.util.TimeUtil;

import java.util.HashMap;
import java.util.List;

public class SalesRecordsViewModel extends BaseViewModel {
    private MutableLiveData<List<SalesDetailEntity>> salesDetailListData = new MutableLiveData<>();

    private MutableLiveData<SalesOrderDetailEntity> salesOrderDetailListData = new MutableLiveData<>();

    private MutableLiveData<List<SalesStatisticsEntity>> salesStatisticsListData = new MutableLiveData<>();

    public MutableLiveData<List<SalesDetailEntity>> getSalesDetailListData() {
        return salesDetailListData;
    }

    /**
     * Changes the caller's param map. When a date range is given, start and end are formatted with
     * the pattern "yyyy-MM-dd HH:mm:ss +0000" and stored as startTime and endTime; a null range
     * leaves the map without them. A searchParam of 0 keeps the get_sales_details endpoint. Any
     * other value, such as 15, is added as userTerminalId and switches the request to
     * get_admin_sales_details. searchParam must not be null, because comparing it with 0 unboxes
     * it.
     */
    public void getSalesDetailList(HashMap<String, Object> param, ChooseDateEntity chooseDateEntity, Integer searchParam) {
        if (chooseDateEntity != null) {
            param.put("startTime", TimeUtil.format(chooseDateEntity.start, "yyyy-MM-dd HH:mm:ss +0000"));
            param.put("endTime", TimeUtil.format(chooseDateEntity.end, "yyyy-MM-dd HH:mm:ss +0000"));
        }
        int url = R.string.get_sales_details;
        if (searchParam != 0) {
            param.put("userTerminalId", searchParam);
            url = R.string.get_admin_sales_details;
        }
        submitRequest(SalesModel.getSalesDetailList(param, url), (ResponseJson<List<SalesDetailEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    salesDetailListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<SalesOrderDetailEntity> getSalesOrderDetailListData() {
        return salesOrderDetailListData;
    }

    /**
     * code and id are passed to SalesModel as given, and the result is a single entity, not a
     * list.
     */
    public void getSalesOrderDetailList(String code, String id) {
        submitRequest(SalesModel.getSalesOrderDetailList(code, id), (ResponseJson<SalesOrderDetailEntity> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    salesOrderDetailListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<SalesStatisticsEntity>> getSalesStatisticsListData() {
        return salesStatisticsListData;
    }

    /**
     * url is passed to SalesModel to choose the request; this method does not use it.
     */
    public void getSalesStatisticsList(HashMap<String, Object> param, int url) {
        submitRequest(SalesModel.getSalesStatisticsList(param, url), (ResponseJson<List<SalesStatisticsEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    salesStatisticsListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }
}
