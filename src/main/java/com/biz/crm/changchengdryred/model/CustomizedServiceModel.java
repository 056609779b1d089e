/*
 * Wraps the customized-service endpoints. They cover the new-message count, a paged and filtered
 * service list, creating a request, the available request types, and a per-service chat that can
 * be paged, sent to and marked read. All requests are POSTs whose values go through addPublicPara.
 * Every one except the message-count call takes its token from getToken, which reads UserModel at
 * the moment each method builds its request. The service id travels as serverId for the chat calls
 * and as id when marking read.
 */
package com.biz.crm.changchengdryred.model;

import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.entity.CSApplyTypeEntity;
import com.biz.crm.changchengdryred.entity.CSChatListEntity;
import com.biz.crm.changchengdryred.entity.CSMsgListEntity;
import com.biz.crm.changchengdryred.entity.CustomizedServiceListEntity;
import com.biz.crm.changchengdryred.net.RestRequest;
import com.biz.http.ResponseJson;
import com.biz.http.RestMethodEnum;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

import rx.Observable;

/**
 * <p>
 * 定制服务model
 */

public class CustomizedServiceModel {

    /**
     * Looks the token up again on every call rather than caching it, so the next request built
     * after a new login uses the new token.
     */
    public static String getToken() {
        return UserModel.getInstance().getLoginInfo().getToken();
    }

    /**
     * 获取新的定制服务消息数量
     *
     * @param token 作为 token 参数上传的值
     */
    public static Observable<ResponseJson<CSMsgListEntity>> getCustomizedService(String token) {
        // The token comes from the caller instead of getToken, so this count can be requested with
        // a token other than the current login's.
        return RestRequest.builder()
                .addPublicPara("token", token)
                .url(R.string.get_new_cs_msg_count)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CSMsgListEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取定制服务消息
     *
     * @param page        当前页码
     * @param size        每页条目数量
     * @param uploadFilter 上传的筛选参数
     */
    public static Observable<ResponseJson<CustomizedServiceListEntity>> getCustomizedService
    (int page, int size, HashMap<String, Object> uploadFilter) {
        // page and size are passed unchanged, so whether pages start at 0 or 1 is decided by the
        // server, not here; the filter map is added after them.
        return RestRequest.builder()
                .addPublicPara("token", getToken())
                .addPublicPara("page", page)
                .addPublicPara("size", size)
                .addPublicParaMap(uploadFilter)
                .url(R.string.get_customized_service_list)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CustomizedServiceListEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 添加定制服务
     *
     * @param name 姓名
     * @param type 定制服务类型
     * @param content 内容
     */
    public static Observable<ResponseJson<Object>> addCustomizedService(String name, int type, String content) {
        // The payload is parsed as a bare Object, so callers can rely only on ResponseJson's own
        // fields for the outcome.
        return RestRequest.builder()
                .addPublicPara("token", getToken())
                .addPublicPara("name", name)
                .addPublicPara("type", type)
                .addPublicPara("content", content)
                .url(R.string.add_customized_service)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取定制服务申请类型
     */
    public static Observable<ResponseJson<List<CSApplyTypeEntity>>> getCustomizedServiceApplyType() {
        return RestRequest.builder()
                .addPublicPara("token", getToken())
                .url(R.string.get_cs_apply_type)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<List<CSApplyTypeEntity>>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 获取定制服务会话
     *
     * @param page 当前页码
     * @param size 每页条目数量
     * @param csId 定制服务Id
     */
    public static Observable<ResponseJson<CSChatListEntity>> getCustomizedServiceChat(int page, int size, int csId) {
        // csId goes out under serverId, matching sendCustomizedServiceChat, while
        // readCustomizedService sends the same id under id.
        return RestRequest.builder()
                .addPublicPara("token", getToken())
                .addPublicPara("serverId", csId)
                .addPublicPara("page", page)
                .addPublicPara("size", size)
                .url(R.string.get_cs_chat_msg)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<CSChatListEntity>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }

    /**
     * 发送会话
     *
     * @param csId 定制服务Id
     * @param msg  发送的消息
     */
    public static Observable<ResponseJson<String>> sendCustomizedServiceChat(int csId, String msg) {
        // Sends the message text under content, the same key addCustomizedService uses for its
        // body text, and parses the reply payload as a String.
        return RestRequest.builder()
                .addPublicPara("token", getToken())
                .addPublicPara("serverId", csId)
                .addPublicPara("content", msg)
                .url(R.string.send_cs_chat_msg)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<String>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }


    /**
     * 标记已读
     *
     * @param csId 定制服务Id
     */
    public static Observable<ResponseJson<Object>> readCustomizedService(int csId) {
        // Unlike the two chat calls, the service id is sent here under the key id.
        return RestRequest.builder()
                .addPublicPara("token", getToken())
                .addPublicPara("id", csId)
                .url(R.string.read_cs_chat)
                .restMethod(RestMethodEnum.POST)
                .setToJsonType(new TypeToken<ResponseJson<Object>>() {
                }.getType())
                .requestJson()
                .map(r -> r);
    }


}
