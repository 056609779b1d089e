/*
 * Static helpers for field tasks: bottle code scanning, display task and sign task lists and
 * details, multipart photo uploads, and logistics lists and details. Most methods add their inputs
 * and the session token from UserModel to a RestRequest builder, pick an endpoint by string
 * resource id and HTTP method, and name the ResponseJson shape with a Gson TypeToken before
 * calling requestJson(). The two upload methods instead send a caller-built multipart body, and
 * the logistics detail call sends only its id. No state is kept between calls.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.DisplayTaskDetailEntity;
import com.biz.crm.changchengdryred.entity.DisplayTaskListEntity;
import com.biz.crm.changchengdryred.entity.LogisticInfoDetailEntity;
import com.biz.crm.changchengdryred.entity.LogisticsInfoEntity;
import com.biz.crm.changchengdryred.entity.ScanCodeEntity;
import com.biz.crm.changchengdryred.entity.SignDetailEntity;
import com.biz.crm.changchengdryred.entity.SignListEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import okhttp3.MultipartBody;

import rx.Observable;

public class TaskModel {

    /**
     * 扫罐接口
     */
    public static Observable<ResponseJson<Boolean>> putScan(String bottleCode) {
        // Sends the scanned bottle code as code by POST to query_scan; the server's Boolean reply
        // is passed through unchanged by the final map.
        return RestRequest.builder()
                .addPublicPara("code", bottleCode)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_scan)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * 罐号扫码扫描
     */
    public static Observable<ResponseJson<ScanCodeEntity>> getScanCode(String bottleCode) {
        // Unlike putScan, the same kind of code goes as codeData by GET to query_scan_code and
        // comes back as a ScanCodeEntity.
        return RestRequest.builder()
                .addPublicPara("codeData", bottleCode)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_scan_code)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<ScanCodeEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    public static Observable<ResponseJson<List<DisplayTaskListEntity>>> getDisplayTaskList(HashMap<String, Object> filters) {

        // Filter entries plus token by GET to query_display_task, parsed as a list of
        // DisplayTaskListEntity.
        return RestRequest.builder()
                .addPublicParaMap(filters)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_display_task)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<DisplayTaskListEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    public static Observable<ResponseJson<DisplayTaskDetailEntity>> getDisplayTaskDetail(int exeId) {

        // The task execution id is sent under the name exeId, the same name getSignTaskDetail
        // uses.
        return RestRequest.builder()
                .addPublicPara("exeId", exeId)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_display_task_detail)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<DisplayTaskDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     *  图片上传和其他参数 updateDisplayResult
     */
    public static Observable<ResponseJson<Boolean>> getUploadPhoto(MultipartBody.Builder builder) {
        // The multipart body is built from the caller's builder at call time, so parts added to
        // that builder afterwards are not sent. This method adds no parameters of its own, so
        // whatever the server needs must already be in the parts.
        return RestRequest.builder()
                .setRequestBody(builder.build())
                .url(R.string.query_display_task_upload)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    public static Observable<ResponseJson<Boolean>> getUploadPhotoSign(MultipartBody.Builder builder) {
        // Same as getUploadPhoto but posts to query_sign_upload; the reply is parsed as a Boolean.
        return RestRequest.builder()
                .setRequestBody(builder.build())
                .url(R.string.query_sign_upload)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Boolean>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    public static Observable<ResponseJson<List<DisplayTaskListEntity>>> getPendingDisplayTaskList(HashMap<String, Object> filters) {
        // Returns the same DisplayTaskListEntity rows as getDisplayTaskList, from
        // query_pending_display_task_list.
        return RestRequest.builder()
                .addPublicParaMap(filters)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_pending_display_task_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<DisplayTaskListEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * Query pending sign task list
     */
    public static Observable<ResponseJson<List<SignListEntity>>> getPendingSignTaskList(HashMap<String, Object> filters) {
        // Filter entries plus token by GET, with rows of SignListEntity, the same type
        // getSignTaskList returns.
        return RestRequest.builder()
                .addPublicParaMap(filters)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_pending_sign_task_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<SignListEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    public static Observable<ResponseJson<List<SignListEntity>>> getSignTaskList(HashMap<String, Object> filters) {
        // Filter entries plus token by GET to query_sign_task, parsed as a list of SignListEntity.
        return RestRequest.builder()
                .addPublicParaMap(filters)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_sign_task)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<SignListEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    public static Observable<ResponseJson<SignDetailEntity>> getSignTaskDetail(int id) {
        // The caller's id is sent as exeId with the token, and one SignDetailEntity is parsed.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .addPublicPara("exeId", id)
                .url(R.string.query_sign_task_detail)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<SignDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * Query logistics list
     */
    public static Observable<ResponseJson<List<LogisticsInfoEntity>>> getLogisticsList(HashMap<String, Object> filters) {
        // Unlike the other list queries here, the filters and token go by POST, to
        // query_logistics_list.
        return RestRequest.builder()
                .addPublicParaMap(filters)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.query_logistics_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<LogisticsInfoEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * Query logistics Info detail
     */
    public static Observable<ResponseJson<LogisticInfoDetailEntity>> getLogisticsInfoDetail(int id){
        // Only logisticsId is added to this request; no token parameter is put on it, unlike the
        // other calls in this class.
        return RestRequest.builder()
                .addPublicPara("logisticsId", id)
                .url(R.string.query_logistics_detail)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<LogisticInfoDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }
}
