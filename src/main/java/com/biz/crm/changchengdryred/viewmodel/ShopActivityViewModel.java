/*
 * Lists shop activities and submits an activity result, running ShopActivityModel requests through
 * submitRequest. Both list methods post to the same LiveData, so whichever response arrives later
 * replaces the other's list. Each callback stops when isTokenLose returns true, posts on success,
 * and passes other responses to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.TerminalActivityListEntity;
import com.biz.crm.changchengdryred.model.ShopActivityModel;
import com.biz.http.ResponseJson;

import java.util.HashMap;
import java.util.List;

public class ShopActivityViewModel extends BaseViewModel {
    public MutableLiveData<List<TerminalActivityListEntity>> shopActivityListEntityMutableLiveData = new MutableLiveData<>();
    /**
     * Carries the raw ResponseJson from submitShopActivity so observers can read its code.
     */
    public MutableLiveData<ResponseJson> submitShopActivityData = new MutableLiveData<>();

    public void getShopActivity(HashMap<String, Object> param) {
        submitRequest(ShopActivityModel.getShopActivityList(param), (ResponseJson<List<TerminalActivityListEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    shopActivityListEntityMutableLiveData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    /**
     * Differs from getShopActivity only in the ShopActivityModel request; the caller's param map
     * is passed through unchanged.
     */
    public void getTerminalActivityList(HashMap<String, Object> param) {
        submitRequest(ShopActivityModel.getTerminalActivityList(param), (ResponseJson<List<TerminalActivityListEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    shopActivityListEntityMutableLiveData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    /**
     * Posts only on success; other failures go to sendError.
     */
    public void submitShopActivity(int activeResultId, int terminalActiveStatus) {
        // No input check is made here, and both ints are passed on as given.
        submitRequest(ShopActivityModel.submitShopActivity(activeResultId, terminalActiveStatus), (ResponseJson r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    submitShopActivityData.postValue(r);
                } else {
                    sendError(r);
                }
            }
        });
    }
}
