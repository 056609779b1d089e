/*
 * Wraps the temporary-terminal requests of SalesModel: the list, detail, submit and distributor
 * lookup requests each post into their own MutableLiveData. The first three stop when isTokenLose
 * reports true, post r.data only when r.isOk() and otherwise call sendError. The distributor
 * lookup instead posts the whole ResponseJson, so its observers must check success themselves.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.DistributorEntity;
import com.biz.crm.changchengdryred.entity.TerminalAddListEntity;
import com.biz.crm.changchengdryred.model.SalesModel;
import com.biz.http.ResponseJson;

import java.util.HashMap;
import java.util.List;

public class TerminalAddViewMode extends BaseViewModel {

    private MutableLiveData<TerminalAddListEntity> terminalAddListEntity = new MutableLiveData<>();
    private MutableLiveData<TerminalAddListEntity.RecordsBean> terminalAddListDetailEntity = new MutableLiveData<>();
    /**
     * Typed as Object because only the arrival of a value matters; TerminalAddEditFragment treats
     * any posted value as a successful save.
     */
    private MutableLiveData<Object> terminalAddCommity = new MutableLiveData<>();
    private MutableLiveData<ResponseJson<List<DistributorEntity>>> distributorEntityList = new MutableLiveData<>();

    public MutableLiveData<TerminalAddListEntity> getTerminalAddListEntity() {
        return terminalAddListEntity;
    }

    //查询当天计划临时终端列表集合/查询临时终端列表集合
    public void getTerminalAddListEntityInfo(HashMap<String, Object> uploadFilter, String terminalCode) {
        // A null or empty terminalCode is sent as "", so the model never receives null for it.
        submitRequest(SalesModel.getTerminalAddListEntityInfo(uploadFilter, TextUtils.isEmpty(terminalCode) ? "" : terminalCode), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                terminalAddListEntity.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<TerminalAddListEntity.RecordsBean> getTerminalAddListDetailEntity() {
        return terminalAddListDetailEntity;
    }

    //根据id查询临时终端详情
    public void getTerminalAddListDetailEntityInfo(int terminalId) {
        submitRequest(SalesModel.getTerminalAddListDetailEntityInfo(terminalId), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                terminalAddListDetailEntity.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<Object> getTerminalAddCommity() {
        return terminalAddCommity;
    }

    //提交临时计划终端
    public void commityTerminalAdd(Integer id, String code, String sign, String manager, String phone, String actualAddress, String license, String name, String distributorId, int url) {
        // id is null for a new terminal and the terminal's id for an update; url is an int string
        // resource id supplied by the caller, which TerminalAddEditFragment sets to
        // terminal_add_commit or terminal_add_update.
        submitRequest(SalesModel.commityTerminalAdd(id, code, sign, manager, phone, actualAddress, license, name, distributorId, url), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                terminalAddCommity.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<ResponseJson<List<DistributorEntity>>> getDistributorEntityList() {
        return distributorEntityList;
    }

    //查询分销商集合
    public void getDistributorEntityListInfo(String nameOrCode) {
        // A null or empty search term is passed as "", so null never reaches the model.
        submitRequest(SalesModel.getDistributorEntityListInfo(TextUtils.isEmpty(nameOrCode) ? "" : nameOrCode), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            // Unlike the other requests, this one has no isOk check and no sendError, so failed
            // responses also reach observers.
            distributorEntityList.postValue(r);
        });
    }

}
