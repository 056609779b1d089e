/*
 * Holds the API host string and, when the stored value is empty at read time, fills it from the
 * default URL string resource.
 */
package com.biz.crm.changchengdryred.utils;

import android.text.TextUtils;

import com.biz.application.BaseApplication;
import com.biz.crm.changchengdryred.R;

public class HostUtil {

    public static String apiHost = "";

    public static String getApiHost() {
        // An empty or null value, including one set through setApiHost, triggers the fallback.
        if (TextUtils.isEmpty(apiHost)) {
            apiHost = BaseApplication.getAppContext().getString(R.string.defualt_http_url);
        }
        return apiHost;
    }

    public static void setApiHost(String apiHost) {
        HostUtil.apiHost = apiHost;
    }
}
