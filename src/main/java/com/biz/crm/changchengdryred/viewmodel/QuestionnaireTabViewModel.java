/*
 * Loads questionnaire lists filtered by status and routes each result to one of two LiveData
 * fields according to that status, so two tabs can observe separate lists from one ViewModel.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.QuestionnaireTabEntity;
import com.biz.crm.changchengdryred.model.InteractModel;
import com.biz.http.ResponseJson;

import java.util.HashMap;
import java.util.List;

public class QuestionnaireTabViewModel extends BaseViewModel {
    public MutableLiveData<List<QuestionnaireTabEntity>> questionnaireListData = new MutableLiveData<>();
    public MutableLiveData<List<QuestionnaireTabEntity>> questionnaireListData2 = new MutableLiveData<>();

    /**
     * Writes type into the caller's map under questionnaireStatus, so the map is changed after the
     * call. On success, a type of 2 posts to questionnaireListData2, and every other value, such
     * as 1, posts to questionnaireListData.
     */
    public void getQuestionnaireList(HashMap<String, Object> param, int type) {
        param.put("questionnaireStatus", type);
        submitRequest(InteractModel.getQuestionnaireList(param), (ResponseJson<List<QuestionnaireTabEntity>> r) -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    if (type == 2) {
                        questionnaireListData2.postValue(r.data);
                    } else {
                        questionnaireListData.postValue(r.data);
                    }
                } else {
                    sendError(r);
                }
            }
        });
    }
}
