/*
 * Static helpers for terminal and shop activities: two activity list queries, a status submit for
 * one activity execution, and two target lookups for an activity. Each method adds the caller's
 * filters or ids and the session token from UserModel, picks an endpoint by string resource id,
 * uses GET and names the ResponseJson shape with a Gson TypeToken before calling requestJson(). No
 * state is kept between calls.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.ActivitySaleTargetEntity;
import com.biz.crm.changchengdryred.entity.ActivityTargetEntity;
import com.biz.crm.changchengdryred.entity.TerminalActivityListEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

public class ShopActivityModel {

    /**
     * Filter entries plus token go by GET to query_shop_activity_list; the rows are
     * TerminalActivityListEntity, the same type the terminal activity list returns.
     */
    public static Observable<ResponseJson<List<TerminalActivityListEntity>>> getShopActivityList(HashMap<String, Object> filters) {
        return RestRequest.builder()
                .addPublicParaMap(filters)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_shop_activity_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<TerminalActivityListEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * Same request and row type as the shop list, sent instead to query_terminanl_activity_list.
     */
    public static Observable<ResponseJson<List<TerminalActivityListEntity>>> getTerminalActivityList(HashMap<String, Object> filters) {
        return RestRequest.builder()
                .addPublicParaMap(filters)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_terminanl_activity_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<TerminalActivityListEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * The caller's id is sent as execId and status as execStatus, both by GET to
     * get_shop_activity_status, and the reply is parsed as a Boolean.
     */
    public static Observable<ResponseJson<Boolean>> submitShopActivity(int id, int status) {
        return RestRequest.builder()
                .addPublicPara("execId", id)
                .addPublicPara("execStatus", status)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_shop_activity_status)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * The activity id is sent under the parameter name activeId.
     */
    public static Observable<ResponseJson<List<ActivityTargetEntity>>> getActivityTarget(int activityId) {
        // Unlike most methods here, the builder gets the response type explicitly and
        // requestJson() is returned with no pass-through map, so the type argument, the TypeToken
        // and the return type must be kept equal.
        return RestRequest.<ResponseJson<List<ActivityTargetEntity>>>builder()
                .addPublicPara("activeId", activityId)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.getAppointActiveData)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<ActivityTargetEntity>>>() {
                }.getType())
                .requestJson();
    }


    /**
     * 完成的销售目标         getActiveSaleTarget
     */
    public static Observable<ResponseJson<List<ActivitySaleTargetEntity>>> getActivitySaleTarget(int execId) {
        // Built the same way as getActivityTarget; execId selects which activity execution's
        // completed sale targets come back as a list.
        return RestRequest.<ResponseJson<List<ActivitySaleTargetEntity>>>builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .addPublicPara("execId",execId)
                .url(R.string.get_active_sale_target)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<ActivitySaleTargetEntity>>>() {
                }.getType())
                .requestJson();
    }
}
