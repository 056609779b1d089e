/*
 * Drives the login screen: it checks the account, sends the login request and exposes the
 * response, and separately fetches app update data. login and getUpdataAPP each post into their
 * own LiveData, read through the getters.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;
import android.text.TextUtils;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.entity.UpdataAPPEntity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;
import com.blankj.utilcode.util.SPUtils;

public class LoginViewModel extends BaseViewModel {
    private MutableLiveData<ResponseJson<LoginInfo>> loginInfo = new MutableLiveData<>();
    private MutableLiveData<ResponseJson<UpdataAPPEntity>> updataAPP = new MutableLiveData<>();

    public void login(String account, String password, String latitude, String longitude,boolean isTwoLogin) {
        // An empty account stops before any request and reports the input-account prompt; the
        // password is not checked here.
        if (TextUtils.isEmpty(account)) {
            sendError(R.string.text_input_account);
        } else {
            submitRequest(UserModel
                    .login(account, password, latitude, longitude,isTwoLogin), r -> {
                // Besides OK, six specific codes also count as a result the screen must see: the
                // account is saved and the response posted, so observers can branch on r.code. Any
                // other code goes to sendError.
                if(r.isOk() || TextUtils.equals(r.code,"1003") || TextUtils.equals(r.code,"1200") || TextUtils.equals(r.code,"1004") || TextUtils.equals(r.code,"1006") || TextUtils.equals(r.code, "3008") || TextUtils.equals(r.code, "0023")) {
                    // Stored under "ACCOUNT" in SPUtils preferences before observers are notified.
                    SPUtils.getInstance().put("ACCOUNT", account);
                    loginInfo.postValue(r);
                } else {
                    sendError(r);
                }
            });

        }

    }

    public MutableLiveData<ResponseJson<LoginInfo>> getLoginInfo() {
        return loginInfo;
    }


    public MutableLiveData<ResponseJson<UpdataAPPEntity>> getUpdataAPPData() {
        return updataAPP;
    }
    public void getUpdataAPP() {
        // Posts every response with no token or status check.
        submitRequest(UserModel
                .getUpdataAPP(), r -> updataAPP.postValue(r));
    }
}
