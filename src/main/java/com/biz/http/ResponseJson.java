/*
 * Wraps a server reply whose payload is a single typed value, with a string status code that is
 * checked for success or a lost token, and that can be written back to JSON through GsonUtil.
 */
package com.biz.http;

import android.text.TextUtils;

import com.biz.util.GsonUtil;
import com.google.gson.annotations.Expose;

public final class ResponseJson<T> {

    public static final String SUCCESS_CODE = "0";
    public static final String TOKEN_LOSE_EFFICACY_1 = "0003";
    public static final String TOKEN_LOSE_EFFICACY_2 = "0004";
    public static final String TOKEN_LOSE_EFFICACY_3 = "0005";

    @Expose
    public String code = "";
    @Expose
    public T data;
    public String msg;
    @Expose
    public long ts;
    public long execTime;

    public boolean isOk() {
        // Exact string match, so "00" or " 0" is not success.
        return TextUtils.equals(code, SUCCESS_CODE);
    }

    /** Token失效 **/
    public boolean isTokenLose() {
        return TextUtils.equals(code, TOKEN_LOSE_EFFICACY_1)
                || TextUtils.equals(code, TOKEN_LOSE_EFFICACY_2)
                || TextUtils.equals(code, TOKEN_LOSE_EFFICACY_3);
    }

    public String toJsonString() {
        return GsonUtil.toJson(this);
    }
}
