/*
 * Calls the server endpoints used while activating an account: the base user agreement, the sales
 * area for a phone number, child districts by area level, terminal info by phone, and the
 * activation submit on a new and an old endpoint. Each static method configures one RestRequest
 * with a URL resource, HTTP method and Gson type token, then returns the Observable from
 * requestJson. The methods share no state and can be called in any order. Unlike the other models,
 * none of them adds a login token.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.entity.TerminalInfoEntity;
import com.biz.crm.changchengdryred.entity.UserBaseAgreementEntity;
import com.biz.crm.changchengdryred.entity.UserSalesAreaEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;

public class ActiveModel {
    /**
     * 获取用户基础协议内容
     */
    public static Observable<ResponseJson<UserBaseAgreementEntity>> getUerBaseAgreementContent() {
        // The identity map passes each parsed response through unchanged; the type token decides
        // what the ResponseJson payload is filled with.
        return RestRequest.builder()
                .url(R.string.get_user_base_agreement)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<UserBaseAgreementEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取用户的营销区域
     */
    public static Observable<ResponseJson<UserSalesAreaEntity>> getUserSalesArea(String phoneNum) {
        // The phone number goes out under the key phoneNum, while getTerminalInfo sends the same
        // kind of value under phone, so the two keys are not interchangeable.
        return RestRequest.builder()
                .addPublicPara("phoneNum", phoneNum)
                .url(R.string.get_user_man_area)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<UserSalesAreaEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 根据区域级别获取下一级区域
     */
    public static Observable<ResponseJson<List<UserSalesAreaEntity.DistrictBean>>> getDistrictBeanListInfo(int areaLevel, String parentId) {
        // Although this is a POST, the level and parent id are added with addPublicPara like the
        // GET queries here, and the result is parsed as a list of DistrictBean.
        return RestRequest.builder()
                .addPublicPara("areaLevel", areaLevel)
                .addPublicPara("parentId", parentId)
                .url(R.string.get_user_man_area_distric_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<UserSalesAreaEntity.DistrictBean>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 激活新接口
     */
    public static Observable<ResponseJson<LoginInfo>> putNewActivation(MultipartBody.Builder body) {
        // body.build() runs here, so the multipart body is fixed when this method is called, and
        // parts added to the builder afterwards do not reach this request.
        return RestRequest.builder()
                .setRequestBody(body.build())
                .url(R.string.query_new_activation)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<LoginInfo>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 激活旧接口
     */
    public static Observable<ResponseJson<LoginInfo>> putOldActivation(MultipartBody.Builder body) {
        // Differs from putNewActivation only in its URL resource and builds the caller's multipart
        // builder in the same way.
        return RestRequest.builder()
                .setRequestBody(body.build())
                .url(R.string.query_old_activation)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<LoginInfo>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 根据手机号获取终端信息
     */
    public static Observable<ResponseJson<TerminalInfoEntity>> getTerminalInfo(String phoneNum) {
        return RestRequest.builder()
                .addPublicPara("phone", phoneNum)
                .url(R.string.get_terminal_info)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<TerminalInfoEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

}
