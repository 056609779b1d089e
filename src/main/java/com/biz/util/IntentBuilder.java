/*
 * Fluent intent builder: every setter returns the same builder, and one of the start methods fires
 * the accumulated intent.
 */
package com.biz.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.app.Fragment;

import com.biz.base.FragmentParentActivity;

/**
 * Collects extras, then starts an activity or a fragment in FragmentParentActivity.
 */
public class IntentBuilder {
    private final Intent intent = new Intent();
    private Context context;

    public static IntentBuilder Builder() {
        return new IntentBuilder();
    }

    public IntentBuilder setClass(Context context, Class<?> cls) {
        this.context = context;
        intent.setClass(context, cls);
        return this;
    }

    public IntentBuilder putExtra(String key, Parcelable value) {
        intent.putExtra(key, value);
        return this;
    }

    /**
     * Needs setClass first, because the context comes only from there; otherwise context is null.
     */
    public void startActivity() {
        context.startActivity(intent);
    }

    /**
     * Replaces any target set by setClass with FragmentParentActivity and passes the fragment
     * class as a Serializable extra under "KEY_FRAGMENT".
     */
    public void startParentActivity(Activity activity, Class<? extends Fragment> fragment) {
        intent.setClass(activity, FragmentParentActivity.class);
        intent.putExtra("KEY_FRAGMENT", fragment);
        activity.startActivity(intent);
    }
}
