// Stand-in for the LogUtil class of the Weibo SDK (not served here): only the members this app calls.
package com.sina.weibo.sdk.utils;

import android.util.Log;

public class LogUtil {

    /**
     * This stub always logs. The SDK's LogUtil prints only after logging has been enabled.
     */
    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
