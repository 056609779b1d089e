/*
 * Drives the back camera for portrait video: it opens the camera with chosen picture and preview
 * sizes, sizes the preview view, records to a file through MediaRecorder, toggles the torch and
 * releases everything. The surface callback ties the camera's life to the preview surface, so
 * initCamera runs on surfaceCreated and freeCameraResource on surfaceDestroyed. initCamera must
 * succeed before record, because record reuses the opened camera, the cached mParams and the video
 * size it stores. setVideoFile must come before record, and stop tears down the recorder before
 * the camera.
 */
package com.biz.video;

import android.content.Context;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.media.MediaRecorder.OnErrorListener;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.biz.util.LogUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/* 使用camera录制视频 */
public class RecordUtil {

    /**
     * Created on the first record and reset on later ones; stopRecord and releaseRecord release it
     * and set it back to null.
     */
    private MediaRecorder mMediaRecorder;
    /**
     * Told when the camera cannot be opened or the preview cannot be attached to the surface.
     */
    private CameraErrorListener cameraErrorListener;


    public void setCameraErrorListener(CameraErrorListener cameraErrorListener) {
        this.cameraErrorListener = cameraErrorListener;
    }

    /**
     * Null whenever no camera is held; freeCameraResource and the flash methods test for this.
     */
    private Camera mCamera;
    private SurfaceView mSurfaceView;//预览
    private SurfaceHolder mSurfaceHolder;

    /**
     * Recorder output size, taken from the picture size the camera accepted in initCamera.
     */
    private int mVideoWidth;
    private int mVideoHeight;

    /**
     * Preview size the camera accepted; setSurfaceViewDisplay scales the view from it.
     */
    private int mDisplayWidth;
    private int mDisplayHeight;

    /**
     * Cached camera parameters written by initCamera and setFlashMode, so toggleFlashMode reads
     * the last mode set here rather than asking the camera.
     */
    private Parameters mParams;
    private Context context;
    private File mVideoFile;

    public File getVideoFile() {
        return mVideoFile;
    }

    /**
     * Must be set before record, which writes to this file's path.
     */
    public void setVideoFile(File videoFile) {
        mVideoFile = videoFile;
    }

    public RecordUtil(Context context) {
        this.context = context;
    }

    /**
     * The callback makes surface creation open the camera and surface destruction release it; this
     * must be called before initCamera, which attaches the preview to this holder.
     */
    public void setSurfaceView(SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.addCallback(new CustomCallBack());
        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT); // 透明

        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    public Context getContext() {
        return context;
    }

    private class CustomCallBack implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtil.print("surfaceCreated");
            // A camera opened earlier by a direct initCamera call is released and reopened here,
            // since initCamera frees any held camera first.
            initCamera();
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtil.print("-----------surfaceChanged---------------"+ "format:" + format + " width:" + width + " height:" + height);
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            freeCameraResource();
        }
    }

    public void initCamera() {
        LogUtil.print("摄像头初始化......");
        // Releasing first keeps at most one camera held by this object across repeated calls.
        if (mCamera != null) {
            freeCameraResource();
        }
        try {
            mCamera = Camera.open(CameraInfo.CAMERA_FACING_BACK);
            LogUtil.print("摄像头打开成功！");
        } catch (Exception e) {
            e.printStackTrace();
            freeCameraResource();
        }
        // Camera.open failing, by throwing or by returning null, leaves mCamera null, so the
        // listener is told and no parameters are touched.
        if (mCamera == null) {
            if (cameraErrorListener != null) {
                cameraErrorListener.onError();
            }
            return;
        }

        mParams = mCamera.getParameters();
        // Continuous video focus is set only when the device lists it, since setParameters rejects
        // an unsupported mode.
        if (mParams.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            mParams.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }

        float previewRate = DisplayUtil.getScreenRate(getContext()); //默認全屏的比例預覽评

       int maxSize = 800;

        // 获取最合适的图片的比列
        Size pictureSize = CameraParaUtil.getInstance().getPropPictureSize(
                mParams.getSupportedPictureSizes(), previewRate, maxSize);

        LogUtil.print("--------------------------pictureSize:" + new Gson().toJson(pictureSize));
        mParams.setPictureSize(pictureSize.width, pictureSize.height);

        // 获取最合适的 预览图片的尺寸
        Size videoSize = CameraParaUtil.getInstance().getPropPreviewSize(
                mParams.getSupportedPreviewSizes(), previewRate, maxSize,pictureSize.width,pictureSize.height);

        LogUtil.print("--------------------------previewRate:" + new Gson().toJson(videoSize));
        mParams.setPreviewSize(videoSize.width, videoSize.height);

        // The preview is rotated 90 degrees for a portrait screen; record gives the file the same
        // rotation as its orientation hint.
        mCamera.setDisplayOrientation(90);

        mCamera.setParameters(mParams);

        try {
            mCamera.setPreviewDisplay(mSurfaceHolder);
        } catch (IOException e) {
            e.printStackTrace();
            stop();
            if (cameraErrorListener != null) {
                cameraErrorListener.onError();
            }
            return;
        }
        mCamera.setParameters(mParams);
        mCamera.startPreview();

        // Reads back what the camera actually applied, so the sizes stored below match the device
        // rather than the request.
        mParams = mCamera.getParameters();

        LogUtil.print("最终设置:PreviewSize--With = " + mParams.getPreviewSize().width
                + "Height = " + mParams.getPreviewSize().height);
        LogUtil.print("最终设置:PictureSize--With = " + mParams.getPictureSize().width
                + "Height = " + mParams.getPictureSize().height);

        // The recording size comes from the picture size, while the view is sized from the preview
        // size.
        mVideoWidth = mParams.getPictureSize().width;
        mVideoHeight = mParams.getPictureSize().height;
        mDisplayHeight = mParams.getPreviewSize().height;
        mDisplayWidth = mParams.getPreviewSize().width;

        setSurfaceViewDisplay();
    }

    /**
     * Must follow a successful initCamera: with mDisplayHeight still zero the BigDecimal divide
     * throws ArithmeticException.
     */
    public void setSurfaceViewDisplay() {
        FrameLayout.LayoutParams frameParams = (FrameLayout.LayoutParams) mSurfaceView.getLayoutParams(); //取控件当前的布局参数

        // Because the preview is turned 90 degrees, its height lies across the screen width, so
        // the view height is screen width divided by preview height times preview width: a 1080 px
        // wide screen and a 1280x720 preview give 1080 / 720 = 1.5, times 1280 = 1920. The
        // division keeps ten decimal places and intValue then drops the fraction.
        int viewHeight = 0;

        // 宽度为屏幕寬度
        viewHeight = new BigDecimal(getContext().getResources().getDisplayMetrics().widthPixels).divide(new BigDecimal(mDisplayHeight), 10, RoundingMode.HALF_UP).multiply(new BigDecimal(mDisplayWidth)).intValue();
        LogUtil.print("setSurfaceViewDisplay :height:" + viewHeight + "| width" + getContext().getResources().getDisplayMetrics().widthPixels);
        // The new size is written into the view's existing layout params object.
        frameParams.width = getContext().getResources().getDisplayMetrics().widthPixels;
        frameParams.height = viewHeight;
    }


    /* 销毁Camera */
    public void freeCameraResource() {
        // Setting mCamera to null makes repeated calls do nothing and lets initCamera open a fresh
        // camera.
        if (mCamera != null) {
            mCamera.setPreviewCallback(null);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * Setup follows the MediaRecorder state order: camera and source, then output format, then
     * size, bit rate, frame rate and encoder, then the file, prepare and start; a step out of
     * order throws IllegalStateException. Any failure hands the camera back and reports (-1, 0); a
     * null video file or camera lands in the general Exception branch the same way.
     */
    public void record(final RecordErrorListener recordErrorListener) {
        try {
            if (mMediaRecorder == null) {
                mMediaRecorder = new MediaRecorder();
                mMediaRecorder.setOnErrorListener(new OnErrorListener() {
                    @Override
                    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
                        // The recorder given to the callback is released and the codes what and
                        // extra are passed on unchanged.
                        try {
                            mediaRecorder.release();
                        } catch (Exception e) {

                        }
                        if (recordErrorListener != null) {
                            recordErrorListener.error(what, extra);
                        }
                    }
                });
            } else {
                // Reset returns an existing recorder to its initial state so it can be configured
                // again.
                mMediaRecorder.reset();
            }
            // The camera must be unlocked before the recorder can take it through setCamera;
            // relockCamera undoes this on failure.
            mCamera.unlock();
            mMediaRecorder.setCamera(mCamera);  //预览与录制同一个camera 连续聚焦 才可以捕捉到镜头画面

            mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());
            //使用SurfaceView预览
            mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA); //视频源


            //设置视频格式
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);


            CamcorderProfile profile = CamcorderProfile.get(CamcorderProfile.QUALITY_720P);
            mMediaRecorder.setOrientationHint(90);
            // The size stored by initCamera from the accepted picture size.
            mMediaRecorder.setVideoSize(mVideoWidth, mVideoHeight);
            // The 720p profile's bit rate is capped at 2 * 1024 * 1024 = 2,097,152 bits per
            // second: a profile rate of 12,000,000 is lowered to the cap, while 1,500,000 is used
            // as is.
            if (profile.videoBitRate > (2 * 1024 * 1024)) {  //大于2m
                mMediaRecorder.setVideoEncodingBitRate(2 * 1024 * 1024);
            } else {
                mMediaRecorder.setVideoEncodingBitRate(profile.videoBitRate);
            }

            mMediaRecorder.setVideoFrameRate(profile.videoFrameRate);

            mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            mMediaRecorder.setOutputFile(mVideoFile.getPath());
            mMediaRecorder.prepare();
            mMediaRecorder.start();
        } catch (IllegalStateException e) {
            e.printStackTrace();
            relockCamera();
            if (recordErrorListener != null) {
                recordErrorListener.error(-1, 0);
            }
        } catch (IOException e) {
            e.printStackTrace();
            relockCamera();
            if (recordErrorListener != null) {
                recordErrorListener.error(-1, 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            relockCamera();
            if (recordErrorListener != null) {
                recordErrorListener.error(-1, 0);
            }
        }
    }

    /**
     * Takes the camera back after a failed setup in record(), which unlocked it for the recorder.
     */
    private void relockCamera() {
        try {
            if (mCamera != null) {
                // A lock failure is only logged, so the catch handlers in record still reach the
                // error listener.
                mCamera.lock();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The recorder is stopped and released before the camera is freed, since record handed that
     * camera to the recorder.
     */
    public void stop() {
        stopRecord();
        releaseRecord();
        freeCameraResource();
    }


    /**
     * With no recorder, the first call throws NullPointerException, which the RuntimeException
     * branch absorbs, and the null check below skips the release, so a call without a take returns
     * having done nothing.
     */
    public void stopRecord() {

        try {
            mMediaRecorder.setOnErrorListener(null);
            mMediaRecorder.setOnInfoListener(null);
            mMediaRecorder.setPreviewDisplay(null);
            mMediaRecorder.stop();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The recorder is released even when stop threw, and the field is nulled so the next
        // record builds a new one.
        if (mMediaRecorder != null) {
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * After stopRecord this finds the field already null; it acts only when a recorder is still
     * held.
     */
    private void releaseRecord() {
        if (mMediaRecorder != null) {
            mMediaRecorder.setOnErrorListener(null);
            try {
                mMediaRecorder.release();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mMediaRecorder = null;
    }

    /**
     * Scans the system feature list for the camera flash feature; a null manager, a null list or
     * no match gives false.
     */
    public static boolean isSupportCameraLedFlash(PackageManager pm) {
        if (pm != null) {
            FeatureInfo[] features = pm.getSystemAvailableFeatures();
            if (features != null) {
                for (FeatureInfo f : features) {
                    if (f != null && PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) //判断设备是否支持闪光灯
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * 点亮或熄灭闪光灯
     */
    public boolean toggleFlashMode() {
        // Returns false when no camera or cached parameters exist or the change throws; otherwise
        // returns the result of setFlashMode.
        if (mCamera != null) {
            try {
                if (mParams != null) {
                    String flashMode = mParams.getFlashMode();
                    // A null or empty mode, or off, turns the torch on; any other mode, torch
                    // included, turns it off.
                    if (TextUtils.isEmpty(flashMode) || Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                        // turn on
                        return setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                    }else {
                        return setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                    }
                }
            } catch (Exception ex) {
                Log.e("RecordUtil", "toggleFlashMode", ex);
            }
        }
        return false;
    }

    private boolean setFlashMode(String flashMode){
        if(mParams != null && mCamera != null) {
            try {
                // Only torch and off are applied; any other value changes nothing yet still
                // returns true. The preview is started again after the new parameters are applied.
                if (Camera.Parameters.FLASH_MODE_TORCH.equals(flashMode) || Camera.Parameters.FLASH_MODE_OFF.equals(flashMode)) {
                    mParams.setFlashMode(flashMode);
                    mCamera.setParameters(mParams);
                    mCamera.startPreview();
                }
                return true;
            } catch (Exception ex) {
                Log.e("RecordUtil", "setFlashMode", ex);
                // The cached parameters hold the mode that failed; take back what the camera has.
                mParams = mCamera.getParameters();
            }
        }
        return false;
    }


}
