package com.biz.crm.changchengdryred.net;

import android.content.Context;
import android.support.annotation.StringRes;

import com.biz.application.BaseApplication;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.utils.HostUtil;
import com.biz.http.BaseRequest;
import com.biz.http.RestMethodEnum;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import rx.Observable;

/**
 * One call to the backend: parameters, a path under the host (HostUtil.getApiHost()), GET (the
 * parameters as a query string) or POST (as a form, or the body given with setRequestBody), and the
 * type the JSON answer is parsed into with Gson. requestJson() gives a cold Observable that runs the
 * call when subscribed, on the subscriber's thread; network, HTTP and parse failures go to onError.
 * The setters return the raw type so that the models' chains, typed or not, compile.
 */
@SuppressWarnings("rawtypes")
public class RestRequest<T> extends BaseRequest {
    /**
     * Insertion order is kept, so query and form fields go out in the order they were added.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private String url;
    /**
     * GET unless restMethod is called.
     */
    private RestMethodEnum method = RestMethodEnum.GET;
    private RequestBody requestBody;
    private Type toJsonType;

    public static <T> RestRequest<T> builder() {
        return new RestRequest<>();
    }

    /**
     * A null value is left out; a later value for the same key replaces the earlier one.
     */
    public RestRequest addPublicPara(String key, Object value) {
        if (value != null) {
            params.put(key, String.valueOf(value));
        }
        return this;
    }

    public RestRequest addPublicParaMap(Map<String, ?> map) {
        if (map != null) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                addPublicPara(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    /**
     * The path is a string resource, taken under the host unless it is a full address already.
     */
    public RestRequest url(@StringRes int resId) {
        this.url = fullUrl(BaseApplication.getAppContext().getString(resId));
        return this;
    }

    public RestRequest restMethod(RestMethodEnum method) {
        this.method = method;
        return this;
    }

    /**
     * This body is sent (by POST) instead of the parameters.
     */
    public RestRequest setRequestBody(RequestBody requestBody) {
        this.requestBody = requestBody;
        return this;
    }

    public RestRequest setToJsonType(Type type) {
        this.toJsonType = type;
        return this;
    }

    public Observable<T> requestJson() {
        // Deferred: the request is built at subscribe time, so setters called before subscribing
        // still count, and each subscription makes a new call.
        return Observable.fromCallable(() -> execute(buildRequest(), toJsonType));
    }

    private Request buildRequest() {
        Request.Builder builder = new Request.Builder();
        // A set body always means POST, even when the method is GET; every method other than GET
        // is also sent as POST.
        if (requestBody == null && method == RestMethodEnum.GET) {
            // HttpUrl.get throws on a malformed address; inside fromCallable that reaches onError.
            HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Keys and values are percent-encoded here.
                urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
            }
            return builder.url(urlBuilder.build()).get().build();
        }
        RequestBody body = requestBody;
        if (body == null) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                form.add(entry.getKey(), entry.getValue());
            }
            body = form.build();
        }
        return builder.url(url).post(body).build();
    }

    static String fullUrl(String path) {
        // Only these two schemes count as full. A path is appended to the host as is, with no
        // slash added, so host and path must agree on the separator.
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return HostUtil.getApiHost() + path;
    }

    /**
     * Runs the call and parses its answer; a failed connection, an HTTP error status, and an
     * answer that is empty or not the expected JSON throw, with a message for the user.
     */
    static <T> T execute(Request request, Type type) throws IOException {
        Context context = BaseApplication.getAppContext();
        Response response;
        try {
            response = getClient().newCall(request).execute();
        } catch (IOException e) {
            throw new IOException(context.getString(R.string.toast_http_connect_fail), e);
        }
        // The response is closed on every path, which frees its connection.
        try (Response answer = response) {
            if (!answer.isSuccessful()) {
                // Any non-2xx status, e.g. 404 or 500, fails here with the code in the message.
                throw new IOException(context.getString(R.string.toast_http_server_error, answer.code()));
            }
            ResponseBody body = answer.body();
            T result;
            try {
                // A missing body parses as "". Gson gives null for that, which is reported as no
                // data below. The whole body is read into memory.
                result = getGson().fromJson(body == null ? "" : body.string(), type);
            } catch (JsonParseException e) {
                // JsonParseException is unchecked, so it passes through the IOException signature.
                throw new JsonParseException(context.getString(R.string.toast_http_data_error), e);
            }
            if (result == null) {
                throw new JsonParseException(context.getString(R.string.toast_http_data_is_null));
            }
            return result;
        }
    }
}
