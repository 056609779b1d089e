/*
 * Gives subclasses one lazily built OkHttpClient and one shared Gson. The client's interceptor
 * reads the debug flag on every response, so setDebug takes effect even after the client exists.
 */
package com.biz.http;

import android.util.Log;

import com.google.gson.Gson;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Response;

/**
 * The HTTP client and JSON parser that requests share.
 */
public class BaseRequest {
    private static boolean debug;
    private static OkHttpClient client;
    private static final Gson GSON = new Gson();

    public static void setDebug(boolean isDebug) {
        debug = isDebug;
    }

    /**
     * Synchronized so that concurrent first calls build only one client; connections time out
     * after 30 s and reads after 60 s.
     */
    protected static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .addInterceptor(chain -> {
                        // With debug on, each request and its answer's status are logged.
                        Response response = chain.proceed(chain.request());
                        // The status is logged only after the response arrives; a failing call
                        // throws from proceed and is never logged.
                        if (debug) {
                            Log.d("BaseRequest", chain.request().method() + " " + chain.request().url()
                                    + " -> " + response.code());
                        }
                        return response;
                    })
                    .build();
        }
        return client;
    }

    protected static Gson getGson() {
        return GSON;
    }
}
