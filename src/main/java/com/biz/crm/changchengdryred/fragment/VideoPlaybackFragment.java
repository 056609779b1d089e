/*
 * Shows a VideoView that plays one video. onViewCreated reads the path and title from the host
 * activity's intent, sets the screen title, and starts playback with a MediaController for user
 * control. An empty path only shows a toast and returns before playback starts. onDestroyView
 * stops playback before the view is torn down.
 */
package com.biz.crm.changchengdryred.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;
import android.widget.VideoView;

import com.biz.base.BaseFragment;
import com.biz.crm.changchengdryred.R;
import com.biz.util.ToastUtils;

/**
 * 视频播放
 * Started by Mp4Utils.playMp4: the "KEY_PARAMS1" bundle holds the local path or URL under
 * "KEY_PARAMS2" and the title (may be null) under "KEY_PARAMS3".
 */
public class VideoPlaybackFragment extends BaseFragment {
    private VideoView mVideoView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_playback, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle bundle = getActivity().getIntent().getBundleExtra("KEY_PARAMS1");
        String path = bundle.getString("KEY_PARAMS2");
        String title = bundle.getString("KEY_PARAMS3");
        // A null or empty title falls back to the generic video string.
        if (TextUtils.isEmpty(title)) {
            setTitle(R.string.tv_video);
        } else {
            setTitle(title);
        }
        mVideoView = findViewById(R.id.video);
        // TextUtils.isEmpty covers both null and the empty string; in either case no controller or
        // path is set.
        if (TextUtils.isEmpty(path)) {
            ToastUtils.showLong(getBaseActivity(), getString(R.string.tv_video) + getString(R.string.toast_parameter_is_null));
            return;
        }
        mVideoView.setMediaController(new MediaController(getContext()));
        mVideoView.setVideoPath(path);
        mVideoView.start();
    }

    @Override
    public void onDestroyView() {
        // Stops the player so playback does not continue after the view is gone; this is called
        // before super, while the view still exists.
        mVideoView.stopPlayback();
        super.onDestroyView();
    }
}
