/*
 * Logs debug messages under one fixed tag; a null message is logged as the text "null".
 */
package com.biz.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "LogUtil";

    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
