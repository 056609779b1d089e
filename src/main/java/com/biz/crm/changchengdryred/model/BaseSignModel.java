/*
 * Serves the store-signing flow. It fetches lookup lists for store type, level and channel, the
 * activation agreement for a level, and the base agreement template, and it has two POSTs that
 * save a signed agreement or add a supplementary one. Every method reads the login token from
 * UserModel while building its request, so a login must already be recorded when these are called.
 * The Observable carries the token that was current at build time even if it is subscribed later.
 * getShopChannelList needs a typeCode and getActiveAgreement a levelId, both supplied by the
 * caller.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ActiveAgreementEntity;
import com.biz.crm.changchengdryred.entity.BaseagreementTemplateEntity;
import com.biz.crm.changchengdryred.entity.ShopLevelAndChannelEntity;
import com.biz.crm.changchengdryred.entity.ShopTypeEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import rx.Observable;

/**
 * <p>
 * 签字
 */

public class BaseSignModel {


    /**
     * 获取门店类型列表接口
     */
    public static Observable<ResponseJson<List<ShopTypeEntity>>> getShopTypeList() {
        // Takes no arguments, so the token is the only parameter sent.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_sign_type)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<ShopTypeEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取门店等级-门店等级列表接口
     */
    public static Observable<ResponseJson<List<ShopLevelAndChannelEntity>>> getShopLevelList() {
        // Parsed as a list of ShopLevelAndChannelEntity, the same element type the channel list
        // uses, so a change to that entity affects both lists.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_sign_level)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<ShopLevelAndChannelEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取渠道-渠道列表接口
     */
    public static Observable<ResponseJson<List<ShopLevelAndChannelEntity>>> getShopChannelList(String typeCode) {
        // typeCode is passed through exactly as given; nothing here checks it for null or empty
        // before it reaches addPublicPara.
        return RestRequest.builder()
                .addPublicPara("typeCode", typeCode)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_sign_channel)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<ShopLevelAndChannelEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取门店的激活协议接口
     */
    public static Observable<ResponseJson<ActiveAgreementEntity>> getActiveAgreement(String levelId) {
        // levelId selects which store activation agreement is returned.
        return RestRequest.builder()
                .addPublicPara("levelId", levelId)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_active_agreement)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<ActiveAgreementEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 拉取基础协议模板接口
     */
    public static Observable<ResponseJson<BaseagreementTemplateEntity>> getBaseagreementTemplate() {
        // Reads the template from the get_active_agreement resource, while getActiveAgreement uses
        // query_active_agreement; the two resource names are easy to swap by mistake.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_active_agreement)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<BaseagreementTemplateEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 保存签字的新协议
     */
    public static Observable<ResponseJson<Boolean>> getSaveActive(String agreementCode, String disPlayNum) {
        // Despite the get prefix this is a POST that saves, and its payload is parsed as a
        // Boolean. disPlayNum is sent as a String under that exact spelling.
        return RestRequest.builder()
                .addPublicPara("agreementCode", agreementCode)
                .addPublicPara("disPlayNum", disPlayNum)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_save_active_agreement)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 补充协议
     */
    public static Observable<ResponseJson<Boolean>> putSupplementaryAgreement(String agreementCode) {
        // The agreement code is sent under the key code, not agreementCode as in getSaveActive, so
        // renaming the key would change what the server receives.
        return RestRequest.builder()
                .addPublicPara("code", agreementCode)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_supplementary_agreement)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }



}
