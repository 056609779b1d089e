/*
 * Drives the customized service feature: creating a request, paging the request list, loading
 * application types, paging and sending chat messages, and marking a request read. Each action
 * pairs a request method with a getter for a private LiveData. Every callback follows one pattern:
 * stop without posting when isTokenLose reports true, post on success, otherwise pass the response
 * to sendError.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.CSApplyTypeEntity;
import com.biz.crm.changchengdryred.entity.CSChatListEntity;
import com.biz.crm.changchengdryred.entity.CustomizedServiceListEntity;
import com.biz.crm.changchengdryred.model.CustomizedServiceModel;

import java.util.HashMap;
import java.util.List;

public class CustomizedServiceViewModel extends BaseViewModel {
    private MutableLiveData<Object> addCustomizedServiceData = new MutableLiveData<>();
    private MutableLiveData<CustomizedServiceListEntity> getCustomizedServiceData = new MutableLiveData<>();
    private MutableLiveData<List<CSApplyTypeEntity>> getCSApplyTypeListData = new MutableLiveData<>();
    private MutableLiveData<CSChatListEntity> getCSChatData = new MutableLiveData<>();
    private MutableLiveData<String> sendCSChatData = new MutableLiveData<>();
    private MutableLiveData<Object> readCSData = new MutableLiveData<>();

    public MutableLiveData<Object> getAddCustomizedServiceData() {
        return addCustomizedServiceData;
    }

    /**
     * title, type and content go to CustomizedServiceModel without checks. On success the response
     * data is posted into a LiveData typed as plain Object.
     */
    public void addCustomizedService(String title, int type, String content) {
        submitRequest(CustomizedServiceModel.addCustomizedService(title, type, content), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                addCustomizedServiceData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<CustomizedServiceListEntity> getCustomizedServiceData() {
        return getCustomizedServiceData;
    }

    /**
     * page and pageSize are passed through as given, so the caller tracks which page it asked for.
     * Each post replaces the previous value rather than appending to it.
     */
    public void getCustomizedService(int page, int pageSize, HashMap<String, Object> queryMap) {
        submitRequest(CustomizedServiceModel.getCustomizedService(page, pageSize, queryMap), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                getCustomizedServiceData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<List<CSApplyTypeEntity>> getCSApplyTypeListData() {
        return getCSApplyTypeListData;
    }

    public void getCSApplyTypeList() {
        submitRequest(CustomizedServiceModel.getCustomizedServiceApplyType(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                getCSApplyTypeListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * Returns the getCSChatData field; getter and field names also differ for the send result
     * below.
     */
    public MutableLiveData<CSChatListEntity> getCSChatListData() {
        return getCSChatData;
    }

    /**
     * Each call posts a single page; combining pages is left to the observer.
     */
    public void getCSChatList(int page, int pageSize, int id) {
        submitRequest(CustomizedServiceModel.getCustomizedServiceChat(page, pageSize, id), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                getCSChatData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<String> getSendCSChatListData() {
        return sendCSChatData;
    }

    /**
     * On success the response data, a String, is posted; the sent content itself is not posted.
     */
    public void sendCSChatList(int id, String content) {
        submitRequest(CustomizedServiceModel.sendCustomizedServiceChat(id, content), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                sendCSChatData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    public MutableLiveData<Object> getReadCSData() {
        return readCSData;
    }

    /**
     * Only the item's id is sent. item must be non-null, because getId is called before the
     * request is submitted.
     */
    public void readCSChatList(CustomizedServiceListEntity.CustomizedServiceVoBean item) {
        submitRequest(CustomizedServiceModel.readCustomizedService(item.getId()), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }

            if (r.isOk()) {
                // The item passed in is posted instead of the response data, so the observer
                // receives the same entry it asked to mark.
                readCSData.postValue(item);
            } else {
                sendError(r);
            }
        });
    }
}
