/*
 * Static helpers that build REST calls for sales screens: sales detail and statistics lists, order
 * detail, month, quarter, agreement and yearly targets, activity progress, the distributor search,
 * the terminal add list and its detail, and submitting a new or edited terminal. Each method puts
 * its parameters and the session token from UserModel's login info on a RestRequest builder. It
 * then sets the endpoint as a string resource id, the HTTP method and a Gson TypeToken naming the
 * ResponseJson shape to parse, and returns the Observable from requestJson(). The class keeps no
 * state; the login info is its only shared input.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.AgreementTargetEntity;
import com.biz.crm.changchengdryred.entity.DistributorEntity;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.entity.MonthTargetEntity;
import com.biz.crm.changchengdryred.entity.QuarterTargetEntity;
import com.biz.crm.changchengdryred.entity.SaleProgressEntity;
import com.biz.crm.changchengdryred.entity.SaleYearTargetFinishEntity;
import com.biz.crm.changchengdryred.entity.SalesDetailEntity;
import com.biz.crm.changchengdryred.entity.SalesOrderDetailEntity;
import com.biz.crm.changchengdryred.entity.SalesStatisticsEntity;
import com.biz.crm.changchengdryred.entity.SalesTargetEntity;
import com.biz.crm.changchengdryred.entity.TerminalAddListEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * Has no fields and only static methods, so callers use it without an instance and two calls never
 * share request state.
 */
public class SalesModel {

    /**
     * Sends every entry of filters as a parameter plus the token, by GET, to the endpoint whose
     * resource id the caller passes in path. This lets one method serve more than one sales-detail
     * URL, provided each answers with a list of SalesDetailEntity.
     */
    public static Observable<ResponseJson<List<SalesDetailEntity>>> getSalesDetailList(HashMap<String, Object> filters, int path) {

        // The builder chain runs when the method is called, so the token is the one held at call
        // time, not at subscription; the final map passes each parsed response through unchanged.
        return RestRequest.builder()
                .addPublicParaMap(filters)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(path)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<SalesDetailEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }


    /**
     * Sends orderNumber and userTerminalId by POST and parses a single SalesOrderDetailEntity;
     * which endpoint is used depends on the logged-in user's type.
     */
    public static Observable<ResponseJson<SalesOrderDetailEntity>> getSalesOrderDetailList(String orderNumber,String userTerminalId) {
        // Default endpoint for every user type except the two checked below.
        int path= R.string.query_sales_order_details;
        // Example: a login whose type equals USER_TYPE_EMAIL is sent to
        // query_admin_sales_order_details, the same as USER_TYPE_ADMIN; any other type keeps
        // query_sales_order_details.
        if (UserModel.getInstance().getLoginInfo().getType() == LoginInfo.USER_TYPE_ADMIN || UserModel.getInstance().getLoginInfo().getType() == LoginInfo.USER_TYPE_EMAIL) {   //管理员账号
            path= R.string.query_admin_sales_order_details;
        }

        return RestRequest.builder()
                .addPublicPara("orderNumber",orderNumber)
                .addPublicPara("userTerminalId",userTerminalId)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(path)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<SalesOrderDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     *  销量查询统计     querySalesStatistics
     * @param filter 查询条件  userTerminalId 终端id ; agentId 经销商id
     */
    public static Observable<ResponseJson<List<SalesStatisticsEntity>>> getSalesStatisticsList(HashMap<String, Object> filter, int path) {

        // Same pattern as the detail list: filter entries plus token by GET to the caller's path,
        // parsed as a list of SalesStatisticsEntity.
        return RestRequest.builder()
                .addPublicParaMap(filter)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(path)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<SalesStatisticsEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * 所有终端和经销商本月的销售总目标
     */
    public static Observable<ResponseJson<List<MonthTargetEntity>>> getMonthTargetList() {
        // Takes no arguments; the token is the only parameter, and the list of MonthTargetEntity
        // comes from get_month_target.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_month_target)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<MonthTargetEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * 协议目标
     */
    public static Observable<ResponseJson<List<AgreementTargetEntity>>> getAgreementTargetList() {

        // Token-only GET to get_agreement_target, parsed as a list of AgreementTargetEntity.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_agreement_target)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<AgreementTargetEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * 季度目标
     */
    public static Observable<ResponseJson<List<QuarterTargetEntity>>> getQuarterTargetList() {

        // Token-only GET to get_quarter_target, parsed as a list of QuarterTargetEntity.
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_quarter_target)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<QuarterTargetEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * get sale progress data
     * getActivityTotalTarget
     */
    public static Observable<ResponseJson<SaleProgressEntity>> getSaleProgress() {
        // Unlike the list calls above, the response is parsed as one SaleProgressEntity object, so
        // the TypeToken and return type must change together if the server shape changes.
        return  RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_activity_total_target)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<SaleProgressEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     *  销售 年 目标完成情况
     */
    public static Observable<ResponseJson<List<SaleYearTargetFinishEntity>>> getSaleYearTargetFinishList() {

        // Token-only GET to get_sale_year_target_finish, parsed as a list with one
        // SaleYearTargetFinishEntity per element.
        return  RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_sale_year_target_finish)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<SaleYearTargetFinishEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * get sale target data
     * getActivitySaleTarget
     */
    public static Observable<ResponseJson<SalesTargetEntity>> getSalesTarget() {
        // Token-only GET to get_activity_sales_target, parsed as a single SalesTargetEntity rather
        // than a list.
        return  RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_activity_sales_target)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<SalesTargetEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * Sends the caller's search text as nameOrCode with the token by GET and parses a list of
     * DistributorEntity.
     */
    public static Observable<ResponseJson<List<DistributorEntity>>> getDistributorEntityListInfo(String nameOrCode) {
        // The returned distributors feed the distributor choice used when adding a terminal; their
        // id is what commityTerminalAdd later sends as agentIds.
        return RestRequest.builder()
                .addPublicPara("nameOrCode",nameOrCode)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.terminal_add_select_distributor)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<DistributorEntity>>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * Combines the caller's filter map with the token and terminalCode, and parses one
     * TerminalAddListEntity page object.
     */
    public static Observable<ResponseJson<TerminalAddListEntity>> getTerminalAddListEntityInfo(HashMap<String, Object> filter,String terminalCode) {
        return RestRequest.builder()
                .addPublicParaMap(filter)
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .addPublicPara("terminalCode",terminalCode)
                .url(R.string.terminal_add_list)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<TerminalAddListEntity>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    /**
     * The detail is parsed as TerminalAddListEntity.RecordsBean, the same nested type used for
     * rows of the list, so list and detail share one record shape.
     */
    public static Observable<ResponseJson<TerminalAddListEntity.RecordsBean>> getTerminalAddListDetailEntityInfo(int terminalId) {
        return RestRequest.builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .addPublicPara("terminalId",terminalId)
                .url(R.string.terminal_add_list_detail)
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<TerminalAddListEntity.RecordsBean>>() {
                }.getType())
                .requestJson()
                .map(responseJson -> responseJson);
    }

    // Sends "id" only when editing an existing terminal; a null id adds a new one.
    public static Observable<ResponseJson<Object>> commityTerminalAdd(Integer id,String code, String sign, String manager, String phone, String actualAddress, String license,
                                                                             String licenseName, String distributorId, int path) {
        // A null id takes the add branch; any non-null id takes the update branch. Both branches
        // post the same nine fields to the caller's path, so a new field must be added to both or
        // it will be sent only for adds or only for edits.
        if (id==null) {
            // Add branch: the terminal's fields go as POST parameters, with the token first and
            // distributorId sent as agentIds; the response body is parsed as a bare Object.
            return RestRequest.builder()
                    .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                    .addPublicPara("code", code)
                    .addPublicPara("terminalName", sign)
                    .addPublicPara("manager", manager)
                    .addPublicPara("phone", phone)
                    .addPublicPara("actualAddress", actualAddress)
                    .addPublicPara("license", license)
                    .addPublicPara("name", licenseName)
                    .addPublicPara("agentIds", distributorId)
                    .url(path)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                    }.getType())
                    .requestJson()
                    .map(responseJson -> responseJson);

        }else{
            // Update branch: this adds "id". The visible field sign is sent as "terminalName", and
            // licenseName is sent as "name".
            return RestRequest.builder()
                    .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                    .addPublicPara("id", id)
                    .addPublicPara("code", code)
                    .addPublicPara("terminalName", sign)
                    .addPublicPara("manager", manager)
                    .addPublicPara("phone", phone)
                    .addPublicPara("actualAddress", actualAddress)
                    .addPublicPara("license", license)
                    .addPublicPara("name", licenseName)
                    .addPublicPara("agentIds", distributorId)
                    .url(path)
                    .restMethod(RestMethodEnum.POST)
                    .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                    }.getType())
                    .requestJson()
                    .map(responseJson -> responseJson);

        }
    }





}
