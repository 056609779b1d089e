/*
 * Loads the salesperson's profile and performs two kinds of logout, each published on its own
 * LiveData. The profile request is filtered through isTokenLose and sendError and posts only
 * r.data. Both logout requests post the whole ResponseJson without filtering, so observers must
 * check the result themselves.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.SalemanUserInfoEntity;
import com.biz.crm.changchengdryred.model.SalemanModel;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;

public class SalemanMyViewModel extends BaseViewModel {
    private MutableLiveData<SalemanUserInfoEntity> userInfoData = new MutableLiveData<>();

    private MutableLiveData<ResponseJson<Boolean>> logoutData = new MutableLiveData<>();

    private MutableLiveData<ResponseJson<String>> salemanLogoutData = new MutableLiveData<>();

    public MutableLiveData<SalemanUserInfoEntity> getUserInfoData() {
        return userInfoData;
    }

    public void getUserInfo() {
        submitRequest(SalemanModel.getUserInfo(), (ResponseJson<SalemanUserInfoEntity> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    userInfoData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<ResponseJson<Boolean>> getLogoutData() {
        return logoutData;
    }

    /**
     * No isTokenLose or isOk check is made, so every response, failed or not, reaches logoutData.
     */
    public void logout() {
        submitRequest(UserModel.getLogout(), (ResponseJson<Boolean> r) -> {
            logoutData.postValue(r);
        });
    }

    public MutableLiveData<ResponseJson<String>> getSalemanLogoutData() {
        return salemanLogoutData;
    }

    /**
     * Uses the salesperson logout request and a String payload instead of a Boolean. Like logout,
     * it posts every response.
     */
    public void logoutBySaleman() {
        submitRequest(UserModel.getLogoutBySaleman(), (ResponseJson<String> r) ->
                salemanLogoutData.postValue(r));
    }
}
