/*
 * Watches the gyroscope, gravity and linear acceleration sensors and reports handling problems
 * through CameraSensorErrorListener. Gyroscope spikes set the shake state, the gravity vector
 * decides whether the phone is held at an accepted angle, and linear acceleration samples feed an
 * AccelerationDataUtil whose periodic averages are judged for fast or skewed movement. Movement
 * checks run only while the angle is accepted, and the angle check runs only while no shake is in
 * progress. register starts the sensors and the averaging timer; unregister stops both.
 */
package com.biz.video.sensor;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.biz.util.MathUtil;

import java.util.HashMap;
import java.util.Map;

public class CameraSensorEventListener implements SensorEventListener {

    /**
     * isAngleOK gates movement errors; isShake starts true, so gravity readings are ignored until
     * the gyroscope has been quiet for one second.
     */
    private boolean isAngleOK = false;
    private boolean isShake = true;

    /**
     * 晃动、角度错误提示记录时间
     */
    private long ts;
    /**
     * 手机晃动控制
     */
    private long tsShake;
    private int countShake;
    /**
     * 移动错误提示记录时间
     */
    private long moveTs = 0;

    private Context context;
    private SensorManager sensorManager;

    private AccelerationDataUtil accelerationDataUtil;

    /**
     * 监听错误信息接口
     */
    private CameraSensorErrorListener cameraSensorErrorListener;

    /**
     * Text handed to onError for each code; the instance initializer fills it before the
     * constructor body runs.
     */
    private Map<Integer, String> errorMessages = new HashMap<Integer, String>();

    {
        errorMessages.put(CameraSensorErrorListener.CODE_SHAKE, "请不要抖动手机！");
        errorMessages.put(CameraSensorErrorListener.CODE_PLACEMENT_ANGLE, "请把手机角度摆放正确！");
        errorMessages.put(CameraSensorErrorListener.CODE_SPEED_MOVE, "请不要快速移动手机!");
        errorMessages.put(CameraSensorErrorListener.CODE_SPEED_MOVE_LEVEL, "请正确移动手机方向！");
    }

    public void setCameraSensorErrorListener(CameraSensorErrorListener cameraSensorErrorListener) {
        this.cameraSensorErrorListener = cameraSensorErrorListener;
    }

    public CameraSensorEventListener(Context context) {
        this.context = context;

        accelerationDataUtil = new AccelerationDataUtil();
        accelerationDataUtil.setAccelerationDataChangeListener(new AccelerationDataUtil.AccelerationDataChangeListener() {
            @Override
            public void change(float x, float y, float z) {
                // Example: averages x 0.5, y 0.4, z 0.1 pass the 0.75 speed test, but y exceeds
                // 0.3, so CODE_SPEED_MOVE_LEVEL is sent.
                if (isAngleOK) {
                    //移动速度不正确
                    if (MathUtil.compareGreater(Math.abs(x), 0.75f)
                            || MathUtil.compareGreater(Math.abs(y), 0.75f)
                            || MathUtil.compareGreater(Math.abs(z), 0.75f)) {
                        sendError(CameraSensorErrorListener.CODE_SPEED_MOVE);
                        //Y，Z 移动偏差方向
                    } else if (MathUtil.compareGreater(Math.abs(y), 0.3f)
                            || MathUtil.compareGreater(Math.abs(z), 0.3f)) {
                        sendError(CameraSensorErrorListener.CODE_SPEED_MOVE_LEVEL);
                    }
                }
            }
        });
    }

    /**
     * Codes 11 and 12 share ts and also set moveTs, so after a shake or angle message movement
     * messages wait a second too; codes 13 and 14 also need isAngleOK. E.g. an angle error at 0 ms
     * blocks a speed error at 500 ms, while one at 1200 ms goes through.
     */
    private void sendError(int code) {
        if (code < CameraSensorErrorListener.CODE_SPEED_MOVE) {
            if (System.currentTimeMillis() - ts > 1000) {
                moveTs = ts = System.currentTimeMillis();
                if (cameraSensorErrorListener != null) {
                    cameraSensorErrorListener.onError(code, errorMessages.get(code));
                }
            }
        } else if (isAngleOK && System.currentTimeMillis() - moveTs > 1000) {
            moveTs = System.currentTimeMillis();
            if (cameraSensorErrorListener != null) {
                cameraSensorErrorListener.onError(code, errorMessages.get(code));
            }
        }
    }

    /**
     * 陀螺仪、重力、线性加速度
     */
    public void register() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GRAVITY), SensorManager.SENSOR_DELAY_FASTEST);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_LINEAR_ACCELERATION), SensorManager.SENSOR_DELAY_GAME);

        // The first movement check therefore comes TIMER_RESET ms after register.
        accelerationDataUtil.start();
    }

    public void unregister() {
        if (accelerationDataUtil != null) {
            accelerationDataUtil.stop();
        }
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GYROSCOPE:
                float gx = event.values[0];
                float gy = event.values[1];
                float gz = event.values[2];

                //晃動檢測
                if (MathUtil.compareGreater(Math.abs(gx), 1.5f) || MathUtil.compareGreater(Math.abs(gy), 1.5f) || MathUtil.compareGreater(Math.abs(gz), 1.5f)) {
                    // event.timestamp is in nanoseconds, so the 200 ms gap is scaled to match.
                    if (event.timestamp - tsShake > 200 * 1000000L) {
                        countShake++;
                    }
                    // Six counted spikes make a shake: the angle state is cleared, the averaging
                    // delay restarts and CODE_SHAKE is reported.
                    if (countShake > 5) {
                        countShake = 0;
                        isAngleOK = false;
                        isShake = true;
                        accelerationDataUtil.reset();
                        sendError(CameraSensorErrorListener.CODE_SHAKE);
                    }
                    // Updated on every over-threshold reading, so readings closer than 200 ms
                    // apart count as one spike.
                    tsShake = event.timestamp;
                }

                // One second without a spike ends the shake state and lets the gravity check run
                // again.
                if (event.timestamp - tsShake > 1000 * 1000000L) {
                    countShake = 0;
                    isShake = false;
                }

                break;

            case Sensor.TYPE_GRAVITY:

                if (!isShake) {
                    float x = event.values[0];
                    float y = event.values[1];
                    float z = event.values[2];
                    // Accepted pose: y above 8.5, |x| below 1.5 and z between -2.5 and 3.5, so
                    // most of gravity lies along the device's y axis.
                    if (MathUtil.compareGreater(y, 8.5f)
                            && MathUtil.compareGreater(1.5f, Math.abs(x))
                            && MathUtil.compareGreater(3.5f, Math.abs(z))
                            && MathUtil.compareGreater(z, -2.5f)) {
                        isAngleOK = true;
                    } else {
                        // A bad pose restarts the averaging schedule, so the next movement check
                        // comes TIMER_RESET ms later.
                        accelerationDataUtil.reset();
                        isAngleOK = false;
                        sendError(CameraSensorErrorListener.CODE_PLACEMENT_ANGLE);
                    }

                }
                break;
            case Sensor.TYPE_LINEAR_ACCELERATION:
                // Samples only enter the buffer here; judging happens on the timer tick.
                accelerationDataUtil.addData(event.values[0], event.values[1], event.values[2]);
                break;
        }
    }


    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
