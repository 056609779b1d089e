/*
 * Fetches the visit trail of one store through SalemanModel.getStoreTrail and publishes it in
 * storeTrailData; the callback stops when isTokenLose reports true, posts r.data on success and
 * otherwise passes the response to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.StoreTrailEntity;
import com.biz.crm.changchengdryred.model.SalemanModel;

import java.util.List;

public class StoreTrailViewModel extends BaseViewModel {

    private MutableLiveData<List<StoreTrailEntity>> storeTrailData = new MutableLiveData<>();

    public MutableLiveData<List<StoreTrailEntity>> getStoreTrailData() {
        return storeTrailData;
    }

    //查询门店轨迹
    public void getStoreTrailData(int terminalId) {
        // A later call for another terminalId overwrites the list that observers see.
        submitRequest(SalemanModel.getStoreTrail(terminalId), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                storeTrailData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

}
