/*
 * Builds the requests a sales user's screens need, covering areas, terminal lists, details and
 * tasks, forbidden and degrade records, targets, user info and phone updates. Each network method
 * chains the same RestRequest builder steps: attach the login token read from UserModel, add its
 * own parameters, pick a string-resource URL and method, give a Gson TypeToken for parsing the
 * JSON body, and return the Observable from requestJson. getProvince and getChildArea make no
 * request; they filter an in-memory area list, such as one from getArea, on a new thread. The
 * class keeps no state of its own, so its only shared input is the login info on the UserModel
 * singleton at the moment each method is called.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.AreaEntity;
import com.biz.crm.changchengdryred.entity.LoginInfo;
import com.biz.crm.changchengdryred.entity.SalemanUserInfoEntity;
import com.biz.crm.changchengdryred.entity.SalesTargetEntity;
import com.biz.crm.changchengdryred.entity.StoreDegradeDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreDisplayTaskDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreDisplayTaskListEntity;
import com.biz.crm.changchengdryred.entity.StoreForbbidenDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreForbbidenListEntity;
import com.biz.crm.changchengdryred.entity.StoreGradeEntity;
import com.biz.crm.changchengdryred.entity.StoreListEntity;
import com.biz.crm.changchengdryred.entity.StoreSignTaskDetailEntity;
import com.biz.crm.changchengdryred.entity.StoreSignTaskListEntity;
import com.biz.crm.changchengdryred.entity.StoreStatusEntity;
import com.biz.crm.changchengdryred.entity.StoreTaskListEntity;
import com.biz.crm.changchengdryred.entity.StoreTrailEntity;
import com.biz.crm.changchengdryred.entity.TerminalEntity;
import com.biz.crm.changchengdryred.entity.TerminalLevelEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.ResponseListJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;

/**
 * Every member is static and there are no fields, so each method reads the current login from
 * UserModel at call time rather than caching it.
 */
public class SalemanModel {

    /**
     * The token is fetched again on each call, and each builder below receives the string while
     * the request is being built. A token changed by a later login reaches the next request built,
     * not an Observable that already exists.
     */
    public static String getToken() {
        return UserModel.getInstance().getLoginInfo().getToken();
    }

    /**
     * Reads the token straight from UserModel rather than through getToken, with the same value.
     * The reply is parsed as a list of AreaEntity, which getProvince and getChildArea can then
     * filter.
     */
    public static Observable<ResponseJson<List<AreaEntity>>> getArea() {
        // The anonymous TypeToken subclass keeps the full generic type, so Gson can build a
        // ResponseJson holding a List of AreaEntity rather than untyped maps. Every request below
        // uses the same pattern.
        return RestRequest
                .<ResponseJson<List<AreaEntity>>>builder()
                .addPublicPara("token", UserModel.getInstance().getLoginInfo().getToken())
                .url(R.string.get_area)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<AreaEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * Keeps only areas whose level equals 2, in input order, and emits them as one list followed
     * by completion. Example: entries with levels 1, 2, 2, 3 yield the two level-2 entries. An
     * empty input, or one with no level-2 entry, emits an empty list.
     */
    public static Observable<List<AreaEntity>> getProvince(List<AreaEntity> areas) {
        // Observable.create runs this lambda once per subscription, so nothing is filtered until
        // subscribe and each subscriber gets its own new list. subscribeOn with
        // Schedulers.newThread starts a fresh thread for each subscription, and the list arrives
        // on that thread unless the caller adds observeOn.
        return Observable.create((Observable.OnSubscribe<List<AreaEntity>>) subscriber -> {
            List<AreaEntity> provinces = new ArrayList<>();
            for (AreaEntity area : areas) {
                if (area.getLevel() == 2) {
                    provinces.add(area);
                }
            }
            // Exactly one onNext and then onCompleted, so a subscriber can treat the result like a
            // single value.
            subscriber.onNext(provinces);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.newThread());
    }


    /**
     * Selects areas whose getpId equals pId, at any level. Example: pId "12" keeps every entry
     * whose getpId is "12". equals is called on the argument, so a null pId throws once the loop
     * reaches any area, while an area with a null getpId simply does not match. The result is
     * emitted once and then completes, on a new thread as in getProvince.
     */
    public static Observable<List<AreaEntity>> getChildArea(List<AreaEntity> areas, String pId) {
        return Observable.create((Observable.OnSubscribe<List<AreaEntity>>) subscriber -> {
            List<AreaEntity> childAreas = new ArrayList<>();
            for (AreaEntity area : areas) {
                if (pId.equals(area.getpId())) {
                    childAreas.add(area);
                }
            }
            subscriber.onNext(childAreas);
            subscriber.onCompleted();
        }).subscribeOn(Schedulers.newThread());
    }


    /**
     * 获得终端列表
     *
     * @param page
     * @param size
     * @param uploadFilter
     * @return
     */
    public static Observable<ResponseJson<StoreListEntity>> getStoreList(int page, int size, HashMap<String, Object> uploadFilter) {
        // Page and size are sent as strings, and uploadFilter is handed to addPublicParaMap after
        // the token, page and size. The reply is parsed into a single StoreListEntity.
        return RestRequest
                .<ResponseJson<StoreListEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("page", String.valueOf(page))
                .addPublicPara("size", String.valueOf(size))
                .addPublicParaMap(uploadFilter)
                .url(R.string.get_store_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreListEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 根据用户类型及权限选择列表接口
     *
     * @param page
     * @param size
     * @param uploadFilter
     * @return
     */
    public static Observable<ResponseJson<List<StoreListEntity.RecordVoBean>>> getTerminalList(int page, int size, HashMap<String, Object> uploadFilter) {
        // The permission flag is read once here and is only consulted when the user-type check
        // below passes.
        int hasPermission = UserModel.getInstance().getLoginInfo().getHasPermission();
        // This default endpoint stays in force unless the branch below replaces it.
        int url = R.string.get_store_list_terminal;
        // Only type 2 users can reach the sales list endpoint, and only when hasPermission is
        // exactly 1. Every other user type and every other permission value, including 0, falls
        // through to the terminal list URL set just above. The hasPermission == 0 branch therefore picks the
        // same URL as the default.
        if (UserModel.getInstance().getLoginInfo().getType() == LoginInfo.USER_TYPE_EMAIL) {
            if (hasPermission == 1) {
                url = R.string.get_store_list_sales;
            } else if (hasPermission == 0) {
                url = R.string.get_store_list_terminal;
            }
        }

        // The reply is parsed as a list of StoreListEntity.RecordVoBean, not the StoreListEntity
        // that getStoreList uses. The same parse type applies whichever URL was chosen above.
        return RestRequest
                .<ResponseJson<List<StoreListEntity.RecordVoBean>>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("page", String.valueOf(page))
                .addPublicPara("size", String.valueOf(size))
                .addPublicParaMap(uploadFilter)
                .url(url)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<StoreListEntity.RecordVoBean>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取终端足迹
     *
     * @return
     */
    public static Observable<ResponseJson<List<StoreTrailEntity>>> getStoreTrail(int terminalId) {
        // terminalId is passed as an int here, while several other calls convert ids with
        // String.valueOf first. The reply is a list of StoreTrailEntity.
        return RestRequest
                .<ResponseJson<List<StoreTrailEntity>>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("terminalId", terminalId)
                .url(R.string.get_store_trail)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<StoreTrailEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * Only the token and terminalId are sent, and the reply is parsed as one StoreDetailEntity.
     */
    public static Observable<ResponseJson<StoreDetailEntity>> getStoreDetail(int terminalId) {
        return RestRequest
                .<ResponseJson<StoreDetailEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("terminalId", terminalId)
                .url(R.string.get_store_detail)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * The id is sent as a string and the reply is one StoreDegradeDetailEntity. cancelStoreDegrade
     * below sends the same two parameters to a different endpoint.
     */
    public static Observable<ResponseJson<StoreDegradeDetailEntity>> getStoreDegradeDetail(int id) {
        return RestRequest
                .<ResponseJson<StoreDegradeDetailEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("id", String.valueOf(id))
                .url(R.string.get_store_degrade_apply_list_detail)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreDegradeDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * The reply carries a String payload inside ResponseJson rather than an entity.
     */
    public static Observable<ResponseJson<String>> cancelStoreDegrade(int id) {
        return RestRequest
                .<ResponseJson<String>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("id", String.valueOf(id))
                .url(R.string.store_degrade_cancel)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /*禁售重点*/
    public static Observable<ResponseJson<StoreForbbidenListEntity>> getStoreForbbidenList(int page, int size, HashMap<String, Object> uploadFilter) {
        // Uses the same parameter layout as getStoreList: the token, page and size as strings,
        // then uploadFilter. It posts to the forbidden-list endpoint and parses a
        // StoreForbbidenListEntity.
        return RestRequest
                .<ResponseJson<StoreForbbidenListEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("page", String.valueOf(page))
                .addPublicPara("size", String.valueOf(size))
                .addPublicParaMap(uploadFilter)
                .url(R.string.get_store_forbbiden_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreForbbidenListEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获得禁售、重点不包含的终端
     *
     * @param page
     * @param size
     * @param uploadFilter
     * @return
     */
    public static Observable<ResponseJson<StoreListEntity>> getStoreForbbidenAddList(int page, int size, HashMap<String, Object> uploadFilter) {
        // Sends exactly the parameters of getStoreList and parses the same StoreListEntity type;
        // only the endpoint differs.
        return RestRequest
                .<ResponseJson<StoreListEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("page", String.valueOf(page))
                .addPublicPara("size", String.valueOf(size))
                .addPublicParaMap(uploadFilter)
                .url(R.string.get_store_forbbiden_list_for_add)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreListEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 保存禁售、重点
     *
     * @param terminalId
     * @param type
     * @param notice
     * @return
     */
    public static Observable<ResponseJson<String>> saveStoreForbbiden(int terminalId, int type, String notice) {
        // terminalId is converted to a string, while type is passed as an int and notice is passed
        // unchanged.
        return RestRequest
                .<ResponseJson<String>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("terminalId", String.valueOf(terminalId))
                .addPublicPara("type", type)
                .addPublicPara("notice", notice)
                .url(R.string.store_forbidden_save)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 取消禁售、重点
     *
     * @param id
     * @return
     */
    public static Observable<ResponseJson<String>> cancelStoreForbbiden(int id) {
        // Sends the record id as a string under the key id, whereas getStoreForbbidenDetail sends
        // its id as an int.
        return RestRequest
                .<ResponseJson<String>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("id", String.valueOf(id))
                .url(R.string.store_forbidden_cancel)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 禁售、重点详情
     *
     * @param id
     * @return
     */
    public static Observable<ResponseJson<StoreForbbidenDetailEntity>> getStoreForbbidenDetail(int id) {
        // Only the token and id are sent, and the reply is one StoreForbbidenDetailEntity.
        return RestRequest
                .<ResponseJson<StoreForbbidenDetailEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("id", id)
                .url(R.string.get_store_forbidden_detail)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreForbbidenDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * Page and size are passed as ints here, unlike the other paged calls, which send strings.
     * uploadFilter follows them.
     */
    public static Observable<ResponseJson<StoreTaskListEntity>> getStoreTaskList(int page, int size, HashMap<String, Object> uploadFilter) {
        return RestRequest
                .<ResponseJson<StoreTaskListEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("page", page)
                .addPublicPara("size", size)
                .addPublicParaMap(uploadFilter)
                .url(R.string.get_store_task_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreTaskListEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 陈列任务列表
     *
     * @param terminalId
     * @return
     */
    public static Observable<ResponseJson<List<StoreDisplayTaskListEntity>>> getStoreDisplayTaskList(int terminalId) {
        // No page or size is sent for this terminal's display tasks, and the reply is parsed as a
        // plain list.
        return RestRequest
                .<ResponseJson<List<StoreDisplayTaskListEntity>>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("terminalId", terminalId)
                .url(R.string.get_store_display_task_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<StoreDisplayTaskListEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 签约任务列表
     *
     * @param terminalId
     * @return
     */
    public static Observable<ResponseJson<List<StoreSignTaskListEntity>>> getStoreSignTaskList(int terminalId) {
        // Same shape as getStoreDisplayTaskList, with sign-task entities and a different endpoint.
        return RestRequest
                .<ResponseJson<List<StoreSignTaskListEntity>>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("terminalId", terminalId)
                .url(R.string.get_store_sign_task_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<StoreSignTaskListEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * The id is passed as an int, and the reply is one StoreDisplayTaskDetailEntity.
     */
    public static Observable<ResponseJson<StoreDisplayTaskDetailEntity>> getStoreDisplayTaskDetail(int id) {
        return RestRequest
                .<ResponseJson<StoreDisplayTaskDetailEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("id", id)
                .url(R.string.get_store_display_task_detail)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreDisplayTaskDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * Same layout as getStoreDisplayTaskDetail, with the reply parsed as
     * StoreSignTaskDetailEntity.
     */
    public static Observable<ResponseJson<StoreSignTaskDetailEntity>> getStoreSignTaskDetail(int id) {
        return RestRequest
                .<ResponseJson<StoreSignTaskDetailEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("id", id)
                .url(R.string.get_store_sign_task_detail)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<StoreSignTaskDetailEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * Sends the terminalId as an int and parses the reply as a SalesTargetEntity.
     */
    public static Observable<ResponseJson<SalesTargetEntity>> getStoreTarget(int terminalId) {
        return RestRequest
                .<ResponseJson<SalesTargetEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("terminalId", terminalId)
                .url(R.string.get_store_target)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<SalesTargetEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * Only the token is sent; no user id is passed with this request.
     */
    public static Observable<ResponseJson<SalemanUserInfoEntity>> getUserInfo() {
        return RestRequest
                .<ResponseJson<SalemanUserInfoEntity>>builder()
                .addPublicPara("token", getToken())
                .url(R.string.get_saleman_user_info)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<SalemanUserInfoEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 更新手机号
     *
     * @param terminalId
     * @param phone
     * @return
     */
    public static Observable<ResponseJson<String>> updatePhone(int terminalId, String phone) {
        // terminalId is passed as an int, and phone goes in unchanged, with no format check in
        // this method.
        return RestRequest
                .<ResponseJson<String>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("terminalId", terminalId)
                .addPublicPara("phone", phone)
                .url(R.string.update_terminal_phone)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 终端状态
     *
     * @return
     */
    public static Observable<ResponseJson<List<StoreStatusEntity>>> getStoreStatus() {
        // Sends only the token and parses the reply as a list of StoreStatusEntity.
        return RestRequest
                .<ResponseJson<List<StoreStatusEntity>>>builder()
                .addPublicPara("token", getToken())
                .url(R.string.get_store_status)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<StoreStatusEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * Parses into ResponseListJson rather than ResponseJson and returns the requestJson Observable
     * without the map step the other calls end with. Only the token and the uploadFilter entries
     * are sent; no page or size is added here.
     */
    public static Observable<ResponseListJson<StoreGradeEntity>> getStoreDegradeList(HashMap<String, Object> uploadFilter) {
        return RestRequest
                .<ResponseListJson<StoreGradeEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicParaMap(uploadFilter)
                .url(R.string.get_store_degrade_apply_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseListJson<StoreGradeEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * Like getStoreDegradeList, this uses ResponseListJson and omits the map step, but it adds
     * page and size as strings before uploadFilter.
     */
    public static Observable<ResponseListJson<TerminalEntity>> getStoreDegradeAddList(int page, int size, HashMap<String, Object> uploadFilter) {
        return RestRequest
                .<ResponseListJson<TerminalEntity>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("page", String.valueOf(page))
                .addPublicPara("size", String.valueOf(size))
                .addPublicParaMap(uploadFilter)
                .url(R.string.get_store_degrade_list_for_add)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseListJson<TerminalEntity>>() {
                }.getType())
                .requestJson();
    }

    /**
     * All six values are strings. terminalId still goes through String.valueOf, which for a String
     * argument resolves to String.valueOf(Object), so a null terminalId is sent as the text
     * "null". The other five values are passed as they are.
     */
    public static Observable<ResponseJson<String>> saveStoreDegrade(String terminalId, String terminalLevelId,
                                                                    String targetTerminalLevelId, String oldLevel, String newLevel, String notice) {
        return RestRequest
                .<ResponseJson<String>>builder()
                .addPublicPara("token", getToken())
                .addPublicPara("terminalId", String.valueOf(terminalId))
                .addPublicPara("terminalLevelId", terminalLevelId)
                .addPublicPara("targetTerminalLevelId", targetTerminalLevelId)
                .addPublicPara("oldLevel", oldLevel)
                .addPublicPara("newLevel", newLevel)
                .addPublicPara("notice", notice)
                .url(R.string.store_degrade_save)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * The only GET request here. The URL is set before the token, and the requestJson Observable
     * is returned without the map step. The reply is a list of TerminalLevelEntity.
     */
    public static Observable<ResponseJson<List<TerminalLevelEntity>>> getAllTerminalLevels() {
        return RestRequest
                .<ResponseJson<List<TerminalLevelEntity>>>builder()
                .url(R.string.store_degrade_levels)
                .addPublicPara("token", getToken())
                .restMethod(RestMethodEnum.GET)
                .setToJsonType(new TypeToken<ResponseJson<List<TerminalLevelEntity>>>() {
                }.getType())
                .requestJson();
    }

}
