/*
 * Fetches an agreement template and sends two agreement actions through BaseSignModel, publishing
 * each outcome to its own LiveData. Callbacks post nothing when isTokenLose with LoginActivity
 * returns true. The template and save calls post only on success and call sendError otherwise.
 */
package com.biz.crm.changchengdryred.viewmodel;

import android.arch.lifecycle.MutableLiveData;

import com.biz.base.BaseViewModel;
import com.biz.crm.changchengdryred.activity.LoginActivity;
import com.biz.crm.changchengdryred.entity.BaseagreementTemplateEntity;
import com.biz.crm.changchengdryred.model.BaseSignModel;
import com.biz.http.ResponseJson;

public class SignatureActivityAgreementViewModel extends BaseViewModel {

    private MutableLiveData<BaseagreementTemplateEntity> baseagreementTemplateData = new MutableLiveData<>();
    private MutableLiveData<ResponseJson> saveActiveData = new MutableLiveData<>();
    private MutableLiveData<ResponseJson> supplementaryAgreementData = new MutableLiveData<>();

    public MutableLiveData<BaseagreementTemplateEntity> getBaseagreementTemplateData() {
        return baseagreementTemplateData;
    }

    public MutableLiveData<ResponseJson> getSaveActiveData() {
        return saveActiveData;
    }

    public void getBaseagreementTemplate() {
        submitRequest(BaseSignModel.getBaseagreementTemplate(), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    baseagreementTemplateData.postValue(r.data);
                } else {
                    sendError(r);
                }
            }
        });
    }

    /**
     * On success the whole response is posted, not its data, so observers read r itself.
     */
    public void getSaveActive(String agreementCode, String displayImg) {
        submitRequest(BaseSignModel.getSaveActive(agreementCode, displayImg), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                if (r.isOk()) {
                    saveActiveData.postValue(r);
                } else {
                    sendError(r);
                }
            }
        });
    }

    public MutableLiveData<ResponseJson> getSupplementaryAgreementData() {
        return supplementaryAgreementData;
    }

    public void putSupplementaryAgreement(String agreementCode) {
        submitRequest(BaseSignModel.putSupplementaryAgreement(agreementCode), r -> {
            if (!isTokenLose(r, LoginActivity.class)) {
                // Here the response is posted whether or not isOk holds, and sendError is never
                // called. Observers must check the status themselves.
                supplementaryAgreementData.postValue(r);
            }
        });
    }
}
