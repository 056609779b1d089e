/*
 * Loads five separate sales target views, each into its own LiveData: monthly targets, agreement
 * targets, quarterly targets, sales progress and the overall target. All five fetch methods take
 * no arguments and follow one pattern. A SalesModel request goes through submitRequest, and the
 * callback stops when isTokenLose returns true, posts only r.data on success, and passes a failed
 * response to sendError. The requests do not depend on each other, so a screen can trigger any
 * subset in any order. Each LiveData is updated only by its own method.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.AgreementTargetEntity;
import com.biz.crm.changchengdryred.entity.MonthTargetEntity;
import com.biz.crm.changchengdryred.entity.QuarterTargetEntity;
import com.biz.crm.changchengdryred.entity.SaleProgressEntity;
import com.biz.crm.changchengdryred.entity.SalesTargetEntity;
import com.biz.crm.changchengdryred.model.SalesModel;
import com.biz.http.ResponseJson;

import java.util.List;

public class SalesTargetViewModel extends BaseViewModel {
    private MutableLiveData<List<MonthTargetEntity>> monthTargetListDate = new MutableLiveData<>();

    private MutableLiveData<List<AgreementTargetEntity>> agreementTargetListDate = new MutableLiveData<>();

    private MutableLiveData<List<QuarterTargetEntity>> quarterTargetListDate = new MutableLiveData<>();

    private MutableLiveData<SaleProgressEntity> saleProgressDate = new MutableLiveData<>();

    /**
     * This field's getter is named getSalesTargetDate rather than following the field name.
     */
    private MutableLiveData<SalesTargetEntity> salesTarget = new MutableLiveData<>();


    public MutableLiveData<List<MonthTargetEntity>> getMonthTargetListDate() {
        return monthTargetListDate;
    }

    /**
     * Repeated calls replace the posted list. If two responses are posted before the main thread
     * runs, observers see only the later one.
     */
    public void getMonthTargetList() {
        submitRequest(SalesModel.getMonthTargetList(), (ResponseJson<List<MonthTargetEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    monthTargetListDate.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<AgreementTargetEntity>> getAgreementTargetListDate() {
        return agreementTargetListDate;
    }

    /**
     * Posts only to agreementTargetListDate, so a failure here leaves the other target lists as
     * they were.
     */
    public void getAgreementTargetList() {
        submitRequest(SalesModel.getAgreementTargetList(), (ResponseJson<List<AgreementTargetEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    agreementTargetListDate.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<List<QuarterTargetEntity>> getQuarterTargetListDate() {
        return quarterTargetListDate;
    }

    public void getQuarterTargetList() {
        submitRequest(SalesModel.getQuarterTargetList(), (ResponseJson<List<QuarterTargetEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    quarterTargetListDate.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<SaleProgressEntity> getSaleProgressDate() {
        return saleProgressDate;
    }

    /**
     * Posts a single SaleProgressEntity rather than a list.
     */
    public void getSaleProgress() {
        submitRequest(SalesModel.getSaleProgress(), (ResponseJson<SaleProgressEntity> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    saleProgressDate.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<SalesTargetEntity> getSalesTargetDate() {
        return salesTarget;
    }

    /**
     * Feeds salesTarget, which observers read through getSalesTargetDate.
     */
    public void getSalesTarget() {
        submitRequest(SalesModel.getSalesTarget(), (ResponseJson<SalesTargetEntity> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    salesTarget.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }
}
