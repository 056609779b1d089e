/*
 * Requests the signed-agreement list and one agreement's details, each tagged with the login token
 * read from UserModel while the method builds the request, not when the Observable is later
 * subscribed.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ActivityAgreementDetailsEntity;
import com.biz.crm.changchengdryred.entity.AgreementListEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * <p>
 * 协议模块
 */

public class AgreementModel {

    /**
     * 获取签字的协议列表接口
     *
     * @param pageMap 查询参数
     */
    public static Observable<ResponseJson<List<AgreementListEntity>>> getAgreementList(HashMap<String, Object> pageMap) {
        // The caller's map supplies the paging and query values as given, and the token is looked
        // up again on every call.
        return RestRequest.builder()
                .addPublicParaMap(pageMap)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_agreement_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<AgreementListEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取协议详细信息
     */
    public static Observable<ActivityAgreementDetailsEntity> getActivityAgreementDetails(String agreementCode) {
        // Unlike the list call, the response is parsed straight into
        // ActivityAgreementDetailsEntity rather than into a ResponseJson wrapper, so callers get
        // no wrapper fields for this request.
        return RestRequest.builder()
                .addPublicPara("agreementCode", agreementCode)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_agreement_details)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ActivityAgreementDetailsEntity>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }
}
