package com.biz.util;

import android.text.TextUtils;

public class StringUtils {

    /**
     * Whether the text is made of digits only.
     */
    public static boolean isNumeric(String text) {
        // Null and empty are not numeric, and a sign or a decimal point fails.
        return !TextUtils.isEmpty(text) && TextUtils.isDigitsOnly(text);
    }
}
