/*
 * Both tests open display task 101 as the shop user and start VideoActivity from the task's video
 * thumbnail, starting the captured intent directly. The first test registers a back camera and a
 * recording profile, records until the timer shows one second, and returns the result to the
 * detail screen. It then checks the delete button and opens playback on the recorded path. The
 * second test registers the gyroscope, gravity and linear-acceleration sensors and feeds them
 * readings until the movement warning toast appears.
 */
package com.biz.crm.changchengdryred.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.VideoView;

import com.biz.base.FragmentParentActivity;
import com.biz.crm.changchengdryred.R;
import com.biz.crm.changchengdryred.TestApp;
import com.biz.crm.changchengdryred.fragment.VideoPlaybackFragment;
import com.biz.crm.changchengdryred.fragment.home.DisplayTaskDetailFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;

import java.io.File;

import static com.biz.crm.changchengdryred.fragment.interact.InteractSteps.rows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The display task's video: recorded in VideoActivity (the host's camera and recorder write no
 * frames, so the file is empty and no thumbnail can be drawn from it), handed back to
 * DisplayTaskDetailFragment, and played through Mp4Utils in VideoPlaybackFragment.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    @Rule
    public final TestApp.BackendStandIn stand = new TestApp.BackendStandIn();

    @Test
    public void aRecordedVideoGoesBackToTheDisplayTaskAndPlays() {
        // The host's device: a back camera with a 720p recording profile.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // Camera 0 is registered as back-facing and given a 720p MPEG-4/H.264 profile at 1280×720
        // and 30 fps, so the recording screen finds a camera and a profile to use.
        ShadowCamera.addCameraInfo(0, back);
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_720P, MediaRecorder.OutputFormat.MPEG_4, MediaRecorder.VideoEncoder.H264,
                4000000, 30, 1280, 720, MediaRecorder.AudioEncoder.AAC, 96000, 44100, 1));
        Activity detail = displayTask();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.list);
        View thumbnail = list.findViewById(R.id.img_video);
        thumbnail.performClick();
        // Robolectric only records startActivityForResult. The test reads the intent, checks
        // KEY_BOOLEAN is set, and starts VideoActivity itself from it.
        ShadowActivity.IntentForResult camera = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(VideoActivity.class.getName(), camera.intent.getComponent().getClassName());
        assertTrue(camera.intent.getBooleanExtra("KEY_BOOLEAN", false));

        VideoActivity video = TestApp.start(camera.intent);
        TestApp.waitFor(() -> video.findViewById(R.id.btn_record) != null);
        video.findViewById(R.id.btn_record).performClick();
        // Recording continues until the timer reads "1s", giving the clip a length. The second tap
        // stops it, and the next button becomes visible.
        TestApp.waitFor(() -> "1s".equals(TestApp.text(video, R.id.text_time)));
        video.findViewById(R.id.btn_record).performClick();
        assertEquals(View.VISIBLE, video.findViewById(R.id.btn_next).getVisibility());
        video.findViewById(R.id.btn_next).performClick();

        assertTrue(video.isFinishing());
        Intent result = shadowOf(video).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(video).getResultCode());
        String path = result.getStringExtra(VideoActivity.VIDEO_KEY_PATH);
        assertTrue(new File(path).isFile());
        assertTrue(path.contains("sfaVideoTemp" + File.separator + "record-"));
        // The thumbnail path is the video path with ".jpg" appended.
        assertEquals(path + ".jpg", result.getStringExtra(VideoActivity.VIDEO_KEY_THUMBNAIL_PATH));

        // receiveResult delivers the result as the detail screen's onActivityResult would see it.
        // settle lets the list rebind, which makes the delete button visible.
        shadowOf(detail).receiveResult(camera.intent, Activity.RESULT_OK, result);
        TestApp.settle();
        rows(list);
        assertEquals(View.VISIBLE, list.findViewById(R.id.img_video_delete).getVisibility());
        thumbnail.performClick();
        Intent play = TestApp.nextIntent(detail);
        assertEquals(VideoPlaybackFragment.class, play.getSerializableExtra(FragmentParentActivity.KEY_FRAGMENT));
        Activity player = TestApp.start(play);
        VideoView view = (VideoView) player.findViewById(R.id.video);
        // The player's VideoView must be given exactly the recorded file's path.
        assertEquals(path, shadowOf(view).getVideoPath());
        assertTrue(TestApp.texts(TestApp.screen(player)).contains(player.getString(R.string.tv_video)));
    }

    @Test
    public void aBriefJoltTheOtherWayDoesNotHideASidewaysDrift() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // Each type must be registered, or getDefaultSensor in feed returns no sensor for it.
        for (int type : new int[]{Sensor.TYPE_GYROSCOPE, Sensor.TYPE_GRAVITY, Sensor.TYPE_LINEAR_ACCELERATION}) {
            shadowOf(sensors).addSensor(ShadowSensor.newInstance(type));
        }
        Activity detail = displayTask();
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.list);
        list.findViewById(R.id.img_video).performClick();
        VideoActivity video = TestApp.start(shadowOf(detail).getNextStartedActivityForResult().intent);
        TestApp.waitFor(() -> video.findViewById(R.id.btn_record) != null);

        // The phone is held upright and still, then drifts steadily along y at 0.5 with one
        // brief jolt of -3 the other way, which is an outlier to the drift.
        feed(sensors, Sensor.TYPE_GYROSCOPE, 0f, 0f, 0f);
        feed(sensors, Sensor.TYPE_GRAVITY, 0f, 9.8f, 0f);
        // The drift with one outlier must still raise the warning, so the jolt of -3 cannot cancel
        // the run of 0.5 readings.
        for (float y : new float[]{0.5f, 0.5f, -3f, 0.5f, 0.5f}) {
            feed(sensors, Sensor.TYPE_LINEAR_ACCELERATION, 0f, y, 0f);
        }
        TestApp.waitFor(() -> "请正确移动手机方向！".equals(TestApp.toast()));
        // Back leaves the recording screen after the warning.
        video.onBackPressed();
    }

    /** Logs the shop user in and opens display task 101 once its rows and video thumbnail show. */
    private static Activity displayTask() {
        TestApp.login(TestApp.SHOP);
        Bundle task = new Bundle();
        task.putInt("KEY_PARAMS1", 101);
        task.putInt("KEY_PARAMS2", 1);
        Activity detail = TestApp.startFragment(DisplayTaskDetailFragment.class, task);
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.list);
        // The task's rows and thumbnail arrive from the backend, so the test waits for both before
        // clicking.
        TestApp.waitFor(() -> rows(list).size() == 2 && list.findViewById(R.id.img_video) != null);
        return detail;
    }

    private static void feed(SensorManager sensors, int type, float x, float y, float z) {
        // Every event gets the same fixed timestamp, and the sensor is the default one of the
        // type, which must already be registered.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(type)).setValues(new float[]{x, y, z})
                .setTimestamp(10_000_000_000L).build());
    }
}
