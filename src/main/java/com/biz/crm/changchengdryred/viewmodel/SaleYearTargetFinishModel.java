/*
 * Requests the yearly sales target completion list, which takes no parameters, and publishes it on
 * one LiveData. The SalesModel request goes through submitRequest. The callback stops when
 * isTokenLose returns true, posts r.data on success, and passes a failed response to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.SaleYearTargetFinishEntity;
import com.biz.crm.changchengdryred.model.SalesModel;
import com.biz.http.ResponseJson;

import java.util.List;

public class SaleYearTargetFinishModel extends BaseViewModel {
    private MutableLiveData<List<SaleYearTargetFinishEntity>> saleYearTargetFinishListDate = new MutableLiveData<>();

    public SaleYearTargetFinishModel() {
    }

    public MutableLiveData<List<SaleYearTargetFinishEntity>> getSaleYearTargetFinishListDate() {
        return saleYearTargetFinishListDate;
    }

    /**
     * Each call sends a new request, and postValue replaces the previously published list.
     */
    public void getSaleYearTargetFinishList() {
        submitRequest(SalesModel.getSaleYearTargetFinishList(), (ResponseJson<List<SaleYearTargetFinishEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    saleYearTargetFinishListDate.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }
}
