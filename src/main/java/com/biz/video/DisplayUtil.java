package com.biz.video;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 屏幕工具
 */
public class DisplayUtil {

    /**
     * Screen height divided by screen width, e.g. 1920 x 1080 gives 1.78.
     */
    public static float getScreenRate(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Over 1 in portrait and under 1 in landscape. Assumes a nonzero width.
        return (float) dm.heightPixels / dm.widthPixels;
    }
}
