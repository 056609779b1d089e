/*
 * Loads two lists for one audit id, achievement targets and sales targets. Each list is posted to
 * its own public LiveData, or the data_fetch_fail error is sent.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ActivitySaleTargetEntity;
import com.biz.crm.changchengdryred.entity.ActivityTargetEntity;
import com.biz.crm.changchengdryred.model.ShopActivityModel;

import java.util.List;

public class ActivityTargetViewModel extends BaseViewModel {
    /**
     * Filled with postValue from the response callback, which can deliver from any thread.
     * Observers see only the latest list.
     */
    public MutableLiveData<List<ActivityTargetEntity>> activityTargetList = new MutableLiveData<>();
    public MutableLiveData<List<ActivitySaleTargetEntity>> activitySaleTargetList = new MutableLiveData<>();

    public void fetchData(int auditId) {
        submitRequest(
                ShopActivityModel.getActivityTarget(auditId),
                responseJson -> {
                    // 获取活动达成详情
                    if (responseJson.isOk()) {
                        // Server error details are dropped on this path; only the fixed
                        // data_fetch_fail string reaches observers.
                        activityTargetList.postValue(responseJson.data);
                    } else {
                        sendError(R.string.data_fetch_fail);
                    }
                }
        );
    }

    public void fetchActivitySaleTargetData(int auditId) {
        submitRequest(
                ShopActivityModel.getActivitySaleTarget(auditId),
                responseJson -> {
                    // 获取活动销量详情
                    if (responseJson.isOk() || "6001".equals(responseJson.code)) {
                        activitySaleTargetList.postValue(responseJson.data);
                    } else {
                        sendError(R.string.data_fetch_fail);
                    }
                }
        );
    }
}
