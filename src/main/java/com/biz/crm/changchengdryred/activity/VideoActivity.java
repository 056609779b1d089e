/*
 * Records a video with RecordView and returns the saved file and its thumbnail paths to the
 * caller. onCreate reads the maximum and minimum durations from extras, falling back to the
 * defaults when a value is missing or not positive, then sets the back and completion listeners.
 * On completion the recording is copied to a timestamped .mp4 in the record directory, and a .jpg
 * thumbnail is saved beside it. Both paths are then returned with RESULT_OK. Back press and
 * onDestroy cancel recording, and onPause stops it.
 */
package com.biz.crm.changchengdryred.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.biz.base.BaseActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.util.LogUtil;
import com.biz.video.FileUtils;
import com.biz.video.Mp4Util;
import com.biz.video.RecordCompleteListener;
import com.biz.video.RecordView;

import java.io.File;

/**
 * 录制视频
 */
public class VideoActivity extends BaseActivity {

    /**
     * Fallback limits, used when the extras are absent or not positive.
     */
    public static final int DEF_MAX_TIME = 20;
    public static final int DEF_MIN_TIME = 1;
    private RecordView recordView;
    //传参的key
    public static final String VIDEO_KEY_MAX_TIME = "VIDEO_KEY_MAX_TIME";
    public static final String VIDEO_KEY_MIN_TIME = "VIDEO_KEY_MIN_TIME";

    public static final String VIDEO_KEY_PATH = "VIDEO_KEY_PATH";
    public static final String VIDEO_KEY_THUMBNAIL_PATH = "VIDEO_KEY_THUMBNAIL_PATH";
    /**
     * From the "KEY_BOOLEAN" extra (default false); when false, the sensor listener is
     * unregistered right after init.
     */
    private boolean isExhibit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the window feature and flags to be set before any content is added, so
        // these calls come before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        isExhibit = getIntent().getBooleanExtra("KEY_BOOLEAN", false);
        setContentView(R.layout.activity_camera_layout);
        recordView = (RecordView) findViewById(R.id.record_view);
        //设置最大录制时长
        int maxTime = getIntent().getIntExtra(VIDEO_KEY_MAX_TIME, DEF_MAX_TIME);
        // A value of 0 or -5 falls back to DEF_MAX_TIME (20); the minimum below falls back to 1 in
        // the same way.
        recordView.setRecordMaxTime(maxTime > 0 ? maxTime : DEF_MAX_TIME);
        //设置最小录制时长
        int minTime = getIntent().getIntExtra(VIDEO_KEY_MIN_TIME, DEF_MIN_TIME);
        recordView.setRecordMinTime(minTime > 0 ? minTime : DEF_MIN_TIME);
        recordView.setOnBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        recordView.setRecordCompleteListener(new RecordCompleteListener() {
            @Override
            public void onComplete(String path) {
                //获取目标文件,并把生成后的视频复制到目标目录
                String videoPathDir = recordView.getRecordFileFileDir()
                        + File.separator + "record" + "-" + System.currentTimeMillis() + ".mp4";
                FileUtils.fileCopy(path, videoPathDir);
                LogUtil.print("onComplete:" + videoPathDir);
                //生成缩略图
                String finalThumbnailPath = videoPathDir + ".jpg";
                Mp4Util.saveVideoThumbnail(videoPathDir, finalThumbnailPath);
                //返回
                Intent intent = new Intent();
                intent.putExtra(VIDEO_KEY_PATH, videoPathDir);
                intent.putExtra(VIDEO_KEY_THUMBNAIL_PATH, finalThumbnailPath);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        // init is queued with post, so it runs only after onCreate returns and the view is
        // attached.
        recordView.post(new Runnable() {
            @Override
            public void run() {
                recordView.init();
                if (!isExhibit) {
                    recordView.unRegisterSensorEventListener();
                }
            }
        });
        recordView.setGuideClickListener(v -> {
        });

    }

    @Override
    public void onBackPressed() {
        // Recording is cancelled before the default back handling finishes the activity.
        recordView.recordCancel();
        super.onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        // Leaving the foreground stops any recording in progress.
        recordView.stopRecord();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate failed before recordView was assigned.
        if (recordView != null) {
            recordView.recordCancel();
        }
    }
}
