/*
 * Covers the interactive-service screens. It fetches questionnaire tabs, an H5 page address, five
 * content lists, the user's videos and interaction detail, and it lists, saves and shows
 * anomalies. The five content lists are consumer activities, notices, product books, brand stories
 * and anti-counterfeit marks. Each method builds one RestRequest with its URL resource, HTTP
 * method and Gson type token, and returns the Observable from requestJson. The five content lists
 * share InteractAnnouncementEntity and differ only in their URL. Every call except saveAnomaly
 * reads the login token from UserModel while building the request, so the token is fixed when the
 * method runs rather than when the Observable is subscribed.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.AnomalyDetailEntity;
import com.biz.crm.changchengdryred.entity.AnomalyListEntity;
import com.biz.crm.changchengdryred.entity.ChooseDateEntity;
import com.biz.crm.changchengdryred.entity.InteractAnnouncementEntity;
import com.biz.crm.changchengdryred.entity.InteractDataEntity;
import com.biz.crm.changchengdryred.entity.InteractH5Entity;
import com.biz.crm.changchengdryred.entity.MyVideoEntity;
import com.biz.crm.changchengdryred.entity.QuestionnaireTabEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;

/**
 * <p>
 * 互动服务model
 */

public class InteractModel {

    /**
     * 获取问卷列表
     */
    public static Observable<ResponseJson<List<QuestionnaireTabEntity>>> getQuestionnaireList(HashMap<String, Object> hashMap) {
        // The questionnaire filters come entirely from the caller's map, and nothing here checks
        // its keys or values.
        return RestRequest.builder()
                .addPublicParaMap(hashMap)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_questionnaire_tab)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<QuestionnaireTabEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取互动服务H5地址
     */
    public static Observable<ResponseJson<InteractH5Entity>> getInteractH5(int id) {
        // id selects which interaction's H5 address is returned.
        return RestRequest.builder()
                .addPublicPara("id", id)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_interact_H5)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<InteractH5Entity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取互动服务--消费者活动列表
     */
    public static Observable<ResponseJson<List<InteractAnnouncementEntity>>> getInteractConsumerList() {
        // The token is the only parameter, and this and the next four list calls differ solely in
        // their URL resource.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_consumer_activity)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<InteractAnnouncementEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取互动服务--公告列表
     */
    public static Observable<ResponseJson<List<InteractAnnouncementEntity>>> getInteractNoticeInfoList() {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_notice_info)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<InteractAnnouncementEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取互动服务--产品手册列表
     */
    public static Observable<ResponseJson<List<InteractAnnouncementEntity>>> getProductBookList() {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_product_book)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<InteractAnnouncementEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取互动服务--品牌故事列表
     */
    public static Observable<ResponseJson<List<InteractAnnouncementEntity>>> getBrandStoryList() {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_brand_story)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<InteractAnnouncementEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取互动服务--防伪标识列表
     */
    public static Observable<ResponseJson<List<InteractAnnouncementEntity>>> getAntiFakeList() {
        // Anti-counterfeit marks reuse InteractAnnouncementEntity like the other content lists, so
        // a field change in that entity affects all five.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_anti_fake)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<InteractAnnouncementEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取我的视频列表，可按起止时间筛选
     */
    public static Observable<ResponseJson<List<MyVideoEntity>>> getMyVideoList(ChooseDateEntity chooseDateEntity) {
        // A fresh map is built on each call, so with no date choice the request carries no time
        // filter at all.
        HashMap<String, Object> hashMap = new HashMap<>();

        // A null chooseDateEntity means no filter: the map stays empty and only the token is
        // added.
        if (chooseDateEntity != null){
            // new Date(long) reads start and end as milliseconds since the epoch, so a start of
            // 86400000 becomes a Date one day after the epoch. How a Date is written into the
            // request is left to RestRequest.
            hashMap.put("startTime", new Date(chooseDateEntity.start));
            hashMap.put("endTime", new Date(chooseDateEntity.end));
        }

        return RestRequest.builder()
                .addPublicParaMap(hashMap)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_my_video)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<MyVideoEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取互动服务--详情数据
     */
    public static Observable<ResponseJson<InteractDataEntity>> getInteractList(Object id, Object pictureNum) {
        // Here the builder gets an explicit ResponseJson<InteractDataEntity> type argument, and
        // requestJson's result is returned directly without the identity map the other methods
        // append. id and pictureNum are typed Object and forwarded as given under interactionId
        // and pictureNum.
        return RestRequest.<ResponseJson<InteractDataEntity>>builder()
                .addPublicPara("interactionId", id)
                .addPublicPara("pictureNum", pictureNum)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_interact_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<InteractDataEntity>>() {
                }.getType())
                .requestJson();
    }


    /**
     * 获取异常列表
     */

    public static Observable<ResponseJson<List<AnomalyListEntity>>> getAnomalyList(HashMap<String, Object> hashMap) {
        // The filters come from the caller's map, and here the token is added ahead of them.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .addPublicParaMap(hashMap)
                .url(R.string.get_anomaly_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<AnomalyListEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 保存异常
     */
    public static Observable<ResponseJson<Boolean>> saveAnomaly(MultipartBody.Builder body) {
        // Unlike the other methods here, no token parameter is added. The body comes from the
        // caller's builder, and build() fixes its parts when this method runs.
        return RestRequest.builder()
                .setRequestBody(body.build())
                .url(R.string.save_anomaly)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取异常详情
     */
    public static Observable<ResponseJson<AnomalyDetailEntity>> getAnomalyDetail(int id) {
        // The anomaly id is sent as an int under id, and the detail comes back as
        // AnomalyDetailEntity inside ResponseJson.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .addPublicPara("id", id)
                .url(R.string.get_anomaly_detail)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<AnomalyDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }


}
