/*
 * A LinearLayout that shows the camera preview and controls for one video take at a time, built
 * only when init inflates the layout, wires the buttons, registers the sensor listener and creates
 * the RecordUtil. The record button toggles startRecord and stopRecord through isRecord; while
 * recording, a Timer posts a message each second to mHandler, which advances the progress and ends
 * the take at mRecordMaxTime. Sensor errors during a take are counted and stop it at
 * ERROR_MAX_COUNT. A take shorter than mRecordMinTime is deleted; a kept one reaches
 * RecordCompleteListener as a path.
 */
package com.biz.video;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.http.R;
import com.biz.util.LogUtil;
import com.biz.video.sensor.CameraSensorErrorListener;
import com.biz.video.sensor.CameraSensorEventListener;

import java.io.File;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

//拍摄view
public class RecordView extends LinearLayout {
    /**
     * Message code for the one-second timer ticks that mHandler handles.
     */
    public static final int PROGRESS_INDEX = 0x11;
    /**
     * Folder under the public DCIM directory where each take is written.
     */
    public static final String SFA_VIDEO_TEMP_DIR = "sfaVideoTemp";


    private SurfaceView mSurfaceView;
    private ProgressBar mProgressBar;
    private Button mBtnRecord;
    private TextView mTextTime;
    private ImageView mBtnBack;
    private CheckBox mCheckBoxLed;
    /**
     * A third sensor error within one take stops it, since the count is compared with >=.
     */
    public static final int ERROR_MAX_COUNT = 3;
    private CheckBox mCheckBoxSensor;


    private RecordUtil mRecordUtil;
    private File mVideoFile = null;
    /**
     * Seconds; init copies it into the progress bar's max, so a change after init only moves the
     * point where mHandler ends the take.
     */
    private int mRecordMaxTime = 20;
    /**
     * Seconds, counted in timer ticks, a take must reach for stopRecord to keep the file; with 1,
     * a take stopped before the first tick is deleted.
     */
    private int mRecordMinTime = 1;
    private TextView mBtnNext;
    private ImageView mAvatar;
    private TextView mTvGuide;

    /**
     * True from the record click until stopRecord; it picks the button's action and limits error
     * counting to active takes.
     */
    private boolean isRecord;
    private CameraSensorEventListener cameraSensorEventListener;
    /**
     * Reset to zero by startRecord, stopRecord and recordCancel.
     */
    private int mErrorCount;


    /**
     * Builds no child views; init must be called before any other method, since they use the views
     * and recorder it creates.
     */
    public RecordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RecordView(Context context) {
        this(context, null);
    }

    public RecordView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setRecordMaxTime(int recordMaxTime) {
        mRecordMaxTime = recordMaxTime;
    }

    public void setRecordMinTime(int recordMinTime) {
        mRecordMinTime = recordMinTime;
    }

    private OnClickListener onBackClickListener;

    private OnClickListener onGuideClickListener;

    private RecordCompleteListener recordCompleteListener;

    public void setOnBackClickListener(OnClickListener onBackClickListener) {
        this.onBackClickListener = onBackClickListener;
    }

    public void setRecordCompleteListener(RecordCompleteListener recordCompleteListener) {
        this.recordCompleteListener = recordCompleteListener;
    }

    public void setGuideClickListener(OnClickListener onClickListener) {
        this.onGuideClickListener = onClickListener;
    }


    /**
     * Replaced by a new Timer for each take; stopRecord cancels it and sets it to null.
     */
    private Timer timer;

    /**
     * Call once after construction; the camera is opened at its end and again when the preview
     * surface is created.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_record_view, this);
        mSurfaceView = findViewById(R.id.surfaceview);
        mProgressBar = findViewById(R.id.progressBar);
        mBtnRecord = findViewById(R.id.btn_record);
        mTextTime = findViewById(R.id.text_time);
        mBtnBack = findViewById(R.id.btn_back);
        mBtnRecord.setText(R.string.record_video_start);
        mCheckBoxLed = findViewById(R.id.record_camera_led);
        mBtnNext = findViewById(R.id.btn_next);
        mAvatar = findViewById(R.id.avatar);
        mTvGuide = findViewById(R.id.tv_guide);
        mTvGuide.setOnClickListener(v -> {
            if (onGuideClickListener != null) {
                onGuideClickListener.onClick(v);
            }

        });
        mBtnBack.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The take is cancelled first so the file is deleted and the camera and sensor
                // released before the host's listener runs.
                recordCancel();
                if (onBackClickListener != null) {
                    onBackClickListener.onClick(v);
                }
            }
        });
        mBtnNext.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Camera and recorder are released before the path is handed on.
                mRecordUtil.stop();
                if (recordCompleteListener != null) {
                    recordCompleteListener.onComplete(mVideoFile.getAbsolutePath());
                }
            }
        });
        // The flash checkbox is hidden on devices without the camera flash feature.
        if (RecordUtil.isSupportCameraLedFlash(getContext().getPackageManager())) {
            mCheckBoxLed.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mRecordUtil != null) {
                        mRecordUtil.toggleFlashMode();
                    }
                }
            });
        } else {
            mCheckBoxLed.setVisibility(View.GONE);
        }

        mCheckBoxSensor = findViewById(R.id.record_sensor);
        // The sensor check starts on, matching the registration made right after.
        mCheckBoxSensor.setChecked(true);
        registerSensor();

        mCheckBoxSensor.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checkbox has already flipped its state when this runs, so unchecked means
                // sensing was just turned off.
                boolean cleared = !mCheckBoxSensor.isChecked();
                if (cleared) {
                    if (cameraSensorEventListener != null) {
                        cameraSensorEventListener.unregister();
                        cameraSensorEventListener = null;
                    }
                } else {
                    registerSensor();
                }
            }
        });

        mProgressBar.setMax(mRecordMaxTime);
        mRecordUtil = new RecordUtil(getContext());
        // Dismissing the camera error dialog acts as a press of the back button; it is not
        // cancelable, so only its button closes it.
        mRecordUtil.setCameraErrorListener(new CameraErrorListener() {

            @Override
            public void onError() {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.hint)
                        .setMessage(R.string.record_camera_init_error)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (onBackClickListener != null) {
                                    onBackClickListener.onClick(mBtnBack);
                                }
                            }
                        })
                        .setPositiveButton(R.string.record_camera_cancel_dialog_yes, null)
                        .setCancelable(false)
                        .show();
            }
        });
        mRecordUtil.setSurfaceView(mSurfaceView);
        // surfaceCreated calls initCamera again later, which frees this camera and opens a new
        // one.
        mRecordUtil.initCamera();

        mBtnRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                if (!isRecord) {
                    // The previous take's file is removed before a new file is made.
                    deleteRecordTempFile();
                    startRecord();
                    isRecord = !isRecord ? true : false;
                } else {
                    stopRecord();
                }
                v.setEnabled(true);
            }

        });
        // startRecord cancels this Timer before replacing it.
        timer = new Timer();

    }

    /**
     * At most one toast is shown; a new sensor error cancels the old one.
     */
    private Toast toast;
    private Handler handler = new Handler();

    /**
     * Creates the listener only when none exists, then registers it; after unregistering, callers
     * set the field to null so the next call builds a fresh one.
     */
    private void registerSensor() {
        if (cameraSensorEventListener == null) {
            cameraSensorEventListener = new CameraSensorEventListener(getContext());
            cameraSensorEventListener.setCameraSensorErrorListener(new CameraSensorErrorListener() {
                @Override
                public void onError(int code, final String error) {
                    LogUtil.print("error" + error);


                    // Errors outside a take only show a toast.
                    if (isRecord) {
                        mErrorCount++;
                    }

                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                    toast = Toast.makeText(getContext(), error, Toast.LENGTH_LONG);

                    toast.setGravity(Gravity.CENTER, 0, 0); //相对于父容器居中显示
                    toast.show();
                    // The toast is cancelled after 1000 ms, before LENGTH_LONG would end it;
                    // handler was created with the view, so this runs on that view's thread.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (toast != null) {
                                toast.cancel();
                                toast = null;
                            }
                        }
                    }, 1000);


                    if (isRecord) {
                        // The listener is unregistered and dropped while the dialog is open, and
                        // registerSensor creates and registers a new one when it closes.
                        if (mErrorCount >= ERROR_MAX_COUNT) {
                            stopRecord();
                            if (cameraSensorEventListener != null) {
                                cameraSensorEventListener.unregister();
                                cameraSensorEventListener = null;
                            }
                            new AlertDialog.Builder(getContext())
                                    .setTitle(R.string.hint)
                                    .setMessage(R.string.record_camera_error_count_max)
                                    .setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            registerSensor();
                                        }
                                    })
                                    .setPositiveButton(R.string.record_camera_cancel_dialog_yes, null)
                                    .setCancelable(false)
                                    .show();
                        }
                    }
                }
            });
        }
        cameraSensorEventListener.register();
    }


    /**
     * Resets the error count and progress, makes a new file and starts recording into it; if
     * RecordUtil reports a failure, dismissing the error dialog sends the user back through the
     * back listener.
     */
    private void startRecord() {
        mErrorCount = 0;
        mBtnNext.setVisibility(GONE);
        mProgressIndex = 0;
        setProgress(mProgressIndex);
        createRecordFile();
        mRecordUtil.setVideoFile(mVideoFile);

        mRecordUtil.record(new RecordErrorListener() {

            @Override
            public void error(int what, int extra) {
                new AlertDialog.Builder(getContext())
                        .setTitle(R.string.hint)
                        .setMessage(R.string.record_camera_error)
                        .setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                if (onBackClickListener != null) {
                                    onBackClickListener.onClick(mBtnBack);
                                }
                            }
                        })
                        .setPositiveButton(R.string.record_camera_cancel_dialog_yes, null)
                        .setCancelable(false)
                        .show();
            }
        });

        // A new Timer per take, because stopRecord cancels it and a cancelled Timer cannot be
        // reused; the one init made is cancelled first so its thread ends.
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();

        // The first tick comes after one second and then each second; run executes on the Timer's
        // thread, so it only posts a message and mHandler changes the views.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = PROGRESS_INDEX;
                mHandler.sendMessage(message);
            }
        }, 1000, 1000);

        mBtnRecord.setText(R.string.record_video_stop);
        mBtnRecord.animate().scaleX(0.8f).scaleY(0.8f).setDuration(500).start();
    }


    /**
     * Unlike stopRecord, this always deletes the file and also releases the camera and the sensor
     * listener; mRecordUtil.stop finds the recorder already released.
     */
    public void recordCancel() {
        mErrorCount = 0;
        stopRecord();
        deleteRecordTempFile();
        mRecordUtil.stop();
        if (cameraSensorEventListener != null) {
            cameraSensorEventListener.unregister();
            cameraSensorEventListener = null;
        }
    }

    /**
     * The timer is cancelled first so no tick lands after the recorder stops. setProgress(0)
     * clears the display, but mProgressIndex keeps the count for the length check below: with a
     * minimum of 1, a take stopped after 3 ticks is kept and shows the next button, while one
     * stopped before any tick is deleted.
     */
    public void stopRecord() {
        mErrorCount = 0;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // The camera stays open here, so another take can start without reopening it.
        mRecordUtil.stopRecord();

        LogUtil.print("stopRecord");
        setProgress(0);

        mBtnRecord.setText(R.string.record_video_re);


        if (mRecordMinTime <= mProgressIndex) {
            mBtnNext.setVisibility(VISIBLE);

            mAvatar.setVisibility(VISIBLE);
            // The context must be an Activity, or the cast fails when the preview image is
            // clicked.
            mAvatar.setOnClickListener(v -> Mp4Util.playMp4((Activity) getContext(),mVideoFile.getAbsolutePath()));
        } else {
            deleteRecordTempFile();
            mBtnNext.setVisibility(GONE);
        }
        isRecord = false;
        mBtnRecord.animate().scaleX(1f).scaleY(1f).setDuration(500).start();

    }


    /**
     * Seconds recorded in the current take, one per timer tick.
     */
    private int mProgressIndex;

    /**
     * A Handler built without a looper binds to the thread that creates the view, so progress
     * updates run there.
     */
    final Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == PROGRESS_INDEX) {
                mProgressIndex++;
                setProgress(mProgressIndex);
                mProgressBar.setProgress(mProgressIndex);
                // At the limit the take ends as a manual stop would, then the camera is released
                // too and the path is reported; with a limit of 20, the twentieth tick does this.
                if (mProgressIndex >= mRecordMaxTime) {
                    stopRecord();
                    mRecordUtil.stop();
                    if (recordCompleteListener != null) {
                        recordCompleteListener.onComplete(mVideoFile.getPath());
                    }
                }
            }
        }
    };

    private void setProgress(int index) {
        mProgressBar.setProgress(index);
        mTextTime.setText(index + "s");
    }

    // 创建录制的临时文件
    private void createRecordFile() {
        // The directory is created when missing; the file name carries the current time in
        // milliseconds.
        File sampleDir = new File(getRecordFileFileDir());
        if (!sampleDir.exists()) {
            sampleDir.mkdirs();
        }
        try {
            mVideoFile = new File(getRecordFileFileDir() + File.separator + "record-" + System.currentTimeMillis() + ".mp4");
            if (mVideoFile.exists()) {
                mVideoFile.delete();
            }
            // An IOException here is ignored, so mVideoFile still names the path and recording
            // writes to it.
            mVideoFile.createNewFile();
            LogUtil.print(mVideoFile.getAbsolutePath());
        } catch (IOException e) {
        }
    }

    public String getRecordFileFileDir() {
        // The root is the shared external DCIM directory, not app-private storage.
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        return dcim.getAbsoluteFile() + File.separator + SFA_VIDEO_TEMP_DIR;
    }

    /**
     * Only the file is deleted; mVideoFile keeps its path.
     */
    private void deleteRecordTempFile() {
        if (mVideoFile != null) {
            mVideoFile.delete();
        }
    }

    /**
     * Public so the host can stop sensing without cancelling the take.
     */
    public void unRegisterSensorEventListener() {
        if (cameraSensorEventListener != null) {
            cameraSensorEventListener.unregister();
            cameraSensorEventListener = null;
        }
    }
}
