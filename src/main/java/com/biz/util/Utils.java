/*
 * Converts dp to pixels with the application's density, rounding to nearest: 10 dp at density 1.5
 * gives 15.5, truncated to 15.
 */
package com.biz.util;

import com.biz.application.BaseApplication;

public class Utils {

    public static int dip2px(float dp) {
        float density = BaseApplication.getAppContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
