/*
 * Opens VideoPlaybackFragment inside FragmentParentActivity, passing type, local path and title in
 * a Bundle. The shorter overload passes a null title.
 */
package com.biz.crm.changchengdryred.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.fragment.VideoPlaybackFragment;

public class Mp4Utils {

    public static void playMp4(Activity activity, String title, String localPath, int type) {
        Bundle params = new Bundle();
        params.putInt("KEY_PARAMS1", type);
        params.putString("KEY_PARAMS2", localPath);
        params.putString("KEY_PARAMS3", title);
        // The fragment class goes under KEY_FRAGMENT and the whole Bundle goes under KEY_PARAMS1.
        // As a result the type sits at KEY_PARAMS1 inside that nested Bundle.
        Intent intent = new Intent(activity, FragmentParentActivity.class);
        intent.putExtra("KEY_FRAGMENT", VideoPlaybackFragment.class);
        intent.putExtra("KEY_PARAMS1", params);
        activity.startActivity(intent);
    }

    public static void playMp4(Activity activity, String localPath, int type) {
        Mp4Utils.playMp4(activity, null, localPath, type);
    }
}
