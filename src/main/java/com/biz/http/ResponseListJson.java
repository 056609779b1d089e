/*
 * Wraps a server reply whose payload is a page of records in RecordWrapEntity, with the same
 * status-code checks and JSON output as ResponseJson.
 */
package com.biz.http;

import android.text.TextUtils;

import com.biz.util.GsonUtil;
import com.biz.util.Lists;
import com.google.gson.annotations.Expose;

import java.util.List;

public class ResponseListJson<T> {

    public static final String SUCCESS_CODE = "0";
    public static final String TOKEN_LOSE_EFFICACY_1 = "0003";
    public static final String TOKEN_LOSE_EFFICACY_2 = "0004";
    public static final String TOKEN_LOSE_EFFICACY_3 = "0005";

    @Expose
    public String code = "";
    @Expose
    public RecordWrapEntity<T> data;
    public String msg;
    @Expose
    public long ts;
    public long execTime;

    public List<T> getRecords() {
        // When data is absent, this returns a new empty list instead of null. If data exists but
        // has no records, null is still returned.
        return data != null ? data.records : Lists.newArrayList();
    }

    public boolean isOk() {
        return TextUtils.equals(code, SUCCESS_CODE);
    }

    /** Token失效 **/
    public boolean isTokenLose() {
        // These are the same three codes as in ResponseJson but are kept separately, so a change
        // in one class does not change the other.
        return TextUtils.equals(code, TOKEN_LOSE_EFFICACY_1)
                || TextUtils.equals(code, TOKEN_LOSE_EFFICACY_2)
                || TextUtils.equals(code, TOKEN_LOSE_EFFICACY_3);
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
