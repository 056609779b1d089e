/*
 * Loads the user's tag strings through submitRequest and exposes them in tagsLiveData.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.model.UserModel;
import com.biz.http.ResponseJson;

/**
 * 我的标签视图模型
 */
public class MyTagsViewModel extends BaseViewModel {


    public MutableLiveData<String[]> tagsLiveData = new MutableLiveData<>();

    public void fetchTags(){
        submitRequest(UserModel.getUserTagData(),
                response -> {
                    // On failure the server message is dropped and the fixed tag-fetch-error
                    // string is reported; no token check is made here.
                    if (response.isOk()) {
                        tagsLiveData.postValue(response.data);
                    } else {
                        sendError(R.string.tag_fetch_error);
                    }
                });
    }


}
