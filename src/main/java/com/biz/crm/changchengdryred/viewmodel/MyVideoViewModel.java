/*
 * Loads the current user's video list for a chosen date range and publishes it through one
 * LiveData that the screen observes. getMyVideoList passes the InteractModel request to
 * submitRequest. The callback then does one of three things: it stops when isTokenLose returns
 * true, posts the list on success, or passes a failed response to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;
import com.biz.crm.changchengdryred.entity.MyVideoEntity;
import com.biz.crm.changchengdryred.model.InteractModel;
import com.biz.http.ResponseJson;

import java.util.List;

public class MyVideoViewModel extends BaseViewModel {
    private MutableLiveData<List<MyVideoEntity>> myVideoEntityListData = new MutableLiveData<>();

    public MyVideoViewModel() {
    }

    public MutableLiveData<List<MyVideoEntity>> getMyVideoListData() {
        return myVideoEntityListData;
    }

    /**
     * Only r.data is posted, so observers never see the response code or message.
     */
    public void getMyVideoList(ChooseDateEntity chooseDateEntity) {
        submitRequest(InteractModel.getMyVideoList(chooseDateEntity), (ResponseJson<List<MyVideoEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    myVideoEntityListData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

}
