/*
 * Fetches two pending task lists, display tasks and sign tasks, and publishes each on its own
 * LiveData. Both fetch methods follow the same path: a TaskModel request goes to submitRequest.
 * The callback stops when isTokenLose returns true, posts r.data on success, and otherwise passes
 * the response to sendError. The two requests are independent and can be called in any order; each
 * updates only its own LiveData.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.DisplayTaskListEntity;
import com.biz.crm.changchengdryred.entity.SignListEntity;
import com.biz.crm.changchengdryred.model.TaskModel;
import com.biz.http.ResponseJson;

import java.util.HashMap;
import java.util.List;

public class PendingTaskViewModel extends BaseViewModel {

    /**
     * These fields are public and also exposed by getters, so views can reach them either way.
     */
    public MutableLiveData<List<DisplayTaskListEntity>> displayLiveData = new MutableLiveData<>();
    public MutableLiveData<List<SignListEntity>> signLiveData = new MutableLiveData<>();
    public MutableLiveData questionnaireLiveData = new MutableLiveData<>();

    public PendingTaskViewModel() {
    }


    public MutableLiveData<List<DisplayTaskListEntity>> getDisplayLiveData() {
        return displayLiveData;
    }

    public MutableLiveData<List<SignListEntity>> getSignLiveData() {
        return signLiveData;
    }

    public MutableLiveData getQuestionnaireLiveData() {
        return questionnaireLiveData;
    }

    public void getPendingDisplayList(HashMap<String, Object> param) {
        submitRequest(TaskModel.getPendingDisplayTaskList(param), (ResponseJson<List<DisplayTaskListEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    displayLiveData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    /**
     * Takes a param map built by the caller, like getPendingDisplayList, and passes it to
     * TaskModel unchanged.
     */
    public void getPendingSignList(HashMap<String, Object> param) {
        submitRequest(TaskModel.getPendingSignTaskList(param), (ResponseJson<List<SignListEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    signLiveData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

}
