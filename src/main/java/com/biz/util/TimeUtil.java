package com.biz.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date formatting.
 */
public class TimeUtil {

    public static String format(long millis, String pattern) {
        // Builds a new formatter on each call, so no instance is shared between threads.
        return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(millis));
    }

    /**
     * The quarter (1 to 4) of the date, or of now when the date is null.
     */
    public static int getSeason(Date date) {
        Calendar calendar = Calendar.getInstance();
        if (date != null) {
            calendar.setTime(date);
        }
        // MONTH counts from 0, so months 0 to 2 give 1 and months 9 to 11 give 4.
        return calendar.get(Calendar.MONTH) / 3 + 1;
    }
}
