/*
 * Fetches interaction content: one H5 record by id and five kinds of announcement-style lists.
 * Every request goes through submitRequest and drops the response when isTokenLose, given
 * LoginActivity, returns true. Results go into LiveData exposed through getters. All five list
 * loaders write to the same interactAnnouncementListData, so observers hold whichever list arrived
 * last.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.InteractAnnouncementEntity;
import com.biz.crm.changchengdryred.entity.InteractH5Entity;
import com.biz.crm.changchengdryred.model.InteractModel;
import com.biz.http.ResponseJson;

import java.util.List;

public class InteractViewModel extends BaseViewModel {

    //互动h5数据
    private MutableLiveData<ResponseJson<InteractH5Entity>> interactH5Data = new MutableLiveData<>();

    /**
     * Exposes the mutable holder itself, so callers can also post into it.
     */
    public MutableLiveData<ResponseJson<InteractH5Entity>> getInteractH5Data() {
        return interactH5Data;
    }

    /**
     * 通过id得到互动数据
     *
     * @param id 互动id
     */
    public void getInteractH5(int id) {
        // Posts the full ResponseJson even when it is not OK; observers must check it, unlike the
        // list loaders, which call sendError.
        submitRequest(InteractModel.getInteractH5(id), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            interactH5Data.postValue(r);
        });

    }

    /**
     * Shared by the consumer, notice, product book, brand story and anti-fake loaders.
     */
    private MutableLiveData<List<InteractAnnouncementEntity>> interactAnnouncementListData = new MutableLiveData<>();

    public MutableLiveData<List<InteractAnnouncementEntity>> getInteractAnnouncementListData() {
        return interactAnnouncementListData;
    }

    /**
     * 顾客互动
     */
    public void getInteractConsumerList() {
        submitRequest(InteractModel.getInteractConsumerList(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            // Only OK responses reach observers, and only their data. Failures go to sendError and
            // leave the previous list in place.
            if (r.isOk()) {
                interactAnnouncementListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 互动公告
     */
    public void getInteractNoticeInfoList() {
        submitRequest(InteractModel.getInteractNoticeInfoList(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                interactAnnouncementListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 产品图册
     */
    public void getProductBookList() {
        submitRequest(InteractModel.getProductBookList(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                interactAnnouncementListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 品牌故事
     */
    public void getBrandStoryList() {
        submitRequest(InteractModel.getBrandStoryList(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                interactAnnouncementListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }

    /**
     * 防伪查询
     */
    public void getAntiFakeList() {
        submitRequest(InteractModel.getAntiFakeList(), r -> {
            if (isTokenLose(r, LoginActivity.class)) {
                return;
            }
            if (r.isOk()) {
                interactAnnouncementListData.postValue(r.data);
            } else {
                sendError(r);
            }
        });
    }
}
