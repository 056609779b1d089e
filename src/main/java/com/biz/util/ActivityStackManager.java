package com.biz.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The activities that are open, so that the app can close them all.
 */
public class ActivityStackManager {
    private static final List<Activity> ACTIVITIES = new ArrayList<>();

    /**
     * Callers add an activity here and remove it when it ends.
     */
    public static void add(Activity activity) {
        ACTIVITIES.add(activity);
    }

    public static void remove(Activity activity) {
        ACTIVITIES.remove(activity);
    }

    /**
     * Closes every open activity.
     */
    public static void finish() {
        // The loop runs over a copy, so the list may change while activities finish.
        for (Activity activity : new ArrayList<>(ACTIVITIES)) {
            activity.finish();
        }
        ACTIVITIES.clear();
    }
}
