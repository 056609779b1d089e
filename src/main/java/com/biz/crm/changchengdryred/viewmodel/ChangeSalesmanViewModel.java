/*
 * Loads the user's salesmen with a query map and changes the assigned salesman, exposing both
 * results through public LiveData.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.MySalesmanEntity;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;

import java.util.HashMap;
import java.util.List;

public class ChangeSalesmanViewModel extends BaseViewModel {
    public MutableLiveData<ResponseJson<List<MySalesmanEntity>>> salesmanEntityMutableLiveData = new MutableLiveData<>();
    public MutableLiveData<Object> changeLiveData = new MutableLiveData<>();

    public void getMySalesMan(HashMap<String, Object> queryMap) {
        submitRequest(UserModel.getMySalesman(queryMap), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            // The whole response is posted whether or not isOk is true, so observers must check
            // success themselves. No error is sent on this path.
            salesmanEntityMutableLiveData.postValue(r);
        });
    }

    public void changeMySalesman(String id, String salesId, int isDefault) {
        // id, salesId and isDefault go straight to UserModel.changeMySalesman without checks.
        submitRequest(UserModel.changeMySalesman(id, salesId, isDefault), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                // The response object, not its data, is posted as the change result.
                changeLiveData.postValue(r);
            } else {
                sendError(r);
            }
        });
    }
}
