/*
 * Logs the user out through UserModel and posts the raw ResponseJson to logoutData for the
 * settings screen to observe. There is no isTokenLose, isOk or sendError step, so every response,
 * success or failure, reaches observers.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;

public class SettingViewModel extends BaseViewModel {
    private MutableLiveData<ResponseJson<Boolean>> logoutData = new MutableLiveData<>();

    public SettingViewModel() {
    }

    public MutableLiveData<ResponseJson<Boolean>> getLogoutData() {
        return logoutData;
    }

    public void getLogout() {
        submitRequest(UserModel.getLogout(), (ResponseJson<Boolean> r) -> {
            logoutData.postValue(r);
        });
    }
}
