package com.biz.crm.changchengdryred.utils;

/**
 * The app's name for the framework's time formatting.
 */
public class TimeUtil {

    public static String getTime(long millis, String pattern) {
        return com.biz.util.TimeUtil.format(millis, pattern);
    }
}
